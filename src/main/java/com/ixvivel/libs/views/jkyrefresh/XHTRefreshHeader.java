/*
 * Pull-to-refresh header that shows a zero-height container at first and grows or shrinks it as
 * the list calls setVisibleHeight. onStateChange maps each new pull state to tip text and starts
 * or clears a looping flip of the icon. A global layout listener keeps the content's measured
 * height, which getRefreshHeight returns as the full header size, while getVisibleHeight gives the
 * container's current height.
 */
package com.ixvivel.libs.views.jkyrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.R;

/**
 * 下拉刷新头部view
 * @ClassName: XHTRefreshHeader.java
 */
@SuppressLint("NewApi")
public class XHTRefreshHeader extends LinearLayout implements PullListHeader {
	private static final int ROTATE_ANIM_DURATION = 180;
	private Animation flipAnim;
	private ImageView mCircleProgress;
	private TextView refreshIndicatorView;
	/**
	 * Previous state; onStateChange compares against it and only acts on a real change.
	 */
	private State mState = State.STATE_NORMAL;
	View contentView;
	private View containerView;

	private String pushRefresh = "下拉刷新";
	private String readyRefresh = "松开刷新";
	private String refreshing = "正在刷新";
	private String refreshComplete = "刷新完成";

	/**
	 * Set from the layout listener on each layout pass, so it stays 0 before the view is first
	 * laid out.
	 */
	int contentViewHeight;

	public XHTRefreshHeader(Context context) {
		super(context);
		initView(context);

	}

	public XHTRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	private void initView(Context context) {
		containerView = LayoutInflater.from(context).inflate(R.layout.xht_header_refresh, null);
		contentView = containerView.findViewById(R.id.content);
		mCircleProgress = (ImageView) containerView.findViewById(R.id.circle_progress);
		refreshIndicatorView = (TextView) containerView.findViewById(R.id.refresh_indicator);
		// Height 0 hides the header at first; setVisibleHeight casts these params back to
		// LinearLayout params to resize it.
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		addView(containerView, lp);
		setGravity(Gravity.BOTTOM);
		// Mirrors the icon horizontally by scaling x from 1 to -1 about its centre; the y scale
		// stays 1.
		flipAnim = new ScaleAnimation(1f, -1f, 1f, 1f, //
				Animation.RELATIVE_TO_SELF, 0.5f,//
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipAnim.setDuration(500);
		// RESTART makes each 500 ms cycle run from normal to mirrored, then jump back to normal
		// and start over, until clearAnimation.
		flipAnim.setRepeatMode(Animation.RESTART);
		flipAnim.setRepeatCount(Animation.INFINITE);
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				contentViewHeight = contentView.getHeight();
			}
		});
	}

	@Override
	public void enableRefresh(boolean refreshEnable) {
		if (refreshEnable) {
			containerView.setVisibility(View.VISIBLE);
		} else {
			containerView.setVisibility(View.GONE);
		}
	}

	@Override
	public int getRefreshHeight() {
		return contentViewHeight;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public int getVisibleHeight() {
		// Current shown height of the container, unlike getRefreshHeight, which gives the
		// content's full natural height.
		return containerView.getHeight();
	}

	@Override
	public void onHeaderHeightChange(int height) {
		
	}

	@Override
	public void onStateChange(State state) {
		// Same-state calls do nothing, which keeps the running animation from restarting.
		if (mState != state) {
			switch (state) {
				case STATE_NORMAL:
					refreshIndicatorView.setText(pushRefresh);
					break;
				case STATE_READY_TO_REFRESH:
					if (mState != State.STATE_READY_TO_REFRESH) {
						refreshIndicatorView.setText(readyRefresh);
					}
					break;
				case STATE_REFRESH_ING:
					mCircleProgress.startAnimation(flipAnim);
					refreshIndicatorView.setText(refreshing);
					break;
				case STATE_REFRESH_COMPLETE:
					// Only the animation stops on completion; the indicator text is left as it
					// was.
					mCircleProgress.clearAnimation();
					break;
				default:
					break;
			}

			mState = state;
		}
	}

	@Override
	public void setVisibleHeight(int height) {
		// Clamp: a height of -10 is treated as 0, leaving the header fully collapsed.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) containerView.getLayoutParams();
		lp.height = height;
		containerView.setLayoutParams(lp);
	}

	@Override
	public void setHideRefreshText(boolean hide) {
	}

	/**  
	 * 调用该方法可自定义文字
	 * @param pushString 下拉刷新
	 * @param readyString 松开刷新
	 * @param refreshingString 正在刷新
	 * @param refreshCompleteString 刷新完成
	 */
	public void setRefreshTipsText(String pushString, String readyString, String refreshingString, String refreshCompleteString) {
		// Only stores the strings; the visible text changes when the next differing state arrives.
		pushRefresh = pushString;
		readyRefresh = readyString;
		refreshing = refreshingString;
		refreshComplete = refreshCompleteString;
	}

}
