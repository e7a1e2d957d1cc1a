/*
 * Manages a ViewPager found in the activity's layout, together with one of two title bars. With up
 * to five titles it builds a row of equal-width clickable TextViews over a sliding indicator; with
 * more, it switches to the PagerTabStrip. Page selections arrive through onPageSelected and then
 * drive the indicator. In custom mode, indicator moves go through a queue so only one animation
 * starts at a time. Title clicks are mapped back to page indexes through the view ids assigned
 * when the titles are built.
 */
package com.ts.zys.view.viewpager;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ts.zys.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * ViewPager管理，这一部分没有使用 Adapter，而是直接在外面设置
 */
public final class ViewPagerManage implements OnPageChangeListener, OnClickListener {
	// 实例化Activity，初始化里面布局的资源
	private Activity activity = null;
	// 自定义的ViewPager
	private MyViewPager viewPager = null;
	// 可以带标题的PagerTabStrip，标题和ViewPager有联动操作
	private PagerTabStrip titleTab = null;
	// 用来自定义顶部的标题
	private View titleTotalLayout = null;
	/**
	 * Holds the generated title TextViews, in page order, for the custom title bar.
	 */
	LinearLayout titleLayout = null;

	private TextView tvIndicator = null;

	/**
	 * Set true by setUsingDefaultTitle and never reset here. It selects the PagerTabStrip or the
	 * custom layout in the indicator setters and in page selection.
	 */
	private boolean useDefaultTitle = false;

	int titleNormalColor = 0xff888888;
	int titleSelectColor = 0xff259f41;

	// 每个选项的宽度
	private float each_width = 0;

	// 当前的位置
	int currentItem = 0;

	// 建立一个队列来存储待执行滑动动画的位置
	Queue<Integer> position = null;

	// 监听viewPager滑动的监听器
	OnViewPagerSelectedListener listener = null;


	/**
	 * 初始化ViewPager控件
	 * 
	 * activity 创建活动的实例
	 */
	public ViewPagerManage(Activity activity) {
		// The queue must exist before the pager listener is registered below, because any page
		// selection uses it in custom mode.
		initVariable();
		this.activity = activity;
		// The activity's layout must contain these ids with these view types; otherwise the casts
		// fail.
		viewPager = (MyViewPager) activity.findViewById(R.id.viewpager);
		titleTab = (PagerTabStrip) activity.findViewById(R.id.viewpager_titleTab);
		titleTotalLayout = activity.findViewById(R.id.viewpager_titleLayout);
		titleLayout = (LinearLayout) activity.findViewById(R.id.viewpager_title_layout);
		tvIndicator = (TextView) activity.findViewById(R.id.viewpager_indicator_text);
		viewPager.setOnPageChangeListener(this);
	}

	// 初始化变量
	private void initVariable() {
		position = new LinkedList<Integer>();
	}

	/**
	 * 获取引用到的ViewPager的引用，外面需要用到的一些操作可能需要用到
	 * 
	 * @return 返回ViewPager的引用
	 */
	public final MyViewPager getMyViewPager() {
		return viewPager;
	}

	/**
	 * 设置ViewPager的适配器
	 */
	public final void setViewPagerAdapter() {

	}

	/**
	 * 设置扩展的标题栏的背景颜色
	 * 
	 * @param color
	 *            标题栏的背景颜色
	 */
	public final void setTitleBackGroundColor(int color) {
		// Has no visible effect once setUsingDefaultTitle has hidden this layout.
		titleTotalLayout.setBackgroundColor(color);
	}

	// 当换页的时候，将滑动条从当前位置移动到index的位置
	final void startMyAnimation(
			int index) {
		// Moves from the slot of currentItem to the slot of index. For example, with each_width
		// 360, going from page 0 to page 2 translates from 0 to 720 px. setFillAfter keeps the
		// indicator at the end position.
		TranslateAnimation myAnimation_Translate =
				new TranslateAnimation(currentItem * each_width, index * each_width,
						0, 0);
		myAnimation_Translate.setFillAfter(true);
		// 动画时间
		myAnimation_Translate.setDuration(200);
		// 添加事件
		myAnimation_Translate.setAnimationListener(new IndicatorAnimationListener(	this, index));
		// 设置启动动画
		tvIndicator.startAnimation(myAnimation_Translate);

	}

	/**
	 * Starts an animation only when the queue held nothing before this offer. Indexes that arrive
	 * while an entry is still queued only wait there; the listener built in startMyAnimation
	 * receives this manager and the index.
	 */
	private void addToAnimationQueue(int index) {
		// 添加值到队列中
		position.offer(index);
		// 判断队列中的元素的个数,如果是大于1的话,那么就说明当前还有其他的动画没有完成
		if (position.size() == 1) {
			// 开始动画
			startMyAnimation(index);
		}
	}

	/**
	 * 页面滑动的时候
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * ViewPager切换页面时的额外功能设置,根据index设置标题下对应的水平方向的滚动条
	 * 
	 */
	@Override
	public void onPageSelected(int arg0) {
		// The indicator is updated before the external listener is told about the new page.
		onViewPageSelected(arg0);
		if (listener != null) {
			listener.onViewPageSelected(arg0);
		}
	}

	private void onViewPageSelected(
			int index) {
		viewPager.setCurrentIndex(index);

		// In default mode the PagerTabStrip draws its own indicator, so only currentItem is
		// tracked here.
		if (useDefaultTitle) {
			currentItem = index;
		} else {
			addToAnimationQueue(index);
		}

	}

	@Override
	public void onClick(View v) {
		// Title views get ids of 10000 plus their position, so the first title (id 10000) falls to
		// the default case and keeps index 0. Id 10003 maps to page 3.
		int index = 0;
		switch (v.getId()) {
		case 10001: {
			index = 1;
			break;
		}
		case 10002: {
			index = 2;
			break;
		}
		case 10003: {
			index = 3;
			break;
		}
		case 10004: {
			index = 4;
			break;
		}
		case 10005: {
			index = 5;
			break;
		}
		default: {
			break;
		}

		}
		// 不是点击了当前位置
		if (currentItem != index) {
			// Clicking the current page's title does nothing. Other titles change the page, which
			// comes back through onPageSelected.
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 设置ViewPager的标题
	 * 
	 * @param titleName
	 *            标题名称的列表
	 * @param textSize
	 *            标题的字体大小
	 * @param unSelectTextColor
	 *            未选中标题的字体的颜色
	 * @param selectedTextColor
	 *            被选中标题的字体的颜色
	 */
	public final void setViewPagerTitleNames(List<String> titleName, float textSize,
			int unSelectTextColor, int selectedTextColor) {
		viewPager.setpagerCount(titleName.size());

		// More than five titles do not fit the custom row and use the PagerTabStrip instead.
		if (titleName.size() <= 5) {
			// useDefaultTitle is still false at this point, so this colours the custom indicator
			// and its split line.
			setIndicatorColor(selectedTextColor);
			// 添加标题TextView
			int index = 0;

			// One shared params object with width 0 and weight 1 gives every title an equal share
			// of the row.
			LinearLayout.LayoutParams lp =
					new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			titleNormalColor = unSelectTextColor;
			titleSelectColor = selectedTextColor;
			// 取最大宽度
			Paint paintTemp = new Paint();
			float textWidth = 0;
			float maxTextWidth = 0;
			for (String item : titleName) {
				TextView dynamicTextView = new TextView(activity);
				// These ids are the ones onClick decodes back into page indexes.
				dynamicTextView.setId(index + 10000);
				dynamicTextView.setText(titleName.get(index));
				dynamicTextView.setTextColor(unSelectTextColor);
				dynamicTextView.setTextSize(textSize);
				dynamicTextView.setGravity(Gravity.CENTER);
				dynamicTextView.setSingleLine(true);
				dynamicTextView.setLayoutParams(lp);
				dynamicTextView.setOnClickListener(this);
				titleLayout.addView(dynamicTextView, index);
				if (index == 0) {
					// The paint takes the first view's text size in pixels. That size is reused
					// for every title because all titles share textSize.
					paintTemp.setTextSize(dynamicTextView.getTextSize());
					textWidth = paintTemp.measureText(item);
					maxTextWidth = textWidth;
					dynamicTextView.setTextColor(selectedTextColor);
				} else {
					textWidth = paintTemp.measureText(item);
					if (textWidth > maxTextWidth) {
						maxTextWidth = textWidth;
					}
				}

				index++;
			}

			// Adds 5 px so the indicator is slightly wider than the widest title.
			maxTextWidth = maxTextWidth + 5;

			// 设置滑动条宽度
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// For example, a 1080 px screen with 3 titles gives each_width 360. With a widest
			// title of 100 px (105 after padding), leftMargin is (360 - 105) / 2 = 127.
			each_width = (float) screenWidth / (float) titleName.size();
			int leftMargin = (int) ((each_width - maxTextWidth) / 2);

			RelativeLayout.LayoutParams params =
					(RelativeLayout.LayoutParams) tvIndicator.getLayoutParams();
			params.leftMargin = leftMargin;
			tvIndicator.setWidth((int) (maxTextWidth));
			tvIndicator.setLayoutParams(params);
		} else {
			// Only this path switches to the PagerTabStrip; the titles themselves are not added to
			// it here.
			setUsingDefaultTitle(selectedTextColor);
		}
	}

	/**
	 * 设置滑动条的宽度，表示使用default的宽度，也就是使用EachWidth的宽度
	 */
	public final void setIndicatorWidthUseWeight() {
		// Makes the indicator fill a whole slot. It relies on each_width, which is set only by
		// setViewPagerTitleNames, so it should be called after that method.
		tvIndicator.setWidth((int) each_width);
		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams) tvIndicator.getLayoutParams();
		params.leftMargin = 0;
		tvIndicator.setLayoutParams(params);
	}

	/**
	 * 设置title的背景
	 * 
	 * @param resid
	 */
	public final void setTitleBackGroundRes(int resid) {
		titleTotalLayout.setBackgroundResource(resid);
	}

	/**
	 * 设置title的背景
	 * 
	 * @param dw
	 */
	public final void setTitleBackGroundDrawable(Drawable dw) {
		titleTotalLayout.setBackgroundDrawable(dw);
	}

	/**
	 * 设置ViewPager的缓冲背景色
	 * 
	 * @param color
	 */
	public final void setViewPagerCacheBackGroundColor(int color) {
		View view = activity.findViewById(R.id.viewpager_title_viewpager_divider);
		view.setBackgroundColor(color);
	}

	/**
	 * 设置滑动条的颜色
	 * 
	 * @param sliderLineColor
	 */
	public final void setIndicatorColor(int sliderLineColor) {
		// Calling this before setUsingDefaultTitle styles the custom indicator, even if the strip
		// is used later.
		if (useDefaultTitle) {
			// 使用的是默认的title
			titleTab.setTabIndicatorColor(sliderLineColor);
			titleTab.setDrawFullUnderline(true);
		} else {
			tvIndicator.setBackgroundColor(sliderLineColor);
			View splitLine = activity.findViewById(R.id.viewpager_indicator_text_splitline_bottom);
			splitLine.setBackgroundColor(sliderLineColor);
		}
	}

	/**
	 * 设置滑动条的分割线的颜色
	 * 
	 * @param splitLineColor
	 */
	public final void setIndicatorSpitLineColor(int splitLineColor) {
		if (!useDefaultTitle) {
			View splitLine = activity.findViewById(R.id.viewpager_indicator_text_splitline_bottom);
			splitLine.setBackgroundColor(splitLineColor);
		}
	}

	/**
	 * 不设置滑动条的分割线
	 */
	public final void setIndicatorSpitLineGone() {
		if (useDefaultTitle) {
			titleTab.setDrawFullUnderline(false);
		} else {
			activity.findViewById(R.id.viewpager_indicator_text_splitline_bottom).setVisibility(
					View.GONE);
		}
	}

	/**
	 * 设置滑动条的默认高度
	 * 
	 * @param height
	 *            像素
	 */
	public final void setIndicatorHeight(int height) {
		if (useDefaultTitle) {
			// 使用的是默认的title时不设置
		} else {
			// This is the same view as tvIndicator.
			View bottomView = activity.findViewById(R.id.viewpager_indicator_text);
			ViewGroup.LayoutParams params = bottomView.getLayoutParams();
			// The height is changed only if the view already has layout params.
			if (params != null) {
				params.height = height;
				bottomView.setLayoutParams(params);
			}
		}
	}

	// 默认的标题栏显示时的设置
	public final void setUsingDefaultTitle(int selectedTextColor) {
		// Switching to the strip also turns off the pager's over-scroll effect.
		setOverScrollDisable();
		useDefaultTitle = true;
		titleTotalLayout.setVisibility(View.GONE);
		titleTab.setVisibility(View.VISIBLE);
		titleTab.setTextColor(selectedTextColor);
		titleTab.setTabIndicatorColor(selectedTextColor);
		titleTab.setDrawFullUnderline(true);
	}

	// 设置无Over效果的时候
	public final void setOverScrollDisable() {
		viewPager.setOverScrollDisable();
	}

	/**
	 * 设置滑动监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	public final void setOnViewPageSelectListener(
			OnViewPagerSelectedListener listener) {
		// Holds a single listener; a new call replaces the previous one, and null stops
		// notifications.
		this.listener = listener;
	}

	/**
	 * Callback run after each page selection, once the indicator state has been updated.
	 */
	public interface OnViewPagerSelectedListener {
		/**
		 * ViewPager选中页面之后调用
		 */
		void onViewPageSelected(int index);
	}
}
