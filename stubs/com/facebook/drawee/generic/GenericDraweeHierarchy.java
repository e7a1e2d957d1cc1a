// Stand-in for Fresco's GenericDraweeHierarchy (Fresco is not served): the placeholder, failure,
// retry and progress images and how the actual image is scaled, filtered and rounded; it shows
// the current one on its SimpleDraweeView (an ImageView). Fading is not animated.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {
    private static final int PLACEHOLDER = 0, IMAGE = 1, FAILURE = 2, RETRY = 3;

    private final Resources resources;
    private ImageView view;
    private Drawable placeholder, failure, retry, progressBar;
    private ScalingUtils.ScaleType placeholderScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
    private ScalingUtils.ScaleType failureScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
    private ScalingUtils.ScaleType retryScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
    private ScalingUtils.ScaleType actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
    private ColorFilter actualImageColorFilter;
    private RoundingParams roundingParams;
    private int fadeDuration;
    private int state = PLACEHOLDER;
    private Object image;

    public GenericDraweeHierarchy(Resources resources) {
        this.resources = resources;
    }

    /** The view this hierarchy draws on (set by SimpleDraweeView). */
    public void attach(ImageView view) {
        this.view = view;
        show();
    }

    public void setPlaceholderImage(int resourceId) {
        setPlaceholderImage(resourceId == 0 ? null : resources.getDrawable(resourceId), placeholderScaleType);
    }

    public void setPlaceholderImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        placeholder = drawable;
        placeholderScaleType = orDefault(scaleType, ScalingUtils.ScaleType.CENTER_INSIDE);
        show();
    }

    public void setFailureImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        failure = drawable;
        failureScaleType = orDefault(scaleType, ScalingUtils.ScaleType.CENTER_INSIDE);
        show();
    }

    public void setRetryImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        retry = drawable;
        retryScaleType = orDefault(scaleType, ScalingUtils.ScaleType.CENTER_INSIDE);
        show();
    }

    public void setProgressBarImage(Drawable drawable) {
        progressBar = drawable;
        show();
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualImageScaleType = orDefault(scaleType, ScalingUtils.ScaleType.CENTER_CROP);
        show();
    }

    public void setActualImageColorFilter(ColorFilter colorFilter) {
        actualImageColorFilter = colorFilter;
        show();
    }

    public void setFadeDuration(int durationMs) {
        // The duration is only stored; the image is never faded, unlike Fresco, which cross-fades
        // over this time.
        fadeDuration = durationMs;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public void setRoundingParams(RoundingParams params) {
        roundingParams = params;
        show();
    }

    // Called by the controller.
    public void showPlaceholder() {
        state = PLACEHOLDER;
        image = null;
        show();
    }

    /** The actual image: a Bitmap or a Drawable. */
    public void setImage(Object image) {
        state = IMAGE;
        this.image = image;
        show();
    }

    public void showFailure(boolean retryEnabled) {
        state = retryEnabled && retry != null ? RETRY : FAILURE;
        image = null;
        show();
    }

    private void show() {
        if (view == null) {
            return;
        }
        Drawable drawable;
        ScalingUtils.ScaleType scaleType;
        if (state == IMAGE) {
            drawable = imageDrawable();
            scaleType = actualImageScaleType;
        } else if (state == FAILURE) {
            drawable = failure;
            scaleType = failureScaleType;
        } else if (state == RETRY) {
            drawable = retry;
            scaleType = retryScaleType;
        } else {
            drawable = placeholder;
            if (progressBar != null) {
                drawable = drawable == null ? progressBar : new LayerDrawable(new Drawable[]{drawable, progressBar});
            }
            scaleType = placeholderScaleType;
        }
        view.setScaleType(scaleType.imageViewScaleType);
        view.setColorFilter(state == IMAGE ? actualImageColorFilter : null);
        view.setImageDrawable(drawable);
    }

    private Drawable imageDrawable() {
        if (image instanceof Drawable) {
            return (Drawable) image;
        }
        Bitmap bitmap = (Bitmap) image;
        if (roundingParams == null || (!roundingParams.getRoundAsCircle() && roundingParams.getCornersRadii() == null)) {
            return new BitmapDrawable(resources, bitmap);
        }
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(resources, bitmap);
        if (roundingParams.getRoundAsCircle()) {
            rounded.setCircular(true);
        } else {
            // Only the top-left radius is used, for all four corners; Fresco rounds each corner by
            // its own radius.
            rounded.setCornerRadius(roundingParams.getCornersRadii()[0]);
        }
        return rounded;
    }

    private static ScalingUtils.ScaleType orDefault(ScalingUtils.ScaleType type, ScalingUtils.ScaleType def) {
        return type == null ? def : type;
    }
}
