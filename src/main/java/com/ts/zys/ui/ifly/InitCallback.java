package com.ts.zys.ui.ifly;

import com.iflytek.speech.InitListener;

/**
 * 识别引擎初始化好（code 0）就开始听，否则提示并可重试
 */
final class InitCallback implements InitListener {
	private final SpeechDialog dialog;

	InitCallback(SpeechDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onInit(int code) {
		// Only code 0 starts listening. Any other code leaves the dialog offering a retry.
		if (code == 0) {
			dialog.recognizer.startListening(dialog.recognizerListener);
		} else {
			dialog.statusText.setText("语音初始化失败");
			dialog.actionButton.setText("重试");
		}
	}
}
