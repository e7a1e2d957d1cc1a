package com.ts.zys.ui.ifly;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 把识别出的文字（extra "result"）带回给打开对话框的界面
 */
final class ResultHandler extends Handler {
	private final SpeechDialog dialog;

	ResultHandler(SpeechDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message is treated as the final result, so obj must be the recognised String.
		Intent data = new Intent();
		data.putExtra("result", (String) msg.obj);
		dialog.setResult(Activity.RESULT_OK, data);
		dialog.finish();
	}
}
