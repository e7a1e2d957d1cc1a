package com.ixvivel.metric.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvivel.metric.MetricAgent;

/**
 * 窗口焦点变化后（消息 100）检查内容是否换过，换过就重新包上 JKYViewGroup
 */
class WindowFocusHandler extends Handler {
    private final JKYViewGroup viewGroup;

    WindowFocusHandler(JKYViewGroup viewGroup) {
        // Tied to the main looper so the rebind runs on the UI thread, whichever thread sent
        // message 100.
        super(Looper.getMainLooper());
        this.viewGroup = viewGroup;
    }

    @Override
    public void handleMessage(Message msg) {
        // A finishing activity is not wrapped again. Messages other than 100 are ignored.
        if (msg.what == 100 && !viewGroup.activity.isFinishing()) {
            MetricAgent.bind(viewGroup.activity);
        }
    }
}
