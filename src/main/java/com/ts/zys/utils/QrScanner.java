package com.ts.zys.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ixvivel.libs.zxing.CaptureActivity;
import com.ts.zys.ui.Navigator;

/**
 * 扫一扫：扫出网址时打开网页，其余文字显示在二维码结果页
 */
public class QrScanner {

    public void open(final Activity activity) {
        ActivityResultHelper.with(activity).startForResult(CaptureActivity.class, new ActivityResultHelper.ResultCallback() {
            @Override
            public void onResultOK(int requestCode, Intent data) {
                String result = data == null ? null : data.getStringExtra("result");
                if (result == null) {
                    return;
                }
                if (result.startsWith("http://") || result.startsWith("https://")) {
                    Navigator.toAPPWeb(activity, result, "扫描结果");
                } else {
                    activity.startActivity(new Intent().setClassName(activity, "com.ts.zys.ui.mine.QrCodeResult")
                            .putExtra("qr_result", result));
                }
            }

            @Override
            public void onResultCancel(int requestCode) {
            }
        });
    }
}
