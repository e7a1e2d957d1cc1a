package com.ts.zys.ui.search;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

/**
 * 显示当前一段的人体图（drawable body_行_列），并记下它的位图供点选时判断透明处
 */
class BodyImageRunnable implements Runnable {

    private final SearchDiseaseActivity activity;

    BodyImageRunnable(SearchDiseaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int id = SearchDiseaseActivity.getDrawableId(activity, "body_" + activity.zoneRow + "_" + activity.zoneCol);
        // A missing body_row_col drawable gives id 0, and the previous image then stays on screen.
        if (id != 0) {
            activity.hitImage.setImageResource(id);
        }
        Drawable drawable = activity.hitImage.getDrawable();
        // This holds null when the current drawable is not a bitmap. The soft reference lets the
        // bitmap be reclaimed under memory pressure.
        activity.hitBitmap = new SoftReference<Bitmap>(drawable instanceof BitmapDrawable
                ? ((BitmapDrawable) drawable).getBitmap() : null);
    }
}
