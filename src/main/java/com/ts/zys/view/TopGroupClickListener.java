package com.ts.zys.view;

import android.view.View;

/**
 * 点击顶端悬浮的组头：收起该组并回到它的位置
 */
class TopGroupClickListener implements View.OnClickListener {

    private final QQCollapsableListView listView;

    TopGroupClickListener(QQCollapsableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        int group = listView.theExpandGroupPosition;
        // -1 means no group is expanded, so there is nothing to collapse.
        if (group == -1) {
            return;
        }
        listView.collapseGroup(group);
        listView.setSelectedGroup(group);
        v.setVisibility(View.GONE);
        // Reset after collapsing, so a second tap does nothing.
        listView.theExpandGroupPosition = -1;
    }
}
