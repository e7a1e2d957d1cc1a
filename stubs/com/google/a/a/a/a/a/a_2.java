// Stand-in for the desugar runtime's ThrowableExtension under the obfuscated name some mother and
// lecture screens call (printStackTrace is its real member name): prints the stack trace as
// com.google.devtools.build.android.desugar.runtime.ThrowableExtension does.
package com.google.a.a.a.a.a;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class a_2 {

    public static void printStackTrace(Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
    }
}
