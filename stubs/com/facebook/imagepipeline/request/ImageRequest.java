// Stand-in for Fresco's ImageRequest (Fresco is not served): what to load and how to decode it.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.listener.RequestListener;

public class ImageRequest {
    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;
    private final RotationOptions rotationOptions;
    private final Postprocessor postprocessor;
    private final RequestListener requestListener;

    ImageRequest(ImageRequestBuilder b) {
        sourceUri = b.sourceUri;
        resizeOptions = b.resizeOptions;
        rotationOptions = b.rotationOptions;
        postprocessor = b.postprocessor;
        requestListener = b.requestListener;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public RotationOptions getRotationOptions() {
        return rotationOptions;
    }

    public Postprocessor getPostprocessor() {
        return postprocessor;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }
}
