package com.ts.zys.ui.family;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ts.zys.R;

/** 购买成功对话框：“立即咨询”拨打专属医生电话（返回后带 is_pay 关闭页面） */
class BuySuccessClickListener implements View.OnClickListener {
    private final FamilyPayActivity activity;

    BuySuccessClickListener(FamilyPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button dials. "0" is treated like an empty number, so no dialer opens for
        // it.
        if (v.getId() == R.id.dialog_prompt_btn_ok && !TextUtils.isEmpty(activity.callNum)
                && !"0".equals(activity.callNum)) {
            // Started for result with request code 2. The page's result handling must use the same
            // code.
            activity.startActivityForResult(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + activity.callNum)), 2);
        }
    }
}
