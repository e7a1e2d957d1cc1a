// Stand-in for Glide 4's MultiTransformation under the obfuscated name MotherPostDetailsActivity
// uses (the served Glide 3.7.0 lacks the Glide 4 API the code calls): applies each of its
// transformations to the image view in turn.
package com.bumptech.glide.c;

import android.widget.ImageView;

import com.bumptech.glide.c.d.a.h;

public class i {
    private final h[] transformations;

    public i(h... transformations) {
        this.transformations = transformations;
    }

    public void apply(ImageView view) {
        for (h transformation : transformations) {
            transformation.apply(view);
        }
    }
}
