package com.ts.zys.views.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向刻度尺：左右拖动选择整数刻度，中线所指为当前值
 */
public class JRulerView extends View {
    /** 刻度范围 */
    private int minScale = 0, maxScale = 250;
    private int currentScale = 100;
    /** 相邻刻度的间距(px) */
    private final float gap;
    private float downX;
    private int downScale;
    private Callback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface Callback {
        void onValueChange(int selectedValue);

        void onStartScroll();

        void onStopScroll();
    }

    public JRulerView(Context context) {
        this(context, null);
    }

    public JRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp in pixels. For example, density 3 gives 30 px.
        gap = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCurrentScale(int scale) {
        // Clamped to [minScale, maxScale]. No callback fires for changes made in code.
        currentScale = Math.max(minScale, Math.min(maxScale, scale));
        invalidate();
    }

    public int getCurrentScale() {
        return currentScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Each move is measured from the down point, not from the last move, so rounding
                // errors do not add up.
                downScale = currentScale;
                if (callback != null) {
                    callback.onStartScroll();
                }
                // Returning true on DOWN is what makes the following MOVE and UP events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left raises the value. For example, with gap 30 px a 95 px drag left
                // gives +3 (95/30 rounds to 3).
                int scale = Math.max(minScale, Math.min(maxScale, downScale + Math.round((downX - event.getX()) / gap)));
                // The callback fires only when the integer value really changes.
                if (scale != currentScale) {
                    currentScale = scale;
                    invalidate();
                    if (callback != null) {
                        callback.onValueChange(currentScale);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onStopScroll();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        int height = getHeight();
        paint.setColor(Color.GRAY);
        // Every scale is looped over but only ticks inside the view are drawn. Every tenth tick is
        // half the height and the rest are a quarter.
        for (int scale = minScale; scale <= maxScale; scale++) {
            float x = center + (scale - currentScale) * gap;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            canvas.drawLine(x, 0, x, scale % 10 == 0 ? height / 2f : height / 4f, paint);
        }
        paint.setColor(Color.GREEN);
        // The centre line marks the current value.
        canvas.drawLine(center, 0, center, height * 0.6f, paint);
    }
}
