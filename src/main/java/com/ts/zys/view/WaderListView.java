/*
 * A ListView with one header and one footer LinearLayout added at construction, each holding at
 * most one child view that can be swapped or hidden. initLoadingViews inflates the loading footer,
 * and showFooterView places it in the footer and sets its spinner, text and clickability for a
 * footer type that getFooterType then reports. Taps on the loading footer go to
 * LoadingFooterClickListener with this list, and two setters store either a plain click listener
 * or an OnFooterClickListener. initLoadingViews must run before showFooterView,
 * setFootViewInvisibility or setFooterBgDrawable, which use the views it finds.
 */
package com.ts.zys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * !!!Warning!!<br/>
 * 这里只能放置一个FootView和一个HeaderView 分别可以进行显示与隐藏；<br/>
 **/
public class WaderListView extends ListView {
	// footer的类型 0为隐藏,1为正在加载数据中,2为网络错误,3,为已经到达最后
	private int footType = 0;
	// 作为数据加载的底部标签的根节点
	public ViewGroup vgLoading;
	private ProgressBar pbLoading;
	private TextView tvLoading;

	// 放置一个顶标签view对象
	private LinearLayout header, footer;
	private Context mContext;
	View.OnClickListener footerClicklistener;// 底部点击监听器

	public WaderListView(Context context) {
		// Delegates so both constructors add the header and footer containers.
		this(context, null);
	}

	public WaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderAndFooterLayout(context);
	}

	
	private void addHeaderAndFooterLayout(Context context) {
		this.mContext = context;
		// 实例化头标签对象
		header = new LinearLayout(context);
		// 实例化尾标签对象
		footer = new LinearLayout(context);
		// The containers stay in the list for its whole life; showing and hiding only changes
		// their child and visibility.
		addHeaderView(header);
		addFooterView(footer);
	}

	public int getFooterType() {
		return footType;
	}

	/**
	 * 隐藏底部的视图父标签
	 */
	public void hideFooter() {
		// Resets the type to 0 and empties the container, which stays in the list but takes no
		// space.
		footType = 0;
		footer.removeAllViews();
		footer.setVisibility(View.GONE);
		postInvalidate();
	}

	/**
	 * 隐藏顶部的视图父标签
	 */
	public void hideHeader() {
		header.removeAllViews();
		header.setVisibility(View.GONE);
		postInvalidate();
	}

	/**
	 * 通过resid 与子标签id,绑定相关的对象
	 * 
	 * @param viewId
	 * @param progressBarId
	 * @param textViewId
	 */
	public void initLoadingViews(int viewId, int progressBarId, int textViewId) {
		// 填充数据加载的底部标签视图
		vgLoading = (ViewGroup) LayoutInflater.from(mContext).inflate(viewId,
				null);
		// 底部标签视图的进度条
		pbLoading = (ProgressBar) vgLoading.findViewById(progressBarId);
		// 底部标签视图的提醒文本
		tvLoading = (TextView) vgLoading.findViewById(textViewId);
		vgLoading.setOnClickListener(new LoadingFooterClickListener(this));
	}

	/**
	 * Shows the footer blank: spinner gone and text a single space; footType is left as it was.
	 */
	public void setFootViewInvisibility() {
		showFooter(vgLoading);
		pbLoading.setVisibility(View.GONE);
		tvLoading.setText(" ");
	}
	/**
	 * 设置底部的背景资源
	 * @param bgId
	 */
	public void setFooterBgDrawable(int bgId){
		vgLoading.setBackgroundResource(bgId);
	}

	/**
	 * 底部子标签视图点击监听器
	 * 
	 * @param listener
	 */
	public void setOnFooterClicklistener(View.OnClickListener listener) {
		footerClicklistener = listener;
	}

	OnFooterClickListener onFooterClickListener;

	/**
	 * 底部视图点击时回调 loadMore(列表, 底部类型)
	 */
	public void setOnFooterClicklistener(OnFooterClickListener listener) {
		onFooterClickListener = listener;
	}

	public interface OnFooterClickListener {
		void loadMore(WaderListView listView, int status);
	}

	/**
	 * 在尾标签中显示view对象
	 */
	public void showFooter(View view) {
		// Existing layout params are kept; only a view without any gets MATCH_PARENT both ways.
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Clearing first keeps the footer to a single child.
		footer.removeAllViews();
		footer.addView(view);
		footer.setVisibility(View.VISIBLE);
		postInvalidate();
	}

	/**
	 * 显示底部视图父标签
	 * 
	 * @param footerStyle
	 */
	public void showFooterView(int footerStyle) {
		this.footType = footerStyle;
		showFooter(vgLoading);
		// Types other than 1–3 still show the footer, keeping its previous spinner and text, while
		// footType stores the value.
		switch (footerStyle) {
		case 1:
			vgLoading.setClickable(false);
			pbLoading.setVisibility(View.VISIBLE);
			tvLoading.setText("数据加载中...");
			break;
		case 2:
			// Only the network-error state is clickable, so a tap can trigger a retry.
			vgLoading.setClickable(true);
			pbLoading.setVisibility(View.GONE);
			tvLoading.setText("网络错误，点击重试");
			break;
		case 3:
			vgLoading.setClickable(false);
			pbLoading.setVisibility(View.GONE);
			tvLoading.setText("已是最后");
			break;
		}
	}

	/**
	 * 在头标签中显示view对象
	 */
	public void showHeader(View view) {
		// Same rule as showFooter: default params only when the view has none, and one child at a
		// time.
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		}
		header.removeAllViews();
		header.addView(view);
		header.setVisibility(View.VISIBLE);
		postInvalidate();
	}
}
