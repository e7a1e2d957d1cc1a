/*
 * Supplies the pull-to-refresh header for a SmartRefreshLayout, turning its RefreshHeader
 * callbacks into hint text and a CircleProgress. The progress arc fills while dragging and spins
 * while refreshing. The drag fraction from onMoving drives the arc, and onStartAnimator plays the
 * rotation built in onInitialized. onFinish shows the result and stops the spin. Unlike the
 * footer, this header never hides its progress view.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.ts.zys.R;

public class SmartRefreshHeader extends LinearLayout implements RefreshHeader {

    private TextView hintView;
    private CircleProgress progressView;
    private Animation rotateAnimation;

    public SmartRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_smart_refresh_head_footer, this);
        hintView = (TextView) v.findViewById(R.id.layout_smart_refresh_hint);
        progressView = (CircleProgress) v.findViewById(R.id.layout_smart_refresh_circle_progress);
    }
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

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
        // Makes one full turn around the centre every 600 ms, repeating forever (-1) at constant
        // speed; it must exist before onStartAnimator runs.
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The drag fraction becomes a percentage capped at 94. A percent of 0.5 gives 50, while an
        // over-pull of 1.2 gives 120, which is clamped to 94.
        int progress = (int) (percent * 100);
        if (progress > 94) {
            progress = 94;
        }
        progressView.setMainProgress(progress);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progressView.startAnimation(rotateAnimation);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (success) {
            hintView.setText("刷新成功");
        } else {
            hintView.setText("刷新失败");
        }
        // Stops the endless rotation started in onStartAnimator.
        progressView.clearAnimation();
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here leave the current text in place, including the result text set by
        // onFinish.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                hintView.setText("下拉刷新");
                break;

            case Refreshing:
                hintView.setText("正在刷新");
                break;

            case ReleaseToRefresh:
                hintView.setText("松开刷新");
                break;
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
