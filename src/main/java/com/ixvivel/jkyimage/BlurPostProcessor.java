package com.ixvivel.jkyimage;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.Postprocessor;

/**
 * 高斯模糊的近似：按半径做两遍盒式模糊（横向、纵向）。
 */
class BlurPostProcessor implements Postprocessor {
    private final int radius;

    BlurPostProcessor(JImageView view, int radius) {
        // A radius below 1 becomes 1, so each pixel averages at least 3 pixels per pass, or 2 at
        // an edge.
        this.radius = Math.max(1, radius);
    }

    @Override
    public void process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Horizontal pass: w pixels one apart per row, rows w apart. The vertical pass reuses the
        // routine on columns: h pixels w apart per column, columns one apart.
        blur(pixels, w, h, 1, w);
        blur(pixels, h, w, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    // Averages each line of `length` pixels (step apart) over a window of 2*radius+1.
    private void blur(int[] p, int length, int lines, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                // The line is copied first, so the averages read original values and not pixels
                // already blurred in this pass.
                line[i] = p[base + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window shrinks at the edges and n counts only the pixels inside it. With
                // radius 2, i = 0 averages 3 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int c = line[k];
                    // >>> keeps alpha unsigned. With >> any alpha over 127 would add a negative
                    // value.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                // Each channel average stays within 0..255, so the shifted channels never overlap.
                p[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
