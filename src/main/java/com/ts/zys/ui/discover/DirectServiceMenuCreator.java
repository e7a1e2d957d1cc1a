package com.ts.zys.ui.discover;

import android.content.Context;
import android.graphics.Color;

import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.views.swipemenulistview.SwipeMenu;
import com.ixvivel.libs.views.swipemenulistview.SwipeMenuCreator;
import com.ixvivel.libs.views.swipemenulistview.SwipeMenuItem;

/**
 * 我的服务号每行左滑露出的"取消关注"按钮
 */
final class DirectServiceMenuCreator implements SwipeMenuCreator {

    private final Context context;

    DirectServiceMenuCreator(Context context) {
        this.context = context;
    }

    @Override
    public void create(SwipeMenu menu) {
        // This is the only item, so its menu index is 0.
        SwipeMenuItem item = new SwipeMenuItem(context);
        item.setBackgroundColor(Color.rgb(0xF9, 0x3F, 0x25));
        // Width is given in dp and converted to pixels, so the size looks the same on every
        // density. For example, 90 dp is 270 px at 3x.
        item.setWidth(DensityUtil.dip2px(context, 90));
        item.setTitle("取消关注");
        item.setTitleSize(16);
        item.setTitleColor(Color.WHITE);
        menu.addMenuItem(item);
    }
}
