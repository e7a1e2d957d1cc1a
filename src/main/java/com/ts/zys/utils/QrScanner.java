package com.ts.zys.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ts.zys.bean.QRCodeBean;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.mine.QrCodeResultActivity;

/**
 * 扫一扫：扫出网址时打开网页，其他内容显示在扫描结果页
 */
public class QrScanner implements ActivityResultHelper.ResultCallback {
    private Activity activity;

    public void open(Activity activity) {
        // Kept for the result callback, which needs an activity to start the next screen.
        this.activity = activity;
        Navigator.toQrCode(activity, this);
    }

    @Override
    public void onResultOK(int requestCode, Intent data) {
        // A missing intent or an empty result is ignored.
        String result = data == null ? null : data.getStringExtra("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Only http and https count as web links. Other schemes and plain text go to the result
        // page.
        if (result.startsWith("http://") || result.startsWith("https://")) {
            Navigator.toAPPWeb(activity, result, null);
        } else {
            QRCodeBean bean = new QRCodeBean();
            bean.setTitle_msg(result);
            Intent intent = new Intent(activity, QrCodeResultActivity.class);
            intent.putExtra("QRCodeResult", bean);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onResultCancel(int requestCode) {
    }
}
