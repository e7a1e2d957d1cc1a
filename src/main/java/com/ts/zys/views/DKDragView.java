/*
 * A floating LinearLayout the user drags by touch, kept inside the screen size minus configurable
 * margins. On release it slides to the nearer left or right edge, either animated or laid out at
 * once by snapToEdge. snapToEdge saves the final left and top to preferences, and lastPos reads
 * them back. A short press without movement is reported to the click listener, together with
 * whether a non-first child was hit.
 */
package com.ts.zys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.Logger;

public class DKDragView extends LinearLayout {

    /**
     * Kept so the PreferenceStore calls in lastPos and snapToEdge can use it.
     */
    private Context context;

    /**
     * Raw screen coordinates of the last handled touch; each MOVE resets them, so every delta is
     * measured from the previous event rather than from the press.
     */
    private int startX;
    private int startY;
    /**
     * Start as the display size; setContentWH can replace them with a custom area for clamping and
     * snapping.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * boundLeft and boundTop are offsets from the left and top edges, while boundRight and
     * boundBottom are subtracted from screenWidth and screenHeight; all default to 0.
     */
    private int boundLeft;
    private int boundTop;
    private int boundRight;
    private int boundBottom;

    /**
     * Rewritten on every MOVE, so it reflects only the most recent step.
     */
    private boolean moved;

    private long duration = 200;
    private boolean animationEnabled;

    private onDragViewClickListener clickListener;
    private long pressTime;
    private int slideDistance;

    public DKDragView(Context context) {
        this(context, null);
    }

    public DKDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DKDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAnimation(true);

        // Display metrics are read once here; later size changes are not picked up unless
        // setContentWH is called.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 开启/关闭动画 默认开启
     */
    public DKDragView setAnimation(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
        return this;
    }


    /**
     * 设置动画时长 默认200ms
     */
    public DKDragView setDuration(long time) {
        duration = time;
        return this;
    }

    /**
     * Parameters arrive as width then height, and are assigned in the reverse order.
     */
    public void setContentWH(int width, int height) {
        screenHeight = height;
        screenWidth = width;
    }

    /**
     * Restores the position saved by snapToEdge, defaulting to 0,0. It keeps the current getWidth
     * and getHeight, so it needs to run after the view has been laid out or the view collapses to
     * zero size.
     */
    public void lastPos(){
        int left = PreferenceStore.make(context).getIntData("drugad_last_left", 0);
        int top = PreferenceStore.make(context).getIntData("drugad_last_top", 0);
        Logger.i("init stop left = " + left + "   stop top = " + top);

        layout(left, top, left + getWidth(), top + getHeight());
        invalidate();
    }

    /**
     * 设置拖动边界
     */
    public DKDragView setBoundary(int left, int top, int right, int bottom) {
        boundLeft = left;
        boundTop = top;
        boundRight = right;
        boundBottom = bottom;
        return this;
    }

    public DKDragView setOnDragViewClickListener(onDragViewClickListener listener) {
        clickListener = listener;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                pressTime = System.currentTimeMillis();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int relativeX = (int) event.getRawX();
                int relativeY = (int) event.getRawY();
                int deltaX = relativeX - startX;
                int deltaY = relativeY - startY;

                // Example: with left 100, width 200 and a deltaX of 15, the candidate box runs
                // from 115 to 315 before clamping.
                int left = getLeft() + deltaX;
                int top = getTop() + deltaY;
                int right = getRight() + deltaX;
                int bottom = getBottom() + deltaY;

                //right、left  top bottom不能超过内容边界
                if (getLeft() + deltaX < boundLeft) {
                    left = boundLeft;
                    right = left + getWidth();
                } else if (getRight() + deltaX > screenWidth - boundRight) {
                    right = screenWidth - boundRight;
                    left = right - getWidth();
                }
                if (getTop() + deltaY < boundTop) {
                    top = boundTop;
                    bottom = top + getHeight();
                } else if (getBottom() + deltaY > screenHeight - boundBottom) {
                    bottom = screenHeight - boundBottom;
                    top = bottom - getHeight();
                }
                layout(left, top, right, bottom);
                Logger.i("touch x = " + relativeX + "    y = " + relativeY
                        + "   startx = " + startX + "    starty " + startY);
                // A step counts as movement only if either axis changes by more than 2 px.
                boolean exceed = Math.abs(deltaX) > 2 || Math.abs(deltaY) > 2;
                moved = exceed ? true : false;

                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                long timeSpan = System.currentTimeMillis() - pressTime;
                Logger.i("touch getRight()" + " = " + getRight() + "    getLeft() = " + getLeft() +
                        "   getTop() = " + getTop() + "    starty " + startY + "  timeSpan = " + timeSpan +
                        "\nwindowWidth = " + screenWidth + "   getWidth() = " + getWidth() +
                        "   windowHeight = " + screenHeight + "   getHeight() = " + getHeight());

                // getRight - getWidth/2 is the horizontal centre. Example: on a 1080 px wide
                // screen a centre at 500 is at most 540, so the view slides left by -(getLeft -
                // boundLeft); otherwise it slides right by the gap to screenWidth - boundRight.
                if ((getRight() - getWidth() / 2) <= (screenWidth / 2)) {
                    slideDistance = -(getLeft() - boundLeft);
                } else {
                    slideDistance = screenWidth - boundRight - getRight();
                }

                if (animationEnabled) {
                    // The translation only moves the drawn image and keeps it there through
                    // setFillAfter. Without animation, snapToEdge changes the layout right away.
                    TranslateAnimation animation = new TranslateAnimation(0, slideDistance, 0f, 0f);
                    animation.setDuration(duration);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new SnapAnimationListener(this));
                    startAnimation(animation);
                } else {
                    snapToEdge();
                }

                // A click needs the last step to have moved 2 px or less, and the press to have
                // lasted under 100 ms.
                if (!moved && timeSpan < 100) {
                    if (clickListener != null) {
                        clickListener.onClick(which(event));
                    }
                    Logger.i("zzzzzzzzzzz  clicked....");
                }
                break;
            default:
                break;
        }
        // Returning true consumes every event, so DOWN is claimed and the later MOVE and UP events
        // reach this view.
        return true;
    }

    /**
     * Uses the same centre test as ACTION_UP to pick the edge and keeps the current top and
     * bottom. Each call persists the resulting left and top.
     */
    final void snapToEdge() {
        int left, top = getTop();
        if ((getRight() - getWidth() / 2) <= (screenWidth / 2)) {
            left = boundLeft ;
            layout(left, top, boundLeft + getWidth(), getBottom());
        } else {
            left = screenWidth - getWidth() - boundRight;
            layout(left, top, screenWidth - boundRight, getBottom());
        }
        Logger.i("stop left = " + left + "   stop top = " + top);

        PreferenceStore.make(context).setIntData("drugad_last_left", left);
        PreferenceStore.make(context).setIntData("drugad_last_top", top);
    }

    /** 点中的是内容（第一个子View）还是关闭按钮 */
    public static final int VIEW_CONTENT = 0;
    public static final int VIEW_CLOSE = 1;

    /**
     * Children are checked from last down to index 1, so the first child never counts. Any visible
     * later child whose bounds contain the touch point, in this view's coordinates, yields
     * VIEW_CLOSE.
     */
    private int which(MotionEvent event) {
        for (int i = getChildCount() - 1; i > 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && event.getX() >= child.getLeft()
                    && event.getX() < child.getRight() && event.getY() >= child.getTop()
                    && event.getY() < child.getBottom()) {
                return VIEW_CLOSE;
            }
        }
        return VIEW_CONTENT;
    }

    public interface onDragViewClickListener {
        void onClick(int which);
    }
}
