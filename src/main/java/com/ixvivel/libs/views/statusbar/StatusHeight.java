package com.ixvivel.libs.views.statusbar;

import android.content.Context;

/**
 * 状态栏高度
 */
public class StatusHeight {

    private static final StatusHeight INSTANCE = new StatusHeight();

    public static StatusHeight getInstance() {
        return INSTANCE;
    }

    public int getHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Height in pixels, or 0 when the system has no such dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
