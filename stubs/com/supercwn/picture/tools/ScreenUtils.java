// Stand-in for PictureSelector's ScreenUtils (renamed com.supercwn, not served): the screen size
// from the display metrics.
package com.supercwn.picture.tools;

import android.content.Context;

public final class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
