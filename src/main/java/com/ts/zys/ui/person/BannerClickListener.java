package com.ts.zys.ui.person;

import android.content.Intent;
import android.view.View;

import com.ts.zys.bean.search.BannerItem;
import com.ts.zys.ui.search.SearchWebViewActivity;

/** 点击“我的”页横幅：在网页中打开它的链接 */
class BannerClickListener implements View.OnClickListener {
    private final TabPersonCenterActivity activity;
    private final BannerItem item;

    /**
     * The item is fixed at construction, so a changed banner needs a new listener.
     */
    BannerClickListener(TabPersonCenterActivity activity, BannerItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchWebViewActivity.class);
        intent.putExtra("link", item.getUrl());
        // SearchWebViewActivity reads the "link" and "type" extras; keep both keys in step with
        // it.
        intent.putExtra("type", 7);
        activity.startActivity(intent);
    }
}
