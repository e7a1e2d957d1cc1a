// Stand-in for Fresco's ResizeOptions (Fresco is not served): the size a decoded image is scaled
// down towards.
package com.facebook.imagepipeline.common;

public class ResizeOptions {
    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
