package com.ts.zys.listener;

import android.app.Dialog;

/**
 * 两个按钮的对话框回调：左（取消）和右（确定），由回调自己关闭对话框
 */
public interface TwoButtonDoubleCallbacks {

    void onLeftBtnClick(Dialog dialog);

    /**
     * Receives the dialog that was clicked, so the callback can dismiss it.
     */
    void onRightBtnClick(Dialog dialog);
}
