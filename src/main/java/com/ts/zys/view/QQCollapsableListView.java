/*
 * Keeps a floating group header pinned at the top of an ExpandableListView while the user scrolls
 * through an expanded group. setFloat supplies the header container and its text view, and
 * setAdapter keeps the adapter so the header can show the group's text. On every scroll, onScroll
 * finds the group at the top pixel row, records whether it is expanded and how tall its header row
 * is, then shows or hides the pinned header. It also sets a negative top margin from
 * caculateShowHeight so the next group's row pushes the pinned header upward. onScroll uses rlTop,
 * tvTop, topLp and adapter once a group height has been measured, so setFloat and setAdapter come
 * first. The collapse and expand callbacks do nothing.
 */
package com.ts.zys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

public class QQCollapsableListView extends ExpandableListView implements
		AbsListView.OnScrollListener, ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener {

	// 装ExpandableListView的头布局的view
	private ViewGroup rlTop;
	// 装ExpandableListView的头布局的文本视图
	private TextView tvTop;

	private ExpandableListAdapter adapter;
	// 记录下当前的第一个item
	private int nowFirstPosition;
	// 用来标志已经展开的group是否在屏幕上显示
	private boolean isExpanding = false;
	/**
	 * Stays -1 until a group is seen expanded at the top, then keeps the last such group even
	 * after it scrolls away or collapses.
	 */
	int theExpandGroupPosition = -1;

	// 顶端group视图的布局参数
	private ViewGroup.LayoutParams topLp;
	// 展开的group的高度
	private int theExpandGroupHeight;
	/**
	 * The cast in onScroll requires rlTop's parent to give it MarginLayoutParams.
	 */
	private MarginLayoutParams mlp;

	public QQCollapsableListView(Context context) {
		super(context);
		init();
	}

	public QQCollapsableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QQCollapsableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Checks the row just below the pinned header, at y = theExpandGroupHeight. If it belongs to
	 * another group, its top is how much of the header can show: header 60 px and next row top 25
	 * → returns 25, and onScroll sets margin -35 so the header slides up 35 px. Otherwise, or with
	 * no row there, it returns the full height.
	 */
	private int caculateShowHeight() {
		int firstPosition = pointToPosition(0, theExpandGroupHeight);
		if(firstPosition!=-1){
			long firstExpanableListPosition = getExpandableListPosition(firstPosition);
			int firstGroup = getPackedPositionGroup(firstExpanableListPosition);
			if(firstGroup!=theExpandGroupPosition){
				// 下一个group已顶到头部区域时，用它的top作为头部可显示的高度
				int theExpandChildHeight = getChildAt(firstPosition-getFirstVisiblePosition())
						.getTop();
				return theExpandChildHeight;
			}else{
				return theExpandGroupHeight;
			}
		}else{
			return theExpandGroupHeight;
		}
	}

	private void init() {
		setOnGroupCollapseListener(this);
		setOnGroupExpandListener(this);
		setOnScrollListener(this);
	}

	@Override
	public void onGroupCollapse(int groupPosition) {

	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Flat position of the row under the top-left pixel; -1 when no row is there, and the
		// scroll is then ignored.
		nowFirstPosition = view.pointToPosition(0, 0);
		if (-1 == nowFirstPosition)
			return;

		// Turns the flat position into a packed group/child value to get the owning group.
		long nowFirstExpanableListPosition = getExpandableListPosition(nowFirstPosition);
		int nowFirstGroup = getPackedPositionGroup(nowFirstExpanableListPosition);
		// 如果true则说明目前点击过要展开的item,并且没有再次点击它
		if (isGroupExpanded(nowFirstGroup)) {
			theExpandGroupPosition = nowFirstGroup;
			isExpanding = true;
			// 组头所在的行（滚出屏幕时为 null，保留之前量到的高度）
			View theVisibleExpandGroup = getChildAt(getFlatListPosition(
					getPackedPositionForGroup(nowFirstGroup)) - getFirstVisiblePosition());
			if (null != theVisibleExpandGroup)
				theExpandGroupHeight = theVisibleExpandGroup.getHeight();
		} else {
			isExpanding = false;
		}
		// Nothing is shown until some group's row has been measured at least once.
		if (0 == theExpandGroupHeight)
			return;

		// Sizes the pinned header to match the measured group row.
		topLp.height = theExpandGroupHeight;
		if (isExpanding) {
			tvTop.setText(adapter.getGroup(theExpandGroupPosition)
					.toString());
			rlTop.setVisibility(View.VISIBLE);
		} else {
			rlTop.setVisibility(View.GONE);
		}

		// 存在展开的组时,使用MarginLayoutParams参数重置一下top_group视图的上边距
		if (-1 == theExpandGroupPosition) {
			return;
		}
		mlp = (MarginLayoutParams) rlTop.getLayoutParams();// 拿到之前被赋予LayloutParams
		// 赋于组的正确的滚动条距离。
		mlp.topMargin = -(theExpandGroupHeight - caculateShowHeight());
		rlTop.setLayoutParams(mlp);
		rlTop.invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}

	/**
	 * A null container is ignored; tvTopId is looked up inside the container, and taps go to
	 * TopGroupClickListener with this list.
	 */
	public void setFloat(ViewGroup rlTop, int tvTopId) {
		if (rlTop == null)
			return;
		this.rlTop = rlTop;
		tvTop = (TextView) this.rlTop.findViewById(tvTopId);
		topLp = this.rlTop.getLayoutParams();
		this.rlTop.setOnClickListener(new TopGroupClickListener(this));
	}

}
