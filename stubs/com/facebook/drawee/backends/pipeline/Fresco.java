// Stand-in for Fresco's entry point (Fresco is not served): holds the one ImagePipeline.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {
    private static ImagePipeline imagePipeline;

    public static synchronized void initialize(Context context) {
        // A new application (e.g. a new test) gets a new pipeline.
        if (imagePipeline == null || imagePipeline.getContext() != context.getApplicationContext()) {
            imagePipeline = new ImagePipeline(context);
        }
    }

    public static synchronized ImagePipeline getImagePipeline() {
        if (imagePipeline == null) {
            throw new NullPointerException("ImagePipeline was not initialized (Fresco.initialize)");
        }
        return imagePipeline;
    }
}
