package com.ts.zys.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * 弹框基类：按钮点击交给setClickListener设置的监听（通常是所在页面）
 */
public class BaseDialog extends android.app.Dialog {

    protected View.OnClickListener clickListener;

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Returns this for chaining. clickListener stays null until this is called.
     */
    public BaseDialog setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }
}
