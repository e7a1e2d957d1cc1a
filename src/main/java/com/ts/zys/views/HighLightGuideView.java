/*
 * A full-screen translucent overlay that start attaches to the activity's decor view. It then
 * shows a series of layouts one at a time, each revealed by a circle that grows from a given
 * point. Each page's layout comes from layoutIds and its centre from points, at the same position.
 * Tapping the overlay runs the reverse reveal, and a GuideHideListener can be registered for
 * hiding.
 */
package com.ts.zys.views;

import android.animation.Animator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ixvivel.libs.views.statusbar.StatusHeight;
import com.ts.zys.utils.effectanim.RevealAnimator;

public class HighLightGuideView extends FrameLayout implements View.OnClickListener {
    Activity activity;
    int[] layoutIds;
    private View currentView;
    private int maxRadius;
    private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2f);
    int index;
    /**
     * Each entry is an {x, y} pair for the layout at the same index in layoutIds, so it needs at
     * least as many entries as there are layouts.
     */
    private int[][] points;
    private Animator showAnimator;
    boolean showing;
    GuideHideListener listener;
    private Animator hideAnimator;

    public HighLightGuideView(Activity context) {
        super(context);
        this.activity = context;
        // Screen height is used as the full reveal radius, which is enough to cover the screen
        // from the points used.
        maxRadius = DeviceUtil.getInstance(context).screenHeight;
        int statusHeight = StatusHeight.getInstance().getHeight(context);
        int dimensionPixelOffset = ScreenMetrics.getInstance(context).getCurrentNavigationBarHeight();
        // The padding keeps the guide content clear of the status bar and the navigation bar.
        setPadding(0, statusHeight, 0, dimensionPixelOffset);
        // ARGB colour: alpha 0xb2 (about 70 percent) over black.
        setBackgroundColor(0xb2000000);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setOnClickListener(this);
        setFocusable(true);
    }


    public HighLightGuideView addView(int... layoutIds) {
        this.layoutIds = layoutIds;
        return this;
    }

    public HighLightGuideView setPoint(int[]... points) {
        this.points = points;
        return this;
    }

    /**
     * Sets showing and attaches the view, then posts StartShowTask to run after 300 ms.
     */
    public void start() {
        showing = true;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(this);
        postDelayed(new StartShowTask(this), 300);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Hides only when a show animation exists and has finished, and
        // ClickUtils.invalidClickInterval(1500) returns false.
        if (showAnimator != null && !showAnimator.isRunning() && !ClickUtils.invalidClickInterval(1500)) {
            hide();
        }
    }


    /**
     * Replaces any previous page. index is advanced right after inflating, so index - 1 names the
     * current page for both reveal centres. Calling it after the last layout throws
     * ArrayIndexOutOfBoundsException.
     */
    public void show() {
        removeAllViews();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        currentView = layoutInflater.inflate(layoutIds[index], null);
        addView(currentView);
        index++;
        showAnimator = RevealAnimator.createCircularReveal(currentView, points[index - 1][0], points[index - 1][1], 0, maxRadius);
        showAnimator.setDuration(800);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.addListener(new ShowAnimatorListener(this));
        showAnimator.start();
    }


    public void hide() {
        // The reverse of show's reveal, shrinking from maxRadius to 0 at the same point. It needs
        // show to have run first, so that index is at least 1 and currentView exists.
        hideAnimator = RevealAnimator.createCircularReveal(currentView, points[index - 1][0], points[index - 1][1], maxRadius, 0);
        hideAnimator.setDuration(500);
        hideAnimator.setInterpolator(decelerateInterpolator);
        hideAnimator.addListener(new HideAnimatorListener(this));
        hideAnimator.start();
    }

    public boolean isShow() {
        return showing;
    }

    public void setListener(GuideHideListener listener) {
        this.listener = listener;
    }

    public interface GuideHideListener {
        void onHide();
    }
}
