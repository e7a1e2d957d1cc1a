package com.ts.zys.view;

import android.content.DialogInterface;

/**
 * 图片上传进度框的“隐藏”按钮：只关掉进度框，上传继续
 */
class HideDialogClickListener implements DialogInterface.OnClickListener {

    private final MyWebChromeClient client;

    HideDialogClickListener(MyWebChromeClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clears the client's reference to the dismissed dialog; nothing here stops the upload.
        client.dialog = null;
    }
}
