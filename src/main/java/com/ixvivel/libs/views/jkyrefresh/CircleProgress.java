package com.ixvivel.libs.views.jkyrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新的圆形进度，进度为0-100
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int mainProgress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#3B9BF5"));
        // 3 dp stroke.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setMainProgress(int progress) {
        // Clamped, so 150 becomes 100 and -5 becomes 0.
        mainProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the stroke width, so the stroke, centred on the oval edge, is not
        // clipped.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at 12 o'clock and runs clockwise. 50 gives a 180-degree arc.
        canvas.drawArc(oval, -90, 360f * mainProgress / 100, false, paint);
    }
}
