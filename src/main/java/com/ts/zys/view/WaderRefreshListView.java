package com.ts.zys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 可下拉刷新的 WaderListView：在列表顶部下拉超过 80 像素后松手即回调 OnRefreshListener，
 * 刷新结束后由调用方 onRefreshComplete()；底部加载视图的点击回调 OnFooterClickListener。
 */
public class WaderRefreshListView extends WaderListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnFooterClickListener {
		void onFooterClick();
	}

	/** 列表的滚动监听 */
	public interface MyOnScrollListener extends AbsListView.OnScrollListener {
	}

	private OnRefreshListener refreshListener;
	private boolean refreshing;
	private float downY = -1;

	public WaderRefreshListView(Context context) {
		super(context);
	}

	public WaderRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnFooterClicklistener(final OnFooterClickListener listener) {
		// Adapts the no-argument callback to the click listener the base class holds. listener
		// must not be null, or the click throws.
		setOnFooterClicklistener((View.OnClickListener) v -> listener.onFooterClick());
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	public void setFooterViewVisiable() {
		vgLoading.setVisibility(View.VISIBLE);
	}

	public void setFooterViewInvisiable() {
		vgLoading.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only if it started while the first row was visible; -1 marks that no
			// pull is being tracked.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Needs more than 80 px of downward travel. refreshing blocks further onRefresh calls
			// until onRefreshComplete.
			if (downY >= 0 && ev.getY() - downY > 80 && !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		// Always passed on, so normal list scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}
}
