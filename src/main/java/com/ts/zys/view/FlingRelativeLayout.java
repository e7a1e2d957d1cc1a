/*
 * A RelativeLayout that takes over mostly horizontal swipes from its children and reports fast
 * horizontal flings to a listener. onInterceptTouchEvent claims a gesture once it moves beyond the
 * touch slop more sideways than up or down. onTouchEvent then feeds a VelocityTracker and, on
 * release, calls onFling with the direction when the speed passes SNAP_VELOCITY. mTouchState and
 * mLastMotionX are shared between the two methods.
 */
package com.ts.zys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

// 可左右滑动的RelativeLayout
public class FlingRelativeLayout extends RelativeLayout {
	private onFlingListener mOnFlingListener;

	private VelocityTracker mVelocityTracker;
	/**
	 * Pixels per second, since the velocity is computed over 1000 ms.
	 */
	private final int SNAP_VELOCITY = 300;

	private final int TOUCH_STATE_REST = 0;
	private final int TOUCH_STATE_TOUCHING = 1;

	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;

	private float mLastMotionX;
	private float mLastMotionY;

	public FlingRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a swipe is claimed, every later move is intercepted without testing it again.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST))
			return true;

		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN records the start point and falls through to the reset, so each gesture
			// starts in REST.
			mLastMotionX = x;
			mLastMotionY = y;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			// k is the slope of the move; below 1 means more horizontal than vertical (30 px
			// across and 10 down gives 0.33). With no horizontal movement, xDiff is 0 and the slop
			// test fails anyway.
			final float k = Math.abs((mLastMotionY - y)
					/ (mLastMotionX - x));
			if (xDiff > mTouchSlop && k < 1) {
				mTouchState = TOUCH_STATE_TOUCHING;
			}
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on first use and kept for later gestures.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			String velocity = "velocityX = "+velocityX;
			// Positive velocity is a rightward fling and gives onFling(false); -450 px/s passes
			// -300 and gives onFling(true). Speeds within ±300 report nothing.
			if (velocityX > SNAP_VELOCITY) {
				if (mOnFlingListener != null) {
					mOnFlingListener.onFling(false);
				}
			} else if (velocityX < -SNAP_VELOCITY) {
				if (mOnFlingListener != null) {
					mOnFlingListener.onFling(true);
				}
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Returning true for every event keeps the rest of the gesture, up to ACTION_UP, coming to
		// this view.
		return true;
	}

	public void setOnFlingListener(onFlingListener onFling) {
		mOnFlingListener = onFling;
	}

	// RelativeLayout滑动回调
	// 如果是从右向左fling，isFlingToLeft为true, 反之为false
	public interface onFlingListener {
		public void onFling(boolean isFlingToLeft);
	}

}
