package com.ixvivel.jkyimage.core;

import android.content.res.Resources;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 由 ImageOptions 的各项设置生成 Fresco 的层级、请求和控制器。
 */
public class JImageRequests {

    /** 把非 0 的加载中/失败/重试图片写入视图的层级；为 0 的保留布局中声明的图片。 */
    public static void buildDraweeHierarchy(ImageOptions options) {
        // Each image is set only when its id is non-zero, so layout attributes survive unset
        // options.
        GenericDraweeHierarchy hierarchy = options.getDraweeHierarchy();
        Resources res = options.getDraweeContext().getResources();
        if (options.getLoadingImage() != 0) {
            hierarchy.setPlaceholderImage(res.getDrawable(options.getLoadingImage()), options.getLoadingScaleType());
        }
        if (options.getErrorImage() != 0) {
            hierarchy.setFailureImage(res.getDrawable(options.getErrorImage()), options.getErrorScaleType());
        }
        if (options.getRetryImage() != 0) {
            hierarchy.setRetryImage(res.getDrawable(options.getRetryImage()), options.getRetryScaleType());
        }
    }

    /**
     * Main request: resize, rotation, postprocessor and progressive JPEG all come from options.
     */
    public static ImageRequest buildImageRequestWithSource(ImageOptions options) {
        return ImageRequestBuilder.newBuilderWithSource(options.getUrl())
                .setResizeOptions(options.getResizeOptions())
                .setRotationOptions(options.getRotationOptions())
                .setPostprocessor(options.getPostProcessor())
                .setProgressiveRenderingEnabled(options.getJPEGProgressive())
                .build();
    }

    /** 缩略图请求，没有缩略图时为 null。 */
    public static ImageRequest buildLowImageRequest(ImageOptions options) {
        // No thumbnail means no low-resolution request; the controller receives null for it.
        if (options.getThumbnailUrl() == null) {
            return null;
        }
        // Only the resize options carry over to the thumbnail, not rotation or the postprocessor.
        return ImageRequestBuilder.newBuilderWithSource(options.getThumbnailUrl())
                .setResizeOptions(options.getResizeOptions())
                .build();
    }

    /** 只显示占位图的请求（无图片地址，为 null）。 */
    public static ImageRequest buildImageRequestWithResource(ImageOptions options) {
        // Always null, so only the placeholder images from the hierarchy are shown.
        return null;
    }

    /**
     * Updates the shared hierarchy as a side effect before building the controller.
     */
    public static DraweeController buildDraweeController(ImageOptions options) {
        GenericDraweeHierarchy hierarchy = options.getDraweeHierarchy();
        // A null scale type leaves the hierarchy's current one in place.
        if (options.getImageScaleType() != null) {
            hierarchy.setActualImageScaleType(options.getImageScaleType());
        }
        // Set unconditionally, so a null filter from options replaces whatever filter was set
        // before.
        hierarchy.setActualImageColorFilter(options.getImageColorFilter());
        // Takes the requests already built on options, so they must be built before this call.
        return new PipelineDraweeController(options.getImageRequest(), options.getLowImageRequest(),
                options.getControllerListener(), options.isTapToRetryEnabled());
    }
}
