package com.ts.zys.ui.search;

import android.os.Handler;
import android.os.Message;

import com.ts.zys.bean.search.OfficeItem;

import java.util.List;

/**
 * 科室表读好后（SearchByOfficeTimerTask）：交给左侧的科室列表，右侧先显示第一个科室的下级科室
 */
class SearchByOfficeHandler extends Handler {

    private final SearchByOfficeActivity activity;

    SearchByOfficeHandler(SearchByOfficeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // The list is refilled in place, and the same object goes to the fragment. obj must be a
        // List<OfficeItem>; it is empty when reading failed.
        activity.departments.clear();
        activity.departments.addAll((List<OfficeItem>) msg.obj);
        activity.firstFragment.setDepartments(activity.departments);
    }
}
