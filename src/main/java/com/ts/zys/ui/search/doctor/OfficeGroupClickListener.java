package com.ts.zys.ui.search.doctor;

import android.view.View;
import android.widget.ExpandableListView;

import com.ts.zys.bean.search.OfficeItem;

/**
 * 点一级科室：没有下级科室时就选中它，有时展开
 */
class OfficeGroupClickListener implements ExpandableListView.OnGroupClickListener {

    private final DoctorListActivity activity;

    OfficeGroupClickListener(DoctorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        OfficeItem office = activity.officeItems.get(groupPosition);
        // Returning false lets ExpandableListView expand or collapse the group as usual.
        if (!office.children.isEmpty()) {
            return false;
        }
        OfficeChildClickListener.select(activity, office);
        return true;
    }
}
