package com.ixvivel.jkyimage.core;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * 图片显示选项：设置后由 display 系列方法通过 JImageRequests 读取，生成请求、层级和控制器。
 * 链式调用后可直接 display。
 */
public interface ImageOptions extends ImageDisplay {
    ImageOptions setThumbnailUrl(String url);

    /**
     * Setters return this for chaining; a value of 0 keeps the image declared in the layout.
     */
    ImageOptions setLoadingImage(int loadingImage);

    ImageOptions setErrorImage(int errorImage);

    ImageOptions setRetryImage(int retryImage);

    /**
     * The per-image scale type setters below cover the loading, error, retry and actual image
     * separately.
     */
    ImageOptions setGlobalScaleType(ScalingUtils.ScaleType scaleType);

    ImageOptions setLoadingScaleType(ScalingUtils.ScaleType scaleType);

    ImageOptions setErrorScaleType(ScalingUtils.ScaleType scaleType);

    ImageOptions setRetryScaleType(ScalingUtils.ScaleType scaleType);

    ImageOptions setImageScaleType(ScalingUtils.ScaleType scaleType);

    /**
     * The focus point applies to the actual image only.
     */
    ImageOptions setImageFocusPoint(PointF imageFocusPoint);

    ImageOptions setImageColorFilter(ColorFilter colorFilter);

    /**
     * Read by JImageRequests.buildDraweeHierarchy; 0 means leave the hierarchy's image as it is.
     */
    int getLoadingImage();

    int getErrorImage();

    int getRetryImage();

    ScalingUtils.ScaleType getLoadingScaleType();

    ScalingUtils.ScaleType getErrorScaleType();

    ScalingUtils.ScaleType getRetryScaleType();

    /**
     * null means the hierarchy keeps its own actual image scale type.
     */
    ScalingUtils.ScaleType getImageScaleType();

    PointF getImageFocusPoint();

    /**
     * Applied to the hierarchy every time, even when null.
     */
    ColorFilter getImageColorFilter();

    /**
     * Used only on the main request; the thumbnail request gets no postprocessor.
     */
    Postprocessor getPostProcessor();

    ImageOptions setPostProcessor(Postprocessor processor);

    Uri getUrl();

    /**
     * null means no low-resolution request is built.
     */
    Uri getThumbnailUrl();

    boolean isTapToRetryEnabled();

    boolean isGifFirstFrame();

    RotationOptions getRotationOptions();

    /**
     * Applied to both the main and the thumbnail request.
     */
    ResizeOptions getResizeOptions();

    boolean getJPEGProgressive();

    ImageOptions asCircle();

    ImageOptions setBorder(int color, float width);

    void clearRoundingParams();

    Context getDraweeContext();

    ControllerListener getControllerListener();

    DraweeController getDraweeController();

    /**
     * JImageRequests changes this hierarchy in place rather than building a new one.
     */
    GenericDraweeHierarchy getDraweeHierarchy();

    /**
     * May be null when there is no thumbnail url.
     */
    ImageRequest getLowImageRequest();

    ImageRequest getImageRequest();

    RoundingParams getRoundingParams();

    ImageOptions setRoundingParmas(RoundingParams params);

    ImageOptions setControllerListener(ControllerListener listener);

    ImageOptions setCircle(int backgroundColor);

    ImageOptions setCornerRadius(float radius);

    ImageOptions setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft);

    ImageOptions setCornerRadius(float radius, int backgroundColor);

    boolean isGif();

    ImageOptions asGif(boolean gif);

    ImageOptions setGifFirstFrame(boolean show);

    ImageOptions setRetryEnabled(boolean enable);

    ImageOptions setRotateOptions(RotationOptions options);

    ImageOptions setResizeOptions(ResizeOptions options);

    ImageOptions setActualImageScaleType(ScalingUtils.ScaleType actualImageScaleType);

    ImageOptions setFadeDuration(int durationMs);

    ImageOptions setProgressBar(Drawable drawable);

    ImageOptions setJPEGProgressive(boolean enabled);
}
