// Stand-in for Fresco's RotationOptions (Fresco is not served): only "no rotation" is used.
package com.facebook.imagepipeline.common;

public class RotationOptions {
    private static final RotationOptions DISABLED = new RotationOptions();

    public static RotationOptions disableRotation() {
        return DISABLED;
    }
}
