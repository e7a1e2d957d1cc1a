package com.ixvivel.jkyimage.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放的 Drawee：触摸交给 ZoomableController，绘制时套上它的变换
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    /**
     * Called during field initialisation, before a subclass's own fields are set, so an override
     * must not depend on them.
     */
    private final ZoomableController zoomableController = createControllerBuilder();
    private boolean allowTouchInterceptionWhileZoomed = true;

    public ZoomableDraweeView(Context context) {
        super(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * Each constructor leaves the hierarchy set up by SimpleDraweeView; the zoom controller is
     * already created by then.
     */
    protected Class<?> getLogTag() {
        return ZoomableDraweeView.class;
    }

    protected ZoomableController createControllerBuilder() {
        return ZoomableController.newInstance();
    }

    public ZoomableController getZoomableController() {
        return zoomableController;
    }

    /** false 时放大后父视图（如 ViewPager）不拦截滑动 */
    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The controller needs the view size to limit panning.
        zoomableController.setViewSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Redraws only when the transform actually changed.
        if (zoomableController.onTouchEvent(event)) {
            invalidate();
        }
        ViewParent parent = getParent();
        if (parent != null) {
            // Evaluated on every event, so the parent may intercept again as soon as the image is
            // back at 1x.
            parent.requestDisallowInterceptTouchEvent(
                    !allowTouchInterceptionWhileZoomed && zoomableController.getScaleFactor() > 1f);
        }
        // The superclass still gets the event, but true is always returned so this view receives
        // the whole gesture.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the zoom transform from affecting anything drawn after this
        // view.
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
