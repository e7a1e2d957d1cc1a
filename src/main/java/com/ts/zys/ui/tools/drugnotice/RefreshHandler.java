package com.ts.zys.ui.tools.drugnotice;

import android.os.Handler;
import android.os.Message;

import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;

/**
 * 第一次看到提醒列表时提示长按可删除
 */
class RefreshHandler extends Handler {
    private final ToolDrugNoticeActivity activity;

    RefreshHandler(ToolDrugNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ToastUtils2.show(activity, "长按提醒可以删除");
        // Set false so the tip shows only once; LongClickListener clears the same flag.
        PreferenceHelper.getInstance(activity).putBoolean("drug_notice_del_item761", false);
    }
}
