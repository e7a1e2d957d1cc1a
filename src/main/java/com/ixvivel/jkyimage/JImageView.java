/*
 * An image view that turns URLs, file paths, resources, assets and base64 text into image requests
 * and hands them to the inherited drawee machinery. Option setters only store values in fields, or
 * push them straight into the current hierarchy, and return the view for chaining. A later display
 * call passes the view itself to JImageRequests, which reads those stored options through the
 * getters to build the main request, a low-resolution request and a controller. Empty or unusable
 * input falls back to a request built from the resource options, so options should be set before
 * calling display.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.ixvivel.jkyimage.download.DownloadCallback;
import com.ixvivel.jkyimage.core.DefaultImageConfig;
import com.ixvivel.jkyimage.core.ImageDisplay;
import com.ixvivel.jkyimage.core.ImageOptions;
import com.ixvivel.jkyimage.core.JImageRequests;

import java.io.File;

/**
 * Acts as both the display entry point and the options source that the JImageRequests builders
 * read back from the same object.
 */
public class JImageView extends SimpleDraweeView implements ImageDisplay, ImageOptions{
    /**
     * Last URI passed to display(Uri); null after display(null).
     */
    private Uri url = null;
    private Uri thumbnailUrl = null;
    /**
     * Drawable resource ids where 0 means none is set; init fills them from DefaultImageConfig
     * unless the layout XML supplied them.
     */
    private int loadingImage = 0;
    private int errorImage = 0;
    private int retryImage = 0;

    private ScalingUtils.ScaleType loadingScaleType;
    private ScalingUtils.ScaleType errorScaleType;
    private ScalingUtils.ScaleType retryScaleType;
    private ScalingUtils.ScaleType imageScaleType;
    private PointF imageFocusPoint;
    private ColorFilter imageColorFilter;
    private Postprocessor postProcessor;

    private DraweeController draweeController;
    private ControllerListener controllerListener;
    private ImageRequest lowImageRequest;
    private ImageRequest imageRequest;
    private boolean gif;
    private boolean retryEnabled;
    private boolean gifFirstFrame;
    /**
     * Stays null until getRotationOptions first runs, which then caches a default.
     */
    private RotationOptions rotationOptions;
    private ResizeOptions resizeOptions;
    private boolean jpegProgressive;

    public JImageView(Context context) {
        super(context);
        init(context, null);
    }

    public JImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public JImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public JImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context, null);
    }

    /**
     * Every constructor calls this after super, so the hierarchy from the superclass exists before
     * buildDraweeHierarchy is handed this view.
     */
    private void init(Context context, AttributeSet attrs) {
        boolean loadingImageSet = false;
        boolean errorImageSet = false;
        boolean retryImageSet = false;
        if(attrs != null){
            // The TypedArray is recycled in the finally block, so it is released even when reading
            // an attribute throws.
            TypedArray a = context.obtainStyledAttributes(attrs, com.facebook.drawee.R.styleable.a);
            try{
                int n = a.getIndexCount();
                for(int i=0; i<n; i++){
                    int attr = a.getIndex(i);
                    // Only records which of these attributes appear in the XML; their values are
                    // not read here.
                    if(attr == com.facebook.drawee.R.styleable.h){
                        loadingImageSet = true;
                    }else if(attr == com.facebook.drawee.R.styleable.n){
                        retryImageSet = true;
                    }else if(attr == com.facebook.drawee.R.styleable.e){
                        errorImageSet = true;
                    }
                }
            }finally {
                a.recycle();
            }
        }

        DefaultImageConfig config = DefaultImageConfig.getInstance();
        // If the XML supplied this attribute, the field stays 0 and the config default is skipped.
        if(!loadingImageSet){
            loadingImage = config.loadingImage;
        }
        if(!errorImageSet){
            errorImage = config.errorImage;
        }
        if(!retryImageSet){
            retryImage = config.retryImage;
        }
        // Runs last, so the builder sees the defaults just applied.
        JImageRequests.buildDraweeHierarchy(this);
    }

    // ImageDisplay
    @Override
    public void display(Uri uri) {
        url = uri;
        if(url != null){
            // Both request fields are assigned before buildDraweeController is handed this view,
            // so getImageRequest and getLowImageRequest return the new requests during that call.
            imageRequest = JImageRequests.buildImageRequestWithSource(this);
            lowImageRequest = JImageRequests.buildLowImageRequest(this);

            draweeController = JImageRequests.buildDraweeController(this);
            setController(draweeController);
        }else {
            // A null URI still builds and sets a controller, using the resource-based request
            // instead of leaving the old image on screen.
            displayPlaceholder();
        }
    }

    @Override
    public void display(String url) {
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            // URIs with a recognised network, content or file scheme go straight through; anything
            // else is tried as a plain filesystem path.
            if(UriUtil.isNetworkUri(uri) || UriUtil.isLocalContentUri(uri) || UriUtil.isLocalFileUri(uri)){
                display(uri);
            }else{
                // For example, "/sdcard/a.jpg" parses without a scheme, so it reaches this branch;
                // if it names an existing regular file it becomes a file URI, while a directory or
                // a missing path shows the placeholder.
                File file = new File(url);
                if(file.exists() && file.isFile()){
                    displayFile(url);
                }else{
                    displayPlaceholder();
                }
            }
        }else{
            displayPlaceholder();
        }
    }

    @Override
    public void displayRes(int res) {
        if(res != 0){
            // The id is written as decimal text in the path, so res 2130837505 becomes a "res" URI
            // with path "2130837505"; id 0 cannot name a resource and goes to the placeholder.
            display((new Uri.Builder()).scheme("res").path(String.valueOf(res)).build());
        }else {
            displayPlaceholder();
        }
    }

    @Override
    public void displayAssets(String asset) {
        if(!TextUtils.isEmpty(asset)){
            display((new Uri.Builder()).scheme("asset").path(asset).build());
        }else {
            displayPlaceholder();
        }
    }

    @Override
    public void displayFile(String file) {
        if(!TextUtils.isEmpty(file)){
            display((new Uri.Builder()).scheme("file").path(file).build());
        }else {
            displayPlaceholder();
        }
    }

    @Override
    public void displayBase64(String base64) {
        if(!TextUtils.isEmpty(base64)){
            // The data URI always declares image/png, whatever format the encoded bytes are.
            display(Uri.parse("data:image/png;base64," + base64));
        }else {
            displayPlaceholder();
        }
    }

    // ImageOptions
    @Override
    public ImageOptions setThumbnailUrl(String url) {
        // A null or empty value leaves any earlier thumbnail in place rather than clearing it.
        if(!TextUtils.isEmpty(url)){
            thumbnailUrl = Uri.parse(url);
        }
        return this;
    }

    @Override
    public ImageOptions setLoadingImage(int loadingImage) {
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

    /**
     * Overwrites all four scale types; call the specific setters afterwards to override one of
     * them.
     */
    @Override
    public ImageOptions setGlobalScaleType(ScalingUtils.ScaleType scaleType) {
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
    public ImageOptions setImageFocusPoint(PointF imageFocusPoint) {
        this.imageFocusPoint = imageFocusPoint;
        return this;
    }

    @Override
    public ImageOptions setImageColorFilter(ColorFilter colorFilter) {
        this.imageColorFilter = colorFilter;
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
        return imageFocusPoint;
    }

    @Override
    public ColorFilter getImageColorFilter() {
        return imageColorFilter;
    }

    @Override
    public Postprocessor getPostProcessor() {
        return postProcessor;
    }

    @Override
    public ImageOptions setPostProcessor(Postprocessor processor) {
        postProcessor = processor;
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
        // Defaults to disabled rotation and caches that object, so later calls return the same
        // instance until setRotateOptions replaces it.
        if(rotationOptions == null){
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
        // Builds on the hierarchy's current params, so earlier settings such as a border are kept.
        setRoundingParmas(getRoundingParams().setRoundAsCircle(true));
        return this;
    }

    @Override
    public ImageOptions setBorder(int color, float width) {
        setRoundingParmas(getRoundingParams().setBorder(color, width));
        return this;
    }

    @Override
    public void clearRoundingParams() {
        // Passing null to the hierarchy removes rounding entirely, undoing asCircle, setBorder,
        // setCircle and every setCornerRadius.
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

    /**
     * Returns the hierarchy's own params object when one exists, so the rounding helpers modify it
     * and then set it again; only when none exists is a fresh one made. Calls therefore
     * accumulate, e.g. asCircle then setBorder gives a bordered circle.
     */
    @Override
    public RoundingParams getRoundingParams() {
        RoundingParams ph = getHierarchy().getRoundingParams();
        if(ph == null){
            ph = new RoundingParams();
        }
        return ph;
    }

    @Override
    public ImageOptions setRoundingParmas(RoundingParams params) {
        getHierarchy().setRoundingParams(params);
        return this;
    }

    @Override
    public ImageOptions setControllerListener(ControllerListener listener) {
        controllerListener = listener;
        return this;
    }

    // Extensions
    @Override
    public ImageOptions setCircle(int backgroundColor) {
        // The OVERLAY_COLOR method paints the area outside the circle with backgroundColor instead
        // of clipping the bitmap, so the color should match what lies behind the view.
        setRoundingParmas(getRoundingParams().setRoundAsCircle(true).setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR).setOverlayColor(backgroundColor));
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
    public ImageOptions setCornerRadius(float radius, int backgroundColor) {
        // Same overlay approach as setCircle, applied to rounded corners with one radius for all
        // four.
        setRoundingParmas(getRoundingParams().setCornersRadius(radius).setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR).setOverlayColor(backgroundColor));
        return this;
    }

    @Override
    public boolean isGif() {
        return gif;
    }

    @Override
    public ImageOptions asGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    @Override
    public ImageOptions setGifFirstFrame(boolean show) {
        gifFirstFrame = show;
        return this;
    }

    @Override
    public ImageOptions setRetryEnabled(boolean enable) {
        retryEnabled = enable;
        return this;
    }

    @Override
    public ImageOptions setRotateOptions(RotationOptions options) {
        rotationOptions = options;
        return this;
    }

    @Override
    public ImageOptions setResizeOptions(ResizeOptions options) {
        resizeOptions = options;
        return this;
    }

    @Override
    public ImageOptions setActualImageScaleType(ScalingUtils.ScaleType actualImageScaleType) {
        // Unlike setImageScaleType, this changes the hierarchy immediately instead of storing a
        // value for the next request build.
        getHierarchy().setActualImageScaleType(actualImageScaleType);
        return this;
    }

    @Override
    public ImageOptions setFadeDuration(int durationMs) {
        getHierarchy().setFadeDuration(durationMs);
        return this;
    }

    @Override
    public ImageOptions setProgressBar(Drawable drawable) {
        // A null drawable installs a default ProgressBarDrawable rather than removing the progress
        // bar.
        getHierarchy().setProgressBarImage(drawable == null ? new ProgressBarDrawable():
                drawable);
        return this;
    }

    @Override
    public ImageOptions setJPEGProgressive(boolean enabled) {
        jpegProgressive = enabled;
        return this;
    }

    /**
     * Replaces any postprocessor set earlier and, like the other stored options, affects only
     * requests built by a later display call; it is declared only on this class, not through
     * ImageOptions.
     */
    public ImageOptions setBlur(int radius) {
        setPostProcessor(new BlurPostProcessor(this, radius));
        return this;
    }

    @Override
    public void download(final DownloadCallback callback){
        // Fetches the encoded bytes of the request built by the last display or placeholder call;
        // before either has run, getImageRequest returns null. Results reach the subscriber on
        // whatever thread delivers them, because CallerThreadExecutor runs callbacks without
        // switching threads.
        Fresco.getImagePipeline()
                .fetchEncodedImage(
                        getImageRequest(),
                        null
                ).subscribe(
                        new DownloadSubscriber(this, callback),
                        CallerThreadExecutor.getInstance());
    }

    /** 设置加载中的占位图（0 = 不显示占位图），接着 loadImage。 */
    public JImageView hold(int loadingImage) {
        // Stores the id for later request builds and also sets it on the current hierarchy, so it
        // shows at once without waiting for a new controller.
        setLoadingImage(loadingImage);
        getHierarchy().setPlaceholderImage(loadingImage);
        return this;
    }

    public void loadImage(String url) {
        // Same as display(String), so an empty string, a directory path or an unrecognised value
        // shows the placeholder.
        display(url);
    }

    // Private
    private void displayPlaceholder(){
        // Leaves url and lowImageRequest untouched; only the main request and the controller are
        // rebuilt, from the resource options.
        imageRequest = JImageRequests.buildImageRequestWithResource(this);
        draweeController = JImageRequests.buildDraweeController(this);
        setController(draweeController);
    }
}
