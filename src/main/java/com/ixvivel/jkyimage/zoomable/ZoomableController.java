package com.ixvivel.jkyimage.zoomable;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * 双指缩放、放大后单指拖动；变换以 Matrix 给出，缩放在 1～maxScale 之间
 */
public class ZoomableController {
    private final Matrix transform = new Matrix();
    /**
     * Default upper zoom limit, 3x; the lower limit is fixed at 1x.
     */
    private float maxScale = 3f;
    private float scale = 1f;
    private float lastX, lastY, lastDistance;
    private int viewWidth, viewHeight;

    public static ZoomableController newInstance() {
        return new ZoomableController();
    }

    /**
     * Needed by limitTranslation; while both sizes are 0 the allowed translation range is a single
     * point.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setMaxScaleFactor(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getScaleFactor() {
        return scale;
    }

    public Matrix getTransform() {
        return transform;
    }

    public void reset() {
        transform.reset();
        scale = 1f;
    }

    /** 返回变换是否改变 */
    public boolean onTouchEvent(MotionEvent event) {
        boolean changed = false;
        int count = event.getPointerCount();
        // With one pointer that pointer is the focus; with two or more, the midpoint of the first
        // two is used.
        float x = event.getX(0), y = event.getY(0);
        float distance = 0;
        if (count > 1) {
            x = (event.getX(0) + event.getX(1)) / 2;
            y = (event.getY(0) + event.getY(1)) / 2;
            distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // lastDistance is 0 right after a pointer change that leaves one finger, which
                // avoids a jump in scale.
                if (count > 1 && lastDistance > 0) {
                    // Clamps the step so scale stays within 1..maxScale. Example: scale 2, max 3,
                    // pinch ratio 2 gives factor min(1.5, 2) = 1.5, so scale becomes 3.
                    float factor = Math.max(1f / scale, Math.min(maxScale / scale, distance / lastDistance));
                    transform.postScale(factor, factor, x, y);
                    scale *= factor;
                    changed = true;
                }
                // One-finger drags pan only while zoomed in; at 1x they leave the transform alone.
                if (count > 1 || scale > 1f) {
                    transform.postTranslate(x - lastX, y - lastY);
                    changed = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Recomputes the focus from the fingers that remain, so the next MOVE does not
                // jump toward the lifted one.
                int up = event.getActionIndex();
                int a = up == 0 ? 1 : 0;
                x = event.getX(a);
                y = event.getY(a);
                distance = 0;
                if (count > 2) {
                    // Second remaining pointer: index 2 if pointer 0 or 1 lifted, otherwise index
                    // 1.
                    int b = up <= 1 ? 2 : 1;
                    x = (event.getX(a) + event.getX(b)) / 2;
                    y = (event.getY(a) + event.getY(b)) / 2;
                    distance = (float) Math.hypot(event.getX(a) - event.getX(b), event.getY(a) - event.getY(b));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the gesture ends at 1x with some offset left, snap back to the identity.
                if (scale <= 1f && !transform.isIdentity()) {
                    reset();
                    changed = true;
                }
                break;
            // DOWN and POINTER_DOWN still fall through to update last*, setting a fresh baseline
            // for the next MOVE.
            default:
                break;
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
        if (changed) {
            // Only run when the transform changed, so idle events do not nudge it.
            limitTranslation();
        }
        return changed;
    }

    /** 放大后图片不离开视图的边 */
    private void limitTranslation() {
        float[] values = new float[9];
        transform.getValues(values);
        // Translation must lie in [size*(1-scale), 0]. Example: width 1000 at scale 2 allows x
        // from -1000 to 0.
        float minX = viewWidth * (1 - scale), minY = viewHeight * (1 - scale);
        float dx = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X])) - values[Matrix.MTRANS_X];
        float dy = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y])) - values[Matrix.MTRANS_Y];
        transform.postTranslate(dx, dy);
    }
}
