/*
 * An animation view showing a head bitmap with fading arcs that move outward from the centre. A
 * worker thread started by start grows radius and advances ringOffset every 50 ms, then calls
 * postInvalidate. onDraw turns those two values into a series of arcs. Sizes and paint are set
 * when the window gains focus, and losing focus or detaching clears the volatile running flag that
 * ends the thread.
 */
package com.ts.zys.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivel.libs.tools.DensityUtil;
import com.ts.zys.R;

//智能医生聆听中动画
public class SmartDoctorListenerView extends View implements Runnable{
    private int viewWidth, viewHeight;
    /**
     * radius starts at -1, so onDraw draws nothing until the view is sized or started.
     */
    private float radius = -1, maxRadius;
    /**
     * ringMaxDp is the size, in dp, that radius jumps to when it is 1 or less.
     */
    private float ringOffset, ringMaxDp = 80;
    /**
     * Written on the UI thread and read by the worker loop, so volatile makes the stop visible
     * there.
     */
    private volatile boolean running = false;
    private Paint paint = new Paint();
    private int ringColor = 0xff4399da;//色值
    private int ringGap;
    private Bitmap headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_smart_doctor_head_small);
    private int headWidth = headBitmap.getWidth();
    private RectF rect = new RectF();

    public SmartDoctorListenerView(Context context) {
        this(context, null, 0);
    }

    public SmartDoctorListenerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartDoctorListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        if (!running) {
            // radius is reset to 0 here. The worker then jumps it to 80 dp on its first tick,
            // provided that is still below maxRadius.
            radius = 0;
            running = true;
            new Thread(this).start();
        }
    }

    public void stop(){
        running = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) return;
        // The head is centred horizontally, and its top sits at the vertical middle.
        canvas.drawBitmap(headBitmap, (viewWidth - headWidth) >> 1, viewHeight >> 1, null);
        // Rings start at ringOffset mod ringGap and are spaced ringGap apart, and alpha fades as
        // the offset nears radius. Example: radius 100, gap 30 and start 10 give alphas 229, 153
        // and 76, then 0 at 100, which ends the loop.
        float radiusOffset = ringOffset % ringGap;
        while (true) {
            int alpha = (int) ((1 - radiusOffset / radius) * 255);
            if (alpha <= 0) return;
            paint.setAlpha(alpha);
            rect.left = viewWidth - radiusOffset;
            rect.top = viewHeight - radiusOffset;
            rect.right = radiusOffset;
            rect.bottom = radiusOffset;
            // Draws an open stroke arc that starts at 40 degrees and sweeps 260 degrees
            // counter-clockwise.
            canvas.drawArc(rect, 40, -260, false, paint);
            radiusOffset += ringGap;
        }

    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Sizes are only known after layout, which is why they are read here rather than in the
        // constructor. radius and maxRadius become half of the smaller side.
        if (hasWindowFocus) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            ringGap = getResources().getDimensionPixelSize(R.dimen.x30);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.x2));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ringColor);
            final int width = viewWidth, height = viewHeight;
            if (width >= height) {
                radius = height / 2f;
                maxRadius = radius;
            } else {
                radius = width / 2f;
                maxRadius = radius;
            }
            ringOffset = radius % ringGap;
        } else {
            stop();
        }

    }

    @Override
    public void run() {
        // radius grows 1 px per tick until maxRadius, while ringOffset advances 2 px per tick and
        // wraps to radius mod ringGap once it passes radius. postInvalidate is used because this
        // runs off the UI thread; an interrupt is printed and the loop continues.
        while (running) {
            if (radius < maxRadius) {
                if (radius > 1f) {
                    radius += 1f;
                } else {
                    radius = DensityUtil.dip2px(getContext(), ringMaxDp);
                }
            }
            ringOffset += 2;
            if (ringOffset > radius) ringOffset = radius % ringGap;
            postInvalidate();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
