package com.ts.zys.ui.jf;

import android.view.View;
import android.widget.ExpandableListView;

/** 我的健康值：记录组始终展开，点组标题不收起 */
class IntegralGroupClickListener implements ExpandableListView.OnGroupClickListener {
    private final MyIntegralActivity activity;

    IntegralGroupClickListener(MyIntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so ExpandableListView never collapses or expands the
        // group.
        return true;
    }
}
