package com.ts.zys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 症状面板里的一段圆环：从 startAngle 画 sweepAngle 度，中间写病例数；highlight 为真时用醒目色
 */
public class LoadingCircleView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float startAngle;
	private float sweepAngle;
	private int count;
	private boolean highlight;

	public LoadingCircleView(Context context) {
		this(context, null);
	}

	public LoadingCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(float startAngle, float sweepAngle, int count, boolean highlight) {
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		this.count = count;
		this.highlight = highlight;
		// Redraws with the new arc and count.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is an eighth of the width, and the oval is inset by that much; e.g. 80 px
		// wide gives a 10 px ring.
		float stroke = getWidth() / 8f;
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		// The full grey ring is drawn first, so the coloured arc lands on top of it.
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(highlight ? Color.parseColor("#F16765") : Color.parseColor("#F2793E"));
		// Angles are in degrees as Canvas.drawArc takes them: 0 is at three o'clock and positive
		// sweeps go clockwise.
		canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(getHeight() / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline is lowered by a third of the text size so the number sits roughly centred.
		canvas.drawText(String.valueOf(count), getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
