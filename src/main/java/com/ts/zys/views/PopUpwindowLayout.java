/*
 * Builds a vertical popup menu: initViews clears the layout, then adds one centered TextView per
 * PopItem with a one-pixel divider view between neighbours, and gives each text a listener that
 * reports the item's flag and position. setClickListener can be called before or after initViews,
 * because the shared clickListener field is read only when a click happens.
 */
package com.ts.zys.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.libs.tools.DensityUtil;
import com.ts.zys.R;
import com.ts.zys.bean.pop.PopItem;

import java.util.List;

public class PopUpwindowLayout extends LinearLayout {

	Context context;
	ItemClickListener clickListener;

	public PopUpwindowLayout(Context context) {
		this(context, null);
	}

	public PopUpwindowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public PopUpwindowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
		// Set in the three-argument constructor, which the other two delegate to, so every
		// constructor gets this background.
		setBackgroundResource(R.drawable.bg_popwindows);
	}

	public void initViews(Context context, List<PopItem> items) {
		initViews(context, items, false);
	}

	public void initViews(Context context, List<PopItem> items,
			boolean divideTitles) {
		this.context = context;
		Context c = this.context;
		// Clearing first lets initViews be called again to rebuild the menu without keeping the
		// old rows.
		removeAllViews();
		if (items != null && items.size() > 0) {
			// With divideTitles true, no rows are added, so the layout stays empty after the
			// clear.
			if (!divideTitles) {
				for (int i = 0; i < items.size(); i++) {
					TextView view = new TextView(c);
					view.setText(items.get(i).getName());
					view.setTextColor(getContext().getResources().getColor(
							R.color.text_color_888888));// 默认按钮
					// setTextSize with one argument takes sp, so the pixel value from getDimension
					// is converted back to sp.
					view.setTextSize(DensityUtil.px2sp(context,
							getContext().getResources().getDimension(
									R.dimen.text_size_16sp)));
					view.setGravity(Gravity.CENTER);// 文字居中
					view.setPadding(10, 10, 10, 10);
					// Weight 1 with MATCH_PARENT gives every row an equal share of the layout's
					// height.
					LayoutParams param = new LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT, 1);
					param.gravity = Gravity.CENTER;
					view.setLayoutParams(param);
					addView(view);
					// Dividers go only between rows, so three items give two lines and five
					// children in all.
					if (i < items.size() - 1) {
						LayoutParams line_param = new LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, 1);
						line_param.gravity = Gravity.CENTER_VERTICAL;
						View line = new View(c);
						line.setLayoutParams(line_param);
						line.setBackgroundResource(R.color.color_line);
						addView(line);
					}
					view.setOnClickListener(new PopItemClickListener(items, i));
				}
			}
		} else {
			// A null or empty list throws instead of showing an empty popup.
			throw new RuntimeException("标题个数小于0");
		}
	}

	public void setClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private class PopItemClickListener implements OnClickListener {
		private int index;
		private List<PopItem> items;

		PopItemClickListener(List<PopItem> items, int i) {
			this.items = items;
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			// Clicks made while no listener is set are ignored.
			if (clickListener != null) {
				clickListener.onItemClick(PopUpwindowLayout.this,
						items.get(index).getFlag(), index);
			}
		}
	}

	public interface ItemClickListener {
		/**
		 * 当点击Item
		 * 
		 * @param v
		 * @param flag
		 *            子Item 的标志
		 * @param index
		 *            子Item 的位置
		 */
		public void onItemClick(LinearLayout v, int flag, int index);
	}
}
