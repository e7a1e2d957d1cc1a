package com.ts.zys.utils;

import android.view.View;
import android.widget.TextView;

/**
 * 语音输入框上的提示行：说话中显示提示、出错显示原因；一次识别结束后回到默认提示
 */
public class VoiceRecorderView {
    private final TextView tipView;

    public VoiceRecorderView(TextView tipView) {
        this.tipView = tipView;
    }

    public void setInfoVisible(String info) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(info);
    }

    public void setTipsVisible(String tips) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(tips);
    }

    /** 一次识别结束 */
    public void startStopRecorderHandler() {
        // The default hint is filled in only when the line is empty, so a shown tip or error
        // stays.
        if (tipView.length() == 0) {
            tipView.setText("按住说话");
        }
    }

    public void releaseResource() {
        // Clears the text but leaves visibility unchanged.
        tipView.setText("");
    }
}
