package com.ts.zys.ui.search.doctor;

import android.os.Handler;
import android.os.Message;

import com.ts.zys.adapter.search.DoctorFilterHelper;
import com.ts.zys.bean.search.OfficeItem;

import java.util.List;

/**
 * 科室表读好后（OfficeListTask）：前面加上“不限科室”，建好科室对话框并显示
 */
class ListHandler extends Handler {

    private final DoctorListActivity activity;

    ListHandler(DoctorListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // This runs on the handler's thread, which the class comment says is the main thread.
        activity.dismissLoading();
        activity.officeItems.clear();
        // "Unlimited" is added before the loaded offices, so it is always at index 0.
        activity.addUnlimitedOffice();
        // msg.obj must be a List of OfficeItem, as sent by OfficeListTask. The list may be empty.
        activity.officeItems.addAll((List<OfficeItem>) msg.obj);
        activity.initExpandDialog();
        // The adapter is built over the same officeItems list that the click listeners index into.
        activity.filterHelper = new DoctorFilterHelper(activity, activity.officeItems);
        activity.expandList.setAdapter(activity.filterHelper);
        activity.expandDialog.show();
    }
}
