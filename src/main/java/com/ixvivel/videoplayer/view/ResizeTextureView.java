/*
 * A TextureView that sizes itself from the video's size, its rotation and the static
 * BaseVideoPlayer.videoScaleType. setVideoSize and setRotation store new values and request layout
 * only on change. onMeasure reads the parent's measured size, fits the video's aspect into the
 * measure specs (swapped for 90 or 270 degrees), then picks the final size: mode 3 keeps the
 * video's own size, mode 2 grows to cover the parent, and other modes keep the fitted size, mode 1
 * first reshaping the video height to the parent's aspect.
 */
package com.ixvivel.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.ixvivel.videoplayer.base.BaseVideoPlayer;

public class ResizeTextureView extends TextureView {

    /**
     * Video size in pixels; 0 in either means unknown, and onMeasure then uses the spec-based
     * default size.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public ResizeTextureView(Context context) {
        super(context);
    }

    public ResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a real change triggers requestLayout, so repeated identical reports cause no relayout.
     */
    public void setVideoSize(int width, int height) {
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    public void setRotation(float rotation) {
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("ResizeTextureView", "onMeasure  [" + hashCode() + "] ");
        // Truncated to int, so only exactly 90 or 270 degrees swap axes below; -90 does not.
        int rotation = (int) getRotation();
        int actualWidth = videoWidth;
        int actualHeight = videoHeight;
        // 父布局的宽高
        int actualVideoWidth = 0;
        int actualVideoHeight = 0;
        int specVideoWidth = 0;
        int specVideoHeight = 0;
        // Uses the parent's most recent measured size; 0 before the parent is measured turns off
        // the scale-mode adjustments.
        actualVideoHeight = ((View) getParent()).getMeasuredHeight();
        actualVideoWidth = ((View) getParent()).getMeasuredWidth();
        if (actualVideoWidth != 0 && actualVideoHeight != 0 && actualWidth != 0
                && actualHeight != 0) {
            //获得最新的比例
            if (BaseVideoPlayer.videoScaleType == 1) {
                if (rotation == 90 || rotation == 270) {
                    //如果视频旋转90度或者270度,那么视频的宽高就和View的宽高要调换一下
                    int temp = actualVideoHeight;
                    actualVideoHeight = actualVideoWidth;
                    actualVideoWidth = temp;
                }
                // Gives the video the parent's aspect: with a 1080 by 600 parent and a video 1920
                // wide, height becomes 1920*600/1080 = 1066.
                specVideoHeight = actualWidth * actualVideoHeight / actualVideoWidth;
                actualHeight = specVideoHeight;
            }
        }
        int widthSpec, heightSpec;
        // A quarter-turned view lays its width along the parent's height, so the specs swap before
        // fitting.
        if (rotation == 90 || rotation == 270) {
            widthSpec = heightMeasureSpec;
            heightSpec = widthMeasureSpec;
        } else {
            widthSpec = widthMeasureSpec;
            heightSpec = heightMeasureSpec;
        }
        int width = getDefaultSize(actualWidth, widthSpec);
        int height = getDefaultSize(actualHeight, heightSpec);
// adjust size based on aspect ratio
        if (actualWidth > 0 && actualHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthSpec);
            int widthSize = MeasureSpec.getSize(widthSpec);
            int heightSpecMode = MeasureSpec.getMode(heightSpec);
            int heightSize = MeasureSpec.getSize(heightSpec);
            Log.i("ResizeTextureView", "widthMeasureSpec  [" + MeasureSpec.toString(widthSpec) + "]");
            Log.i("ResizeTextureView", "heightMeasureSpec [" + MeasureSpec.toString(heightSpec) + "]");
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
// the size is fixed
                width = widthSize;
                // With both specs exactly 1080 and a 1920x1080 video, 1920*1080 > 1080*1080, so
                // height becomes 1080*1080/1920 = 607 and width stays 1080.
                height = heightSize;
// adjust size based on aspect ratio
                if (actualWidth * height < width * actualHeight) {
// too wide
                    width = height * actualWidth / actualHeight;
                } else if (actualWidth * height > width * actualHeight) {
// too tall
                    height = width * actualHeight / actualWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
// only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSize;
                // Integer division truncates, so the fitted side can be a pixel short of the exact
                // ratio.
                height = width * actualHeight / actualWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSize) {
// couldn't match aspect ratio within the constraints
                    height = heightSize;

                    width = height * actualWidth / actualHeight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
// only the height is fixed, adjust the width to match aspect ratio if possible
                height = heightSize;
                width = height * actualWidth / actualHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSize) {
// couldn't match aspect ratio within the constraints
                    width = widthSize;
                    height = width * actualHeight / actualWidth;
                }
            } else {
// neither the width nor the height are fixed, try to use actual video size
                width = actualWidth;
                height = actualHeight;
                // Both limits can apply in turn: after shrinking to the height limit, a width
                // still too large shrinks again.
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSize) {
// too tall, decrease both width and height
                    height = heightSize;
                    width = height * actualWidth / actualHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSize) {
// too wide, decrease both width and height
                    width = widthSize;
                    height = width * actualHeight / actualWidth;
                }
            }
        }
        if (actualVideoWidth != 0 && actualVideoHeight != 0 && actualWidth != 0 && actualHeight != 0) {
            if (BaseVideoPlayer.videoScaleType == 3) {
                //保持视频原始尺寸
                specVideoWidth = actualWidth;
                specVideoHeight = actualHeight;
            } else if (BaseVideoPlayer.videoScaleType == 2) {
                //先获取到最新的比例
                if (rotation == 90 || rotation == 270) {
                    //如果视频旋转90度或者270度,那么视频的宽高就和View的宽高要调换一下
                    int temp = actualVideoWidth;
                    actualVideoWidth = actualVideoHeight;
                    actualVideoHeight = temp;
                }
                // Compares the video's height-to-width ratio with the parent's to decide which
                // side must fill the parent.
                double vRatio = (double) actualHeight / actualWidth;
                double pRatio = (double) actualVideoHeight / actualVideoWidth;
                if (vRatio > pRatio) {
                    //视频更高,宽度铺满父布局,高度按比例放大
                    specVideoHeight = (int) ((double) actualVideoWidth / width * height);
                    // Width fills the parent and height scales by the same factor, so the view
                    // overflows the parent vertically.
                    specVideoWidth = actualVideoWidth;
                } else if (vRatio < pRatio) {
                    //视频更宽,高度铺满父布局,宽度按比例放大
                    specVideoWidth = (int) ((double) actualVideoHeight / height * width);
                    // With a 1080x1920 parent and a fitted 1080x607 view of a 1920x1080 video,
                    // 0.5625 < 1.78, so width becomes 1920/607*1080 = 3416 and height 1920.
                    specVideoHeight = actualVideoHeight;
                } else {

                    //不用调整  直接就是 横着竖着了 都铺满的
                    specVideoWidth = width;
                    specVideoHeight = height;
                }
            } else {
// 直接放满的
                specVideoWidth = width;
                specVideoHeight = height;
            }
        } else {
            // Without a parent or video size, the spec-based size is used as is.
            specVideoWidth = width;
            specVideoHeight = height;
        }
        setMeasuredDimension(specVideoWidth, specVideoHeight);
    }
}
