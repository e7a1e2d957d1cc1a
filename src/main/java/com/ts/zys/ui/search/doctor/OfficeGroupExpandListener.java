package com.ts.zys.ui.search.doctor;

import android.widget.ExpandableListView;

/**
 * 同时只展开一个一级科室
 */
class OfficeGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    private final DoctorListActivity activity;

    OfficeGroupExpandListener(DoctorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Every other group is collapsed, so at most one first-level office stays open.
        for (int i = 0; i < activity.officeItems.size(); i++) {
            if (i != groupPosition) {
                activity.expandList.collapseGroup(i);
            }
        }
    }
}
