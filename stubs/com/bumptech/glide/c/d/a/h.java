// Stand-in for Glide 4's CenterCrop under the obfuscated name MotherPostDetailsActivity uses (the
// served Glide 3.7.0 lacks the Glide 4 API the code calls): the image fills the view, cropped at
// the centre.
package com.bumptech.glide.c.d.a;

import android.widget.ImageView;

public class h {

    /**
     * Sets the scale type; Glide's CenterCrop crops the bitmap itself.
     */
    public void apply(ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
