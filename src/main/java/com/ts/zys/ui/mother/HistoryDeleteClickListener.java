package com.ts.zys.ui.mother;

import android.view.View;

/** 删除一条搜索历史（标签视图的 tag 是关键词） */
final class HistoryDeleteClickListener implements View.OnClickListener {
    private final MotherSearchActivity activity;

    HistoryDeleteClickListener(MotherSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the delete icon. Its parent is the tag view, whose tag holds the
        // keyword.
        View tag = (View) v.getParent();
        activity.historyList.remove((String) tag.getTag());
        activity.historyTagLayout.removeView(tag);
        // The history section is hidden once the last keyword is removed.
        if (activity.historyList.isEmpty()) activity.historyLayout.setVisibility(View.GONE);
    }
}
