package com.ts.zys.ui.message;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * 选定就诊人与本人的关系
 */
class ArchivesSelectListener implements OnOptionsSelectListener {
    private final FreeAskActivity activity;
    private final List<String> items;

    ArchivesSelectListener(FreeAskActivity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Relation codes start at 1, so the first option (index 0) gives relation 1. Only options1
        // is used.
        activity.relation = options1 + 1;
        activity.archivesSelectView.setText(items.get(options1));
    }
}
