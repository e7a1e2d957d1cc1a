// Stand-in for the desugar runtime's ThrowableExtension, which the Android build's desugaring
// placed where the code called Throwable.printStackTrace().
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
