package com.ts.zys.adapter.index.home;

import android.content.Context;

/**
 * 横幅的标题：setData(0) 显示，-1 隐藏
 */
public class BannerTitleAdapter extends SectionTitleAdapter {

    /**
     * Uses the inherited setData(int); 0 selects the recommend title.
     */
    public BannerTitleAdapter(Context context) {
        super(context);
    }
}
