package com.ixvivel.libs.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

    /**
     * Alias of showToastShort.
     */
    public static void show(Context context, String msg) {
        showToastShort(context, msg);
    }

    /**
     * Alias of showToastShort.
     */
    public static void showStatus(Context context, String msg) {
        showToastShort(context, msg);
    }

    public static void showToastShort(Context context, String msg) {
        // A null context or a null or empty text shows nothing and throws nothing.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastLong(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
