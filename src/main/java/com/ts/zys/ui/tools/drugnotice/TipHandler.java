package com.ts.zys.ui.tools.drugnotice;

import android.os.Handler;
import android.os.Message;

import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;

/**
 * 第一次添加提醒时提示可以点右上角再加药品
 */
class TipHandler extends Handler {
    private final ToolDrugNoticeAddActivity activity;

    TipHandler(ToolDrugNoticeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ToastUtils2.show(activity, "点右上角\"添加药品\"，一次最多可提醒5种药");
        // Set false so this tip shows only on the first add.
        PreferenceHelper.getInstance(activity).putBoolean("drug_notice_addnew761", false);
    }
}
