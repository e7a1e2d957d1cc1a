package com.ts.zys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 看大图的横向画廊
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

    /**
     * Only the XML-inflation constructor exists, so it can't be built from a Context alone.
     */
    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
