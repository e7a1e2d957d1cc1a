/*
 * Draws five sine curves across the view's width, centred vertically and pinned to the midline at
 * both edges by a parabolic envelope. The first curve uses a thicker opaque stroke, while the
 * later ones are thinner, smaller and more transparent. Each onDraw advances the phase and calls
 * invalidate, so the waves scroll for as long as the view draws. updateAmplitude scales every
 * curve at once.
 */
package com.ts.zys.views.voicewave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivel.libs.tools.DensityUtil;

/**
 * 动画效果 渐进性 从大到小 移动
 */
public class VoiceWaveView extends View {

    /**
     * The same 0.0575 floor is applied in updateAmplitude.
     */
    private float amplitude = 0.0575f;
    private int waveColor = 0xff3dbb28;
    private Paint mainPaint, subPaint;
    private int step = 2;// 绘制间隔
    private Path wavePath;
    private int waveCount = 5;// 波线总条数
    private float frequency = 0.1875f;// 波长倍数
    private float phaseStep = -0.1875f;// 波动相位步进
    private float phase = phaseStep;// 波动相位
    /**
     * Field initializers run after the View constructor, so getContext() is already set here.
     */
    private float strokeWidth = DensityUtil.dip2px(getContext(), 1);
    private float thinStrokeWidth = DensityUtil.dip2px(getContext(), 0.5f);

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainPaint = new Paint();
        mainPaint.setStrokeWidth(strokeWidth);
        mainPaint.setAntiAlias(true);
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setColor(waveColor);

        subPaint = new Paint();
        subPaint.setStrokeWidth(thinStrokeWidth);
        subPaint.setAntiAlias(true);
        subPaint.setStyle(Paint.Style.STROKE);
        subPaint.setColor(waveColor);

        wavePath = new Path();
    }

    /** 更新声音振幅值 */
    public void updateAmplitude(float amplitude) {
        this.amplitude = Math.max(amplitude, 0.0575f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < waveCount; i++) {
            float half = height / 2f;
            float mid = width / 2f;
            // Peak displacement at the center is a quarter of the height, minus 4px, times amp.
            float extra = half / 2 - 4;
            float rate = 1 - i * 1f / waveCount;
            // rate runs 1, 0.8, 0.6, 0.4, 0.2, giving amplitude factors 1, 0.7, 0.4, 0.1 and −0.2,
            // so the last curve is drawn inverted.
            float amp = (1.5f * rate - 0.5f) * amplitude;
            // Curve 1 gets alpha 0.867 (221 of 255) and curve 4 gets 0.467 (119). The cap of 1
            // only affects curve 0, which uses mainPaint anyway.
            float alpha = (float) Math.min(1, rate / 3 * 2 + 1f / 3);
            if (i != 0) {
                subPaint.setAlpha((int) (alpha * 255));
            }
            wavePath.reset();
            // Looping to width + step makes the last point reach the right edge: with step 2 and
            // width 1080, x ends at 1080.
            for (int x = 0; x < (width + step); x += step) {
                // The envelope is 0 at x = 0 and x = width and 1 at the center, so every curve
                // meets the midline at both edges.
                float base = 1 - (float) Math.pow(1 / mid * (x - mid), 2);
                // Across the full width the angle reaches 180 × 0.1875 / π ≈ 10.74 radians, which
                // is about 1.7 cycles.
                float sin = (float) Math.sin(x * 180 * frequency / (Math.PI * width) + phase);
                float y = base * extra * amp * sin + half;
                if (x == 0) {
                    wavePath.moveTo(x, y);
                } else {
                    wavePath.lineTo(x, y);
                }
            }
            if (i == 0) {
                canvas.drawPath(wavePath, mainPaint);
            } else {
                canvas.drawPath(wavePath, subPaint);
            }
        }
        // The phase moves by −0.1875 radians per frame, scrolling the waves; invalidate then
        // requests the next frame.
        phase += phaseStep;
        invalidate();
    }
}
