package com.ixvivel.libs.wave;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 说话时在SurfaceView上画声波：start后每50毫秒按当前音量重画一帧，stop停止，returnBg清空
 */
public class WaveDrawer {

    /**
     * Frames are posted to the main looper, whatever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;
    private float phase;
    private Runnable frame;

    public WaveDrawer() {
        paint.setColor(0xFF3DBB28);
        paint.setStrokeWidth(3);
    }

    public void setVolumn(int volume) {
        this.volume = volume;
    }

    public void start(final SurfaceView surfaceView) {
        // Cancels any running loop first so only one loop runs at a time.
        stop(surfaceView);
        frame = new Runnable() {
            @Override
            public void run() {
                draw(surfaceView.getHolder());
                phase += 0.3f;
                // Reschedules itself every 50 ms until stop removes it.
                handler.postDelayed(this, 50);
            }
        };
        handler.post(frame);
    }

    public void stop(SurfaceView surfaceView) {
        if (frame != null) {
            handler.removeCallbacks(frame);
            frame = null;
        }
    }

    public void returnBg(SurfaceView surfaceView) {
        Canvas canvas = lock(surfaceView.getHolder());
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
    }

    private void draw(SurfaceHolder holder) {
        Canvas canvas = lock(holder);
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int width = canvas.getWidth();
        float middle = canvas.getHeight() / 2f;
        // Grows with volume and is capped at half the height; e.g. height 200 and volume 5 give
        // 4+50 = 54.
        float amplitude = Math.min(middle, 4 + volume * middle / 10f);
        float lastY = middle;
        // One segment every 4px; the per-frame phase step makes the wave move.
        for (int x = 1; x < width; x += 4) {
            float y = middle + (float) (amplitude * Math.sin(x / 30f + phase));
            canvas.drawLine(x - 4, lastY, x, y, paint);
            lastY = y;
        }
        holder.unlockCanvasAndPost(canvas);
    }

    private static Canvas lock(SurfaceHolder holder) {
        try {
            return holder.lockCanvas();
        } catch (Exception e) {
            return null;
        }
    }
}
