// Stand-in for Fresco's UriUtil (Fresco is not served): the scheme check the callers make.
package com.facebook.common.util;

import android.net.Uri;

public class UriUtil {

    public static boolean isNetworkUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public static boolean isLocalContentUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme());
    }

    public static boolean isLocalFileUri(Uri uri) {
        return uri != null && "file".equals(uri.getScheme());
    }
}
