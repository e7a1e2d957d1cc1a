/*
 * Zoomable Fresco drawee view that turns strings, resource ids, asset paths, file paths and base64
 * data into a Uri, then builds image requests and a controller for it through JImageRequests,
 * handing over this view, which also serves as its own ImageOptions. Most option setters only
 * store a field and return this for chaining, while the rounding, actual-image scale type, fade
 * and progress-bar setters write straight to the current hierarchy. Each display call rebuilds the
 * main request, the low-resolution request and the controller, so stored options should be set
 * before calling display. Empty or null input falls back to a controller built from the resource
 * placeholders, and download fetches the encoded bytes of the last built request.
 */
package com.ixvivel.jkyimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.ixvivel.jkyimage.core.DefaultImageConfig;
import com.ixvivel.jkyimage.core.ImageDisplay;
import com.ixvivel.jkyimage.core.ImageOptions;
import com.ixvivel.jkyimage.core.JImageRequests;
import com.ixvivel.jkyimage.download.DownloadCallback;
import com.ixvivel.jkyimage.zoomable.ZoomableDraweeView;

import java.io.File;

public class JImageViewZoom extends ZoomableDraweeView
        implements ImageDisplay, ImageOptions {

    /**
     * Set through asGif and setGifFirstFrame and read back through isGif and isGifFirstFrame.
     */
    private boolean gif;
    private boolean gifFirstFrame;
    /**
     * Both are null until display first builds them; download fetches whatever imageRequest holds
     * at the time it is called.
     */
    private ImageRequest imageRequest;
    private ImageRequest lowImageRequest;
    private DraweeController draweeController;
    /**
     * Null until a non-null Uri passes through display(Uri); a later null Uri overwrites it with
     * null before the placeholder is shown.
     */
    private Uri url = null;
    private Uri thumbnailUrl = null;
    private ControllerListener controllerListener;

    /**
     * Zero means no resource id; an image the XML sets stays 0 here, because readAttributes
     * records only that the attribute is present and fills in config defaults for the others.
     */
    private int loadingImage = 0;
    private ScalingUtils.ScaleType loadingScaleType;
    private int errorImage = 0;
    private ScalingUtils.ScaleType errorScaleType;
    private int retryImage = 0;
    private ScalingUtils.ScaleType retryScaleType;
    private ScalingUtils.ScaleType imageScaleType;
    private PointF focusPoint;
    private ColorFilter colorFilter;
    private boolean retryEnabled;
    private ResizeOptions resizeOptions;
    /**
     * Null until first read, when getRotationOptions fills in disabled rotation.
     */
    private RotationOptions rotationOptions;
    private boolean jpegProgressive;
    private Postprocessor postProcessor;

    /**
     * Every constructor ends in readAttributes, so defaults and the hierarchy are set up however
     * the view is created; the constructors without an AttributeSet pass null, which skips the XML
     * scan.
     */
    public JImageViewZoom(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public JImageViewZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public JImageViewZoom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public JImageViewZoom(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        readAttributes(context, null);
    }

    @Override
    public void display(Uri uri) {
        // The Uri is stored before the null check, so getUrl returns null after a null call.
        url = uri;
        if (url != null) {
            // The requests are assigned first so they are already in place when
            // buildDraweeController receives this view; setController then swaps in the new
            // controller.
            imageRequest = JImageRequests.buildImageRequestWithSource(this);
            lowImageRequest = JImageRequests.buildLowImageRequest(this);
            draweeController = JImageRequests.buildDraweeController(this);
            setController(draweeController);
        } else {
            showPlaceholder();
        }
    }

    @Override
    public void display(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Network, content and file schemes are handed over as is; any other non-empty string
            // is treated as a filesystem path, so asset or res strings end up on the placeholder.
            if (UriUtil.isNetworkUri(uri) || UriUtil.isLocalContentUri(uri) || UriUtil.isLocalFileUri(uri)) {
                display(uri);
                return;
            }
            // For example, a plain path to an existing regular file is rebuilt as a file Uri
            // through displayFile, while a missing file or a directory falls through to the
            // placeholder.
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                displayFile(url);
                return;
            }
        }
        showPlaceholder();
    }

    @Override
    public void displayRes(int res) {
        if (res != 0) {
            // The id becomes the path of a res-scheme Uri; id 0 is treated as no resource.
            display(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(res))
                    .build());
        } else {
            showPlaceholder();
        }
    }

    @Override
    public void displayAssets(String subPath) {
        if (!TextUtils.isEmpty(subPath)) {
            // The sub path is used as the path of an asset-scheme Uri without further checks.
            display(new Uri.Builder()
                    .scheme("asset")
                    .path(subPath)
                    .build());
        } else {
            showPlaceholder();
        }
    }

    @Override
    public void displayFile(String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            // Unlike display(String), no existence check is made here, so a missing path still
            // becomes a request.
            display(new Uri.Builder()
                    .scheme("file")
                    .path(localPath)
                    .build());
        } else {
            showPlaceholder();
        }
    }

    @Override
    public void displayBase64(String base64String) {
        if (!TextUtils.isEmpty(base64String)) {
            // The payload is labeled as PNG whatever its real encoding, and the string must be the
            // bare base64 body without its own data: prefix.
            display(Uri.parse("data:image/png;base64," + base64String));
        } else {
            showPlaceholder();
        }
    }

    @Override
    public ImageOptions setThumbnailUrl(String thumbnailUrl) {
        // An empty or null value keeps the previous thumbnail instead of clearing it.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            this.thumbnailUrl = Uri.parse(thumbnailUrl);
        }
        return this;
    }

    @Override
    public ImageOptions setLoadingImage(int loadingImage) {
        // Like the other field setters, this only stores the value and rebuilds nothing, so it
        // matters only to builder calls made afterwards.
        this.loadingImage = loadingImage;
        return this;
    }

    @Override
    public ImageOptions setErrorImage(int errorImage) {
        this.errorImage = errorImage;
        return this;
    }

    @Override
    public ImageOptions setRetryImage(int retryImage) {
        this.retryImage = retryImage;
        return this;
    }

    @Override
    public ImageOptions setGlobalScaleType(ScalingUtils.ScaleType scaleType) {
        // Sets all four scale types at once; a later per-state setter can override just one, e.g.
        // global FIT_CENTER then setErrorScaleType(CENTER) leaves the other three at FIT_CENTER.
        loadingScaleType = scaleType;
        errorScaleType = scaleType;
        retryScaleType = scaleType;
        imageScaleType = scaleType;
        return this;
    }

    @Override
    public ImageOptions setLoadingScaleType(ScalingUtils.ScaleType scaleType) {
        loadingScaleType = scaleType;
        return this;
    }

    @Override
    public ImageOptions setErrorScaleType(ScalingUtils.ScaleType scaleType) {
        errorScaleType = scaleType;
        return this;
    }

    @Override
    public ImageOptions setRetryScaleType(ScalingUtils.ScaleType scaleType) {
        retryScaleType = scaleType;
        return this;
    }

    @Override
    public ImageOptions setImageScaleType(ScalingUtils.ScaleType scaleType) {
        imageScaleType = scaleType;
        return this;
    }

    @Override
    public ImageOptions setImageFocusPoint(PointF focusPoint) {
        this.focusPoint = focusPoint;
        return this;
    }

    @Override
    public ImageOptions setImageColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        return this;
    }

    @Override
    public int getLoadingImage() {
        return loadingImage;
    }

    @Override
    public int getErrorImage() {
        return errorImage;
    }

    @Override
    public int getRetryImage() {
        return retryImage;
    }

    @Override
    public ScalingUtils.ScaleType getLoadingScaleType() {
        return loadingScaleType;
    }

    @Override
    public ScalingUtils.ScaleType getErrorScaleType() {
        return errorScaleType;
    }

    @Override
    public ScalingUtils.ScaleType getRetryScaleType() {
        return retryScaleType;
    }

    @Override
    public ScalingUtils.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    @Override
    public PointF getImageFocusPoint() {
        return focusPoint;
    }

    @Override
    public ColorFilter getImageColorFilter() {
        return colorFilter;
    }

    @Override
    public Postprocessor getPostProcessor() {
        return postProcessor;
    }

    @Override
    public ImageOptions setPostProcessor(Postprocessor postProcessor) {
        this.postProcessor = postProcessor;
        return this;
    }

    @Override
    public Uri getUrl() {
        return url;
    }

    @Override
    public Uri getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public boolean isTapToRetryEnabled() {
        return retryEnabled;
    }

    @Override
    public boolean isGifFirstFrame() {
        return gifFirstFrame;
    }

    @Override
    public RotationOptions getRotationOptions() {
        // Lazily defaults to disabled rotation, so passing null to setRotateOptions restores that
        // default on the next read.
        if (rotationOptions == null) {
            rotationOptions = RotationOptions.disableRotation();
        }
        return rotationOptions;
    }

    @Override
    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    @Override
    public boolean getJPEGProgressive() {
        return jpegProgressive;
    }

    @Override
    public ImageOptions asCircle() {
        // getRoundingParams starts from the hierarchy's current params, so rounding calls build on
        // each other: asCircle followed by setBorder gives a bordered circle.
        setRoundingParmas(getRoundingParams().setRoundAsCircle(true));
        return this;
    }

    @Override
    public ImageOptions setBorder(int borderColor, float borderWidth) {
        setRoundingParmas(getRoundingParams().setBorder(borderColor, borderWidth));
        return this;
    }

    @Override
    public void clearRoundingParams() {
        // Null removes rounding from the hierarchy, and the next rounding call then starts from a
        // fresh RoundingParams.
        setRoundingParmas(null);
    }

    @Override
    public Context getDraweeContext() {
        return getContext();
    }

    @Override
    public ControllerListener getControllerListener() {
        return controllerListener;
    }

    @Override
    public DraweeController getDraweeController() {
        return getController();
    }

    @Override
    public GenericDraweeHierarchy getDraweeHierarchy() {
        return getHierarchy();
    }

    @Override
    public ImageRequest getLowImageRequest() {
        return lowImageRequest;
    }

    @Override
    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    @Override
    public RoundingParams getRoundingParams() {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        // Never returns null, so callers can chain setters on the result; a fresh instance reaches
        // the hierarchy only once it is passed to setRoundingParmas.
        return roundingParams == null ? new RoundingParams() : roundingParams;
    }

    @Override
    public ImageOptions setRoundingParmas(RoundingParams roundingParams) {
        getHierarchy().setRoundingParams(roundingParams);
        return this;
    }

    @Override
    public ImageOptions setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
        return this;
    }

    @Override
    public ImageOptions setCircle(int overlayColor) {
        // OVERLAY_COLOR paints the corners in the given color instead of clipping them, so the
        // color has to match whatever lies behind the view.
        setRoundingParmas(getRoundingParams()
                .setRoundAsCircle(true)
                .setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
                .setOverlayColor(overlayColor));
        return this;
    }

    @Override
    public ImageOptions setCornerRadius(float radius) {
        setRoundingParmas(getRoundingParams().setCornersRadius(radius));
        return this;
    }

    @Override
    public ImageOptions setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setRoundingParmas(getRoundingParams().setCornersRadii(topLeft, topRight, bottomRight, bottomLeft));
        return this;
    }

    @Override
    public ImageOptions setCornerRadius(float radius, int overlayColor) {
        setRoundingParmas(getRoundingParams()
                .setCornersRadius(radius)
                .setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
                .setOverlayColor(overlayColor));
        return this;
    }

    @Override
    public boolean isGif() {
        return gif;
    }

    @Override
    public ImageOptions asGif(boolean isGif) {
        this.gif = isGif;
        return this;
    }

    @Override
    public ImageOptions setGifFirstFrame(boolean firstFrame) {
        this.gifFirstFrame = firstFrame;
        return this;
    }

    @Override
    public ImageOptions setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        return this;
    }

    @Override
    public ImageOptions setRotateOptions(RotationOptions options) {
        this.rotationOptions = options;
        return this;
    }

    @Override
    public ImageOptions setResizeOptions(ResizeOptions options) {
        this.resizeOptions = options;
        return this;
    }

    @Override
    public ImageOptions setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        // Unlike setImageScaleType, this writes to the current hierarchy at once rather than
        // storing a field.
        getHierarchy().setActualImageScaleType(scaleType);
        return this;
    }

    @Override
    public ImageOptions setFadeDuration(int duration) {
        getHierarchy().setFadeDuration(duration);
        return this;
    }

    @Override
    public ImageOptions setProgressBar(Drawable drawable) {
        // Null falls back to Fresco's default ProgressBarDrawable rather than removing the
        // progress bar.
        getHierarchy().setProgressBarImage(drawable == null ? new ProgressBarDrawable() : drawable);
        return this;
    }

    @Override
    public ImageOptions setJPEGProgressive(boolean progressive) {
        this.jpegProgressive = progressive;
        return this;
    }

    public ImageOptions setBlur(int blurRadius) {
        // Replaces any post processor set earlier, since only one is held.
        setPostProcessor(new BlurPostProcessor2(this, blurRadius));
        return this;
    }

    @Override
    public void download(DownloadCallback downloadCallback) {
        // Fetches the encoded bytes of the last built request, so display or a placeholder call
        // has to come first; CallerThreadExecutor runs the subscriber on whichever thread the
        // pipeline delivers results on.
        Fresco
                .getImagePipeline()
                .fetchEncodedImage(getImageRequest(), null)
                .subscribe(new ImageFetchSubscriber(this, downloadCallback), CallerThreadExecutor.getInstance());
    }

    private void showPlaceholder() {
        // Builds the request from the resource placeholders and installs a fresh controller;
        // lowImageRequest is not rebuilt here.
        imageRequest = JImageRequests.buildImageRequestWithResource(this);
        draweeController = JImageRequests.buildDraweeController(this);
        setController(draweeController);
    }

    // Images not set in the XML attributes fall back to the global defaults.
    private void readAttributes(Context context, AttributeSet attrs) {
        // Each flag records only that the attribute appears in the XML; its value is not read
        // here.
        boolean loadingImageIsSet = false;
        boolean retryImageIsSet = false;
        boolean errorImageIsSet = false;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.facebook.drawee.R.styleable.a);
            try {
                int indexCount = typedArray.getIndexCount();
                for (int i = 0; i < indexCount; i++) {
                    int attr = typedArray.getIndex(i);
                    if (attr == com.facebook.drawee.R.styleable.h) {
                        loadingImageIsSet = true;
                    } else if (attr == com.facebook.drawee.R.styleable.n) {
                        retryImageIsSet = true;
                    } else if (attr == com.facebook.drawee.R.styleable.e) {
                        errorImageIsSet = true;
                    }
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if the scan throws.
                typedArray.recycle();
            }
        }

        // Example: XML that gives only the loading image leaves loadingImage at 0 and takes
        // errorImage and retryImage from the config.
        DefaultImageConfig config = DefaultImageConfig.getInstance();
        if (!loadingImageIsSet) {
            loadingImage = config.loadingImage;
        }
        if (!errorImageIsSet) {
            errorImage = config.errorImage;
        }
        if (!retryImageIsSet) {
            retryImage = config.retryImage;
        }
        // Built last so the hierarchy sees the defaults just assigned.
        JImageRequests.buildDraweeHierarchy(this);
    }

}
