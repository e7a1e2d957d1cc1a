package com.ts.zys.ui.advisory;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

/**
 * 分享助力弹框的倒计时：msg.obj 为剩余秒数，显示为天、时、分、秒，每秒减一
 */
class AskHandler extends Handler {
    private final FreeAskDetailsActivity activity;

    AskHandler(FreeAskDetailsActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // obj must be an Integer. The follow-up messages below keep it one.
        int seconds = (Integer) msg.obj;
        // A negative value or a cleared timeText1 ends the chain without drawing anything.
        if (seconds < 0 || activity.timeText1 == null) {
            return;
        }
        // For example, 90061 s shows 01 day, 01 hour, 01 minute and 01 second.
        activity.timeText1.setText(String.format(Locale.CHINA, "%02d", seconds / 86400));
        activity.timeText2.setText(String.format(Locale.CHINA, "%02d", seconds % 86400 / 3600));
        activity.timeText3.setText(String.format(Locale.CHINA, "%02d", seconds % 3600 / 60));
        activity.timeText4.setText(String.format(Locale.CHINA, "%02d", seconds % 60));
        // 0 is drawn once and then the chain stops.
        if (seconds > 0) {
            Message next = obtainMessage(0, seconds - 1);
            sendMessageDelayed(next, 1000);
        }
    }
}
