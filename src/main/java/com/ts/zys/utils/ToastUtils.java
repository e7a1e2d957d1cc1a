package com.ts.zys.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 状态提示（提交中/提交失败）
 */
public class ToastUtils {

    /** failed: 失败提示；longTime: 长时间显示 */
    public static void show(Context context, String msg, boolean failed, boolean longTime) {
        // A null context or empty message shows nothing, and failed does not change the toast. The
        // application context keeps the toast from holding an Activity.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context.getApplicationContext(), msg,
                    longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as show.
     */
    public static void showStatus(Context context, String msg, boolean failed, boolean longTime) {
        show(context, msg, failed, longTime);
    }
}
