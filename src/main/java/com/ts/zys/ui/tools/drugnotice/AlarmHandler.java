package com.ts.zys.ui.tools.drugnotice;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ts.zys.utils.DialogUtils;

/**
 * 有提醒已全部过期时询问：删除这些提醒，或保留并标为已结束
 */
class AlarmHandler extends Handler {
    private final ToolDrugNoticeActivity activity;

    AlarmHandler(ToolDrugNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Returns early if the activity is closing, so no dialog is shown for a page that is going
        // away.
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.showDialog(activity, "有吃药提醒已经结束，要删除吗？", "删除", "保留",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        // The notice update runs on a worker thread, not the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The second argument is false only for the positive "删除" (delete)
                                // button. "保留" (keep) passes true.
                                ToolDrugNoticeActivity.handleOvertimeNotices(activity,
                                        which != DialogInterface.BUTTON_POSITIVE);
                            }
                        }).start();
                    }
                });
    }
}
