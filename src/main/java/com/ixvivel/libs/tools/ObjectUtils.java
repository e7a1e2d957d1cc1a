package com.ixvivel.libs.tools;

import android.text.TextUtils;

import java.util.Collection;

/**
 * 判空
 */
public class ObjectUtils {

    public static boolean noEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean noEmptyList(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isEmptyList(Collection<?> list) {
        return !noEmptyList(list);
    }
}
