// Stand-in for the desugar runtime's ThrowableExtension (inserted by the Android build's desugaring,
// not served): printStackTrace only.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
