// Stand-in for Fresco's Postprocessor (Fresco is not served): edits a decoded bitmap (a mutable
// copy) before it is cached and shown.
package com.facebook.imagepipeline.request;

import android.graphics.Bitmap;

public interface Postprocessor {
    void process(Bitmap bitmap);
}
