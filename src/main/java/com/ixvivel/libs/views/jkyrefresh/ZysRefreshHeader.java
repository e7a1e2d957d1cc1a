/*
 * Implements a pull-to-refresh header whose inflated container begins at zero height and is
 * resized from outside through setVisibleHeight, with the content view's first measured height
 * kept as the refresh height. The visible height, or an outside fraction given to setOffset, is
 * turned into a percentage of that refresh height, capped at 94, and handed to the circle
 * indicator. onStateChange tracks the last State, ignoring repeats, changing the hint text and
 * starting the circle spin on refreshing and stopping it on complete. Hint texts are fields read
 * only when the state changes, so replacing or blanking them affects later states only.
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
public class ZysRefreshHeader extends LinearLayout implements PullListHeader {
    /**
     * Last state passed to onStateChange; it starts at STATE_NORMAL, so a first STATE_NORMAL call
     * changes nothing and the layout's own text stays.
     */
    private State mState = State.STATE_NORMAL;

    private final static int ROTATE_ANIM_DURATION = 180;

    private Animation upAnim;
    private Animation downAnim;
    private TextView refreshIndicatorView;
    private Animation circleAnim;

    View contentView;
    /**
     * Filled by the one-shot layout listener below; 0 until the first layout pass completes.
     */
    int contentViewHeight;
    private CircleProgress mCircleProgress;
    private View containerView;
    /** 下拉刷新 */
    private String pushRefresh = "下拉刷新";
    /** 松开即可刷新 */
    private String readyRefresh = "松开刷新";
    /** 正在刷新 */
    private String refreshing = "正在刷新";
    /** 刷新完成 */
    private String refreshComplete = "刷新成功";
    /** Var:判断刷新 */
    @SuppressWarnings("unused")
    private boolean isRefresh = true;

    public ZysRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public ZysRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * initView(初始化view)
     *
     * @param context
     */
    private void initView(Context context) {
        // Null root means the layout's root params are dropped; the zero-height params used with
        // addView below take their place.
        containerView = LayoutInflater.from(context).inflate(R.layout.zys_header_refresh, null);
        contentView = containerView.findViewById(R.id.content);
        mCircleProgress = (CircleProgress) containerView.findViewById(R.id.circle_progress);
        refreshIndicatorView = (TextView) containerView.findViewById(R.id.refresh_indicator);

        // Resolves to LinearLayout.LayoutParams because this class extends LinearLayout; height 0
        // keeps the header collapsed until a pull resizes it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addView(containerView, lp);
        // Pins the container to the bottom of this header whenever the header is taller than the
        // container.
        setGravity(Gravity.BOTTOM);

        upAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        upAnim.setDuration(ROTATE_ANIM_DURATION);
        upAnim.setFillAfter(true);
        downAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        downAnim.setDuration(ROTATE_ANIM_DURATION);
        downAnim.setFillAfter(true);

        // Spin shown while refreshing, made constant-speed by the linear interpolator.
        circleAnim = AnimationUtils.loadAnimation(context, R.anim.refresh_circle_rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        circleAnim.setInterpolator(linearInterpolator);
        // view完成布局的时候，获取Content View的高度，保存为contentViewHeight，为后面触发刷新做依据
        getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured only after layout, so the value is real; the listener removes itself at
                // once, so a later change in content height is not seen.
                contentViewHeight = contentView.getHeight();
                // The non-deprecated removal method is available only from API 16, so older
                // releases call removeGlobalOnLayoutListener.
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
        // A negative distance is treated as 0, fully collapsing the container.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) containerView.getLayoutParams();
        lp.height = height;
        containerView.setLayoutParams(lp);
    }

    @Override
    public int getVisibleHeight() {
        // Measured height, which catches up with setVisibleHeight only after the next layout pass.
        return containerView.getHeight();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChange(State state) {
        // Repeated states return here, so an ongoing spin is not restarted and the text is not
        // rewritten.
        if (mState == state) return;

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
                // Spin begins on entering refreshing and is cleared on entering complete.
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
        // Stored for every state so the next call can detect repeats.
        mState = state;
    }

    @Override
    public int getRefreshHeight() {
        return contentViewHeight;
    }

    @Override
    public void enableRefresh(boolean enable) {
        // GONE removes the container from layout regardless of the height last set.
        if (enable) containerView.setVisibility(View.VISIBLE);
        else containerView.setVisibility(View.GONE);
    }

    @Override
    public void onHeaderHeightChange(int visibleHeight) {
        int progress = 0;
        // Integer math multiplies first: refresh height 120 with visible 90 gives 9000 / 120 = 75;
        // visible 200 gives 166, capped to 94 below. A refresh height of 0 skips the division and
        // leaves progress at 0; negative heights are not floored.
        if (getRefreshHeight() > 0) progress = visibleHeight * 100 / getRefreshHeight();
        progress = progress > 94 ? 94 : progress;
        mCircleProgress.setMainProgress(progress);
    }

    /**
     * 外部滚动带动头部进度，offset 为 0～1 的比例（ScienceFragment 的滚动布局）
     */
    public void setOffset(int type, float offset) {
        // The fraction is scaled by the refresh height and truncated: offset 0.5 with height 120
        // gives 60 and progress 50, while offset 1.0 gives 120, then 100, capped to 94. Before the
        // first layout the height is 0, so progress stays 0.
        onHeaderHeightChange((int) (offset * getRefreshHeight()));
    }

    @Override
    public void setHideRefreshText(boolean isHide) {
        // Only true clears the texts; false keeps the current ones, and setRefreshTipsText can set
        // them again.
        if (isHide) {
            pushRefresh = "";
            readyRefresh = "";
            refreshing = "";
            refreshComplete = "";
        }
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
        // The new texts are shown from the next state change on; the displayed hint is not updated
        // now.
        pushRefresh = str1;
        readyRefresh = str2;
        refreshing = str3;
        refreshComplete = str4;
    }
}
