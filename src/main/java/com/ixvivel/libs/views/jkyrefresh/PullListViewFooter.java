/*
 * Drives the load-more footer of a pull list: a hint label plus a spinning progress view whose
 * look follows one of three int states passed to setState. initView inflates the footer layout
 * once and caches its child views and the rotation animation, which setState later starts or
 * clears. The content view's bottom margin can be read and written from outside. hide and show
 * switch that content view between GONE and VISIBLE while the footer itself stays in the
 * hierarchy. Hint texts are plain fields that setState reads each time it runs.
 */
package com.ixvivel.libs.views.jkyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.R;

/**
 * PullListViewFooter
 */
public class PullListViewFooter extends LinearLayout {
    /** Constant:普通 */
    public final static int STATE_NORMAL = 0;
    /** Constant:准备加载更多 */
    public final static int STATE_READY = 1;
    /** Constant:加载更多中 */
    public final static int STATE_LOADING = 2;

    /** Var:loading状态text */
    private TextView hintView;
    /** Var:loading状态的正在加载图片 */
    private View progressCircleView;
    /** Var:ContentView */
    private View contentView;
    /** Var:rotate动画 */
    private Animation circleAnimation;
    /** 加载更多 */
    private String pushLoadMore = "加载更多";
    /** 松开即可加载更多 */
    private String readyLoadMore = "松开加载更多";
    /** 正在加载 */
    private String loadMoreing = "正在加载";

    public PullListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public PullListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * initView(初始化View)
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflating with a null root drops the layout's own root params, so the params set just
        // below replace them with full width and wrapped height.
        View moreView = LayoutInflater.from(context).inflate(R.layout.pull_list_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.footer_content);
        progressCircleView = moreView.findViewById(R.id.footer_progress);
        hintView = (TextView) moreView.findViewById(R.id.footer_hint);
        // Loaded once and reused every time loading starts; the linear interpolator keeps the spin
        // speed constant through each turn instead of easing in and out.
        circleAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_circle_rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        circleAnimation.setInterpolator(linearInterpolator);
    }

    /**
     * setState(设置状态)
     *
     * @param state
     */
    public void setState(int state) {
        // Everything is reset first so that leaving STATE_LOADING always hides the spinner and
        // stops its animation; each branch then turns back on only what it needs.
        hintView.setVisibility(View.INVISIBLE);
        progressCircleView.setVisibility(View.INVISIBLE);
        progressCircleView.clearAnimation();
        if (state == STATE_READY) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(readyLoadMore);
        } else if (state == STATE_LOADING) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(loadMoreing);
            progressCircleView.setVisibility(View.VISIBLE);
            progressCircleView.startAnimation(circleAnimation);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(pushLoadMore);
        }
    }

    /**
     * hide(隐藏LoadView)
     */
    public void hide() {
        // GONE rather than INVISIBLE, so the content takes no space while the outer footer stays
        // attached.
        contentView.setVisibility(View.GONE);
    }

    /**
     * show(显示LoadView)
     */
    public void show() {
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * setBottomMargin(设置loadMore底部距离)
     *
     * @param height
     */
    public void setBottomMargin(int height) {
        // Negative heights are ignored and leave the previous margin in place, unlike the headers,
        // which clamp to zero.
        if (height < 0) {
            return;
        }
        // The cast needs the content view's params to be LinearLayout.LayoutParams, otherwise it
        // throws ClassCastException; getBottomMargin relies on the same cast.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * getBottomMargin(获取loadMore底部距离)
     *
     * @return
     */
    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * getProgressCircleView(获取refresh view)
     *
     * @return
     */
    public ImageView getProgressCircleView() {
        // The cast requires footer_progress in the layout to be an ImageView.
        return ((ImageView) progressCircleView);
    }

    /**
     * 设置加载更多提示文本
     *
     * @param str1 加载更多
     * @param str2 松开即可加载更多
     * @param str3 正在加载
     */
    public void setLoadMoreTipsText(String str1, String str2, String str3) {
        // The new texts are read only on the next setState call; the hint already on screen is not
        // updated.
        pushLoadMore = str1;
        readyLoadMore = str2;
        loadMoreing = str3;
    }
}
