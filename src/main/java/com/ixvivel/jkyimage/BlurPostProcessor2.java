package com.ixvivel.jkyimage;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.Postprocessor;

/**
 * JImageViewZoom 的模糊处理，与 JImageView 的 BlurPostProcessor 相同
 */
class BlurPostProcessor2 implements Postprocessor {
    private final Postprocessor blur;

    /**
     * The view argument is not used; blurring is handed entirely to a BlurPostProcessor built with
     * the same radius.
     */
    BlurPostProcessor2(JImageViewZoom view, int radius) {
        blur = new BlurPostProcessor(null, radius);
    }

    @Override
    public void process(Bitmap bitmap) {
        // Blurs the bitmap in place, as the wrapped processor does.
        blur.process(bitmap);
    }
}
