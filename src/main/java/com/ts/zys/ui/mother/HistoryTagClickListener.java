package com.ts.zys.ui.mother;

import android.view.View;

/** 点搜索历史标签：用标签里的关键词搜索 */
final class HistoryTagClickListener implements View.OnClickListener {
    private final MotherSearchActivity activity;

    HistoryTagClickListener(MotherSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The keyword comes from the tag view's tag. Position is always 0.
        activity.onItemClick(v, 0, (String) v.getTag());
    }
}
