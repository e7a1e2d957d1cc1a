/*
 * Provides a pull-to-refresh header as a LinearLayout holding one inflated container that starts
 * at zero height and grows as the caller reports the pull distance through setVisibleHeight. The
 * content view's height, captured once after the first layout, is exposed through getRefreshHeight
 * and is also the denominator that turns the visible height into a capped progress value for the
 * circle indicator. onStateChange remembers the last State so repeated notifications do nothing,
 * and it swaps the hint text and starts or stops the circle spin when refreshing begins or
 * completes. Hint texts can be replaced or blanked; either way the change shows only on a later
 * state change.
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
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.R;

@SuppressLint("NewApi")
public class ZLZSRefreshHeader extends LinearLayout implements PullListHeader {
    /** var:Refresh状态 */
    private State mState = State.STATE_NORMAL;
    /** Constant:旋转时间 */
    private final static int ROTATE_ANIM_DURATION = 180;
    /** Var:Rotate展开动画 */
    private Animation upAnim;
    /** Var:Rotate关闭动画 */
    private Animation downAnim;
    /** Var:refreshIndicatorView */
    private TextView refreshIndicatorView;
    /** Var:rotate动画 */
    private Animation circleAnim;
    /** Var:contentView */
    View contentView;
    /**
     * Height of the content view from the first layout pass; stays 0 until that pass has run.
     */
    int contentViewHeight;
    /** Var:进度指示 */
    private CircleProgress mCircleProgress;
    /** Var:container */
    private View containerView;
    /** 下拉刷新 */
    private String pushRefresh = "下拉刷新";
    /** 松开即可刷新 */
    private String readyRefresh = "松开刷新";
    /** 正在刷新 */
    private String refreshing = "正在刷新";
    /** 刷新完成 */
    private String refreshComplete = "刷新成功";

    public ZLZSRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public ZLZSRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * initView(初始化view)
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflated with a null root, so the zero-height params given to addView below are the only
        // params the container has.
        containerView = LayoutInflater.from(context).inflate(R.layout.zlzs_header_refresh, null);
        contentView = containerView.findViewById(R.id.content);
        mCircleProgress = (CircleProgress) containerView.findViewById(R.id.circle_progress);
        refreshIndicatorView = (TextView) containerView.findViewById(R.id.refresh_indicator);
        containerView.setOnTouchListener(null);
        // Height 0 keeps the header collapsed until a pull sets a visible height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addView(containerView, lp);
        // Bottom gravity pins the container to this header's bottom edge when the header is taller
        // than the container.
        setGravity(Gravity.BOTTOM);
        upAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        upAnim.setDuration(ROTATE_ANIM_DURATION);
        upAnim.setFillAfter(true);
        downAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        downAnim.setDuration(ROTATE_ANIM_DURATION);
        downAnim.setFillAfter(true);
        // Spin used while refreshing; the linear interpolator keeps the rotation speed even.
        circleAnim = AnimationUtils.loadAnimation(context, R.anim.refresh_circle_rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        circleAnim.setInterpolator(linearInterpolator);
        // view完成布局的时候，获取Content View的高度，保存为contentViewHeight，为后面触发刷新做依据
        getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Read after layout so the height is measured rather than 0; the listener is
                // removed right after, so later size changes to the content are not picked up.
                contentViewHeight = contentView.getHeight();
                // removeOnGlobalLayoutListener exists only from API 16; older releases need the
                // deprecated removeGlobalOnLayoutListener.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    removeOnGlobalLayoutListener();
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }

            @SuppressWarnings("deprecation")
            private void removeOnGlobalLayoutListener() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });
    }

    @Override
    public void setVisibleHeight(int height) {
        // Negative pull distances clamp to 0, leaving the header fully collapsed.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) containerView.getLayoutParams();
        lp.height = height;
        containerView.setLayoutParams(lp);
    }

    @Override
    public int getVisibleHeight() {
        // Returns the measured height, so it reflects a setVisibleHeight call only after the next
        // layout pass.
        return containerView.getHeight();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChange(State state) {
        // The same state arriving again returns early, so the spin is not restarted and the text
        // is not reset; since mState starts at STATE_NORMAL, a first STATE_NORMAL call leaves the
        // layout's own text.
        if (mState == state) return;

        switch (state) {
            case STATE_NORMAL:
                refreshIndicatorView.setText(pushRefresh);
                break;
            case STATE_READY_TO_REFRESH:
                if (mState != State.STATE_READY_TO_REFRESH) refreshIndicatorView.setText(readyRefresh);
                break;
            // The spin starts only on entering refreshing and stops on entering complete.
            case STATE_REFRESH_ING:
                mCircleProgress.startAnimation(circleAnim);
                refreshIndicatorView.setText(refreshing);
                break;
            case STATE_REFRESH_COMPLETE:
                mCircleProgress.clearAnimation();
                refreshIndicatorView.setText(refreshComplete);
                break;
            default:
                break;
        }
        // Recorded for every state, including any handled by the default branch, so the
        // early-return check compares against the latest call.
        mState = state;
    }

    @Override
    public int getRefreshHeight() {
        return contentViewHeight;
    }

    @Override
    public void enableRefresh(boolean enable) {
        // GONE takes the container out of layout entirely, whatever height was last set.
        if (enable) containerView.setVisibility(View.VISIBLE);
        else containerView.setVisibility(View.GONE);
    }

    @Override
    public void onHeaderHeightChange(int visibleHeight) {
        int progress = 0;
        // Multiplying before dividing keeps integer precision: with refresh height 120 and visible
        // 60, 6000 / 120 = 50; visible 150 gives 125, capped to 94 on the next line. Before the
        // first layout the height is 0, so progress stays 0 and no division runs. Only the upper
        // bound is capped, so a negative visible height gives a negative value.
        if (getRefreshHeight() > 0) progress = visibleHeight * 100 / getRefreshHeight();
        progress = progress > 94 ? 94 : progress;
        mCircleProgress.setMainProgress(progress);
    }

    @Override
    public void setHideRefreshText(boolean isHide) {
        // Only true blanks all four texts through the chained assignment; false leaves them as
        // they are, and setRefreshTipsText can set them again later.
        if (isHide) pushRefresh = readyRefresh = refreshing = refreshComplete = "";
    }

    /**
     * 设置刷新提示文本
     *
     * @param str1 下拉刷新
     * @param str2 松开即可刷新
     * @param str3 正在刷新
     * @param str4 刷新完成
     */
    public void setRefreshTipsText(String str1, String str2, String str3, String str4) {
        // The new texts show from the next state change on; the text already displayed stays until
        // then.
        pushRefresh = str1;
        readyRefresh = str2;
        refreshing = str3;
        refreshComplete = str4;
    }
}
