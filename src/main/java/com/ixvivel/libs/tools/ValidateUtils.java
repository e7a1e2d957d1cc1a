package com.ixvivel.libs.tools;

import android.content.Context;
import android.text.TextUtils;

/**
 * 输入校验
 */
public class ValidateUtils {

    /** 内容为空时提示 hint 并返回 true */
    public static boolean isEmpty(Context context, String content, String hint) {
        // Null counts as empty. True is returned even when the hint toast is skipped for a null
        // context or empty hint.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastShort(context, hint);
            return true;
        }
        return false;
    }
}
