// Stand-in for Fresco's ImageRequestBuilder (Fresco is not served); progressive JPEG rendering is
// accepted and not used.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.listener.RequestListener;

public class ImageRequestBuilder {
    Uri sourceUri;
    ResizeOptions resizeOptions;
    RotationOptions rotationOptions;
    Postprocessor postprocessor;
    RequestListener requestListener;

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        ImageRequestBuilder b = new ImageRequestBuilder();
        b.sourceUri = uri;
        return b;
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions options) {
        resizeOptions = options;
        return this;
    }

    public ImageRequestBuilder setRotationOptions(RotationOptions options) {
        rotationOptions = options;
        return this;
    }

    public ImageRequestBuilder setPostprocessor(Postprocessor processor) {
        postprocessor = processor;
        return this;
    }

    /**
     * Ignored: images appear only once fully decoded, never as progressive JPEG passes.
     */
    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        return this;
    }

    public ImageRequestBuilder setRequestListener(RequestListener listener) {
        requestListener = listener;
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(this);
    }
}
