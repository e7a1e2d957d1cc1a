package com.ts.zys.ui.search.doctor;

import android.view.View;
import android.widget.ExpandableListView;

import com.ts.zys.bean.search.OfficeItem;

/**
 * 点下级科室：选中它（科室标题显示其名，确定后按它筛选）
 */
class OfficeChildClickListener implements ExpandableListView.OnChildClickListener {

    private final DoctorListActivity activity;

    OfficeChildClickListener(DoctorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
            long id) {
        // Returning true consumes the click, so the list applies no default handling.
        select(activity, activity.officeItems.get(groupPosition).children.get(childPosition));
        return true;
    }

    /**
     * This is shared with group clicks. It stores the office id, shows its name and closes the
     * dialog.
     */
    static void select(DoctorListActivity activity, OfficeItem office) {
        activity.officeId = office.getId();
        activity.deptTitleView.setText(office.getName());
        activity.expandDialog.dismiss();
    }
}
