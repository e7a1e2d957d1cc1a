/*
 * Supplies the load-more footer for a SmartRefreshLayout. The layout calls its RefreshFooter
 * callbacks, which swap the hint text and show a spinning CircleProgress while loading. It
 * inflates the same layout resource as the header, with the progress view hidden until loading
 * starts. onInitialized must run before onStartAnimator, because it creates the rotation that
 * onStartAnimator plays. The noMoreData flag, set through setNoMoreData, overrides every state
 * text with the no-more-data message.
 */
package com.ts.zys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.libs.views.jkyrefresh.CircleProgress;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.ts.zys.R;

public class SmartLoadMoreFooter extends LinearLayout implements RefreshFooter {
    private TextView hintView;
    private CircleProgress progressView;
    private Animation rotateAnimation;
    /**
     * While this is true, state changes keep showing the no-more-data hint instead of the load
     * prompts.
     */
    protected boolean noMoreData = false;

    public SmartLoadMoreFooter(Context context) {
        super(context);
        init(context);
    }

    public SmartLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartLoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_smart_refresh_head_footer, this);
        hintView = (TextView) v.findViewById(R.id.layout_smart_refresh_hint);
        progressView = (CircleProgress) v.findViewById(R.id.layout_smart_refresh_circle_progress);
        // The progress view stays hidden until onStartAnimator shows it, and onFinish hides it
        // again.
        progressView.setVisibility(GONE);
    }


    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first colour is used, as the background.
        setBackgroundColor(colors[0]);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        // Rotates one full turn about the view's centre every 600 ms, repeating without end (-1 is
        // the infinite repeat count) at constant speed.
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The progress is fixed at 94 because the footer has no drag progress; the header instead
        // tracks the drag percent up to the same cap.
        progressView.setMainProgress(94);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progressView.setVisibility(VISIBLE);
        progressView.startAnimation(rotateAnimation);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (success) {
            hintView.setText("加载完成");
        } else {
            hintView.setText("加载失败");
        }
        // clearAnimation stops the endless rotation started in onStartAnimator.
        progressView.clearAnimation();
        progressView.setVisibility(GONE);
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed in the switch leave the current text in place.
        if (!noMoreData) {
            switch (newState) {
                case None:
                case PullUpToLoad:
                    hintView.setText("加载更多");
                    break;

                case Loading:
                    hintView.setText("正在加载");
                    break;

                case ReleaseToLoad:
                    hintView.setText("松开加载更多");
                    break;
            }
        } else {
            hintView.setText("没有更多了");
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // The text is only rewritten when the flag actually changes, so a repeated call leaves the
        // current hint untouched. The method always reports true.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                hintView.setText("没有更多了");
            } else {
                hintView.setText("加载更多");
            }
        }
        return true;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public View getView() {
        return this;
    }
}
