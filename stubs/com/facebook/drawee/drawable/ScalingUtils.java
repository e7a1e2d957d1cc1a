// Stand-in for Fresco's ScalingUtils (Fresco is not served): the scale types, shown through the
// ImageView's own ones.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {

    /**
     * Only three of Fresco's scale types exist here.
     */
    public static class ScaleType {
        public static final ScaleType CENTER = new ScaleType(ImageView.ScaleType.CENTER);
        public static final ScaleType CENTER_CROP = new ScaleType(ImageView.ScaleType.CENTER_CROP);
        public static final ScaleType CENTER_INSIDE = new ScaleType(ImageView.ScaleType.CENTER_INSIDE);

        public final ImageView.ScaleType imageViewScaleType;

        private ScaleType(ImageView.ScaleType type) {
            imageViewScaleType = type;
        }
    }
}
