package com.ts.zys.ui.ifly;

import android.view.View;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

/**
 * 识别的进展显示在对话框上；最后一段结果交给 ResultHandler 带回
 */
final class RecognizerCallback implements RecognizerListener {
	private final SpeechDialog dialog;

	RecognizerCallback(SpeechDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onBeginOfSpeech() {
		// Text from an earlier attempt is cleared, so a retry does not append to it.
		dialog.resultBuilder.setLength(0);
		dialog.titleText.setText("请说话");
		dialog.statusText.setText("正在聆听...");
		dialog.iconView.setImageResource(dialog.iconIds[0]);
		dialog.progressBar.setVisibility(View.GONE);
		dialog.actionButton.setText("说完了");
	}

	@Override
	public void onEndOfSpeech() {
		dialog.statusText.setText("正在识别...");
		dialog.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		// Partial results accumulate. Only the last one sends the joined text, as message 0.
		dialog.resultBuilder.append(result.getResultString());
		if (isLast) {
			dialog.handler.obtainMessage(0, dialog.resultBuilder.toString()).sendToTarget();
		}
	}

	@Override
	public void onError(SpeechError error) {
		dialog.progressBar.setVisibility(View.GONE);
		// The last icon marks the error state, and iconIds[0] marks listening.
		dialog.iconView.setImageResource(dialog.iconIds[dialog.iconIds.length - 1]);
		dialog.statusText.setText("没有听清，请重试");
		dialog.actionButton.setText("重试");
	}
}
