package com.ts.zys.ui.alipay;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

/**
 * 购买额度改变时刷新可获得的健康值
 */
class AmountTextWatcher implements TextWatcher {
    private final AlipayActivity activity;

    AmountTextWatcher(AlipayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Rebuilt on every edit. formatAmount receives the raw text, which can be empty or a
        // partial number. convertRate is shown exactly as stored.
        activity.infoView.setText(Html.fromHtml("<html><head>注：1元=" + activity.convertRate
                + "健康值，共计可以获得 <font color=\"#ff7800\">"
                + activity.formatAmount(s.toString()) + "健康值</font></body></html>"));
    }
}
