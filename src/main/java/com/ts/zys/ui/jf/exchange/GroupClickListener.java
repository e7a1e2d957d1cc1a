package com.ts.zys.ui.jf.exchange;

import android.view.View;
import android.widget.ExpandableListView;

/** 兑换礼品页：记录组始终展开 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    private final ExchangeMainActivity activity;

    GroupClickListener(ExchangeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, which stops ExpandableListView from collapsing the
        // group.
        return true;
    }
}
