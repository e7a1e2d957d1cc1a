package com.ts.zys.views;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框基类：确定/取消结果码和结果回调
 */
public class BaseDialog extends Dialog {

    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_CONFIRM = 1;

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * onCustomResult receives RESULT_CANCEL or RESULT_CONFIRM.
     */
    public abstract static class OnCustomListener {
        public abstract void onCustomResult(int result);
    }
}
