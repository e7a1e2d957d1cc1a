/*
 * Test activity that shows one outgoing voice-message bubble with sample values: a time label, a
 * length label of 31 and the send-failure icon forced visible. The failure icon's listener is
 * given the icon and the loading bar. The change icon's listener is given the loading bar and the
 * length placeholder view.
 */
package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.zys.R;

/**
 * 语音(右)
 * 
 */
public class AudioRight extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adapter_chat_audio_right_layout);

		TextView tv_time = findViewById(R.id.adapter_chat_tv_time);
		tv_time.setText("hello kitty");
		final ProgressBar pb_loading = findViewById(R.id.adapter_chat_pb_loading);
		final ImageView iv_fail = findViewById(R.id.adapter_chat_iv_send_fail);
		// The icon is shown up front rather than after a real send result, and its listener holds
		// both this icon and the loading bar.
		iv_fail.setVisibility(View.VISIBLE);
		iv_fail.setOnClickListener(new AudioRightFailClickListener(this, iv_fail, pb_loading));

		View layout_audio = findViewById(R.id.adapter_chat_layout_audio);
		TextView tv_audio_holder = findViewById(R.id.adapter_chat_tv_audio_length_holder);
		TextView tv_audio_length = findViewById(R.id.adapter_chat_tv_audio_length);
		ImageView iv_audio_change = findViewById(R.id.adapter_chat_iv_audio_change);
		ImageView iv_audio_play = findViewById(R.id.adapter_chat_iv_audio_play);
		ProgressBar pb_audio_playing = findViewById(R.id.adapter_chat_pb_audio_playing);

		tv_audio_length.setText("31\"");

		iv_audio_change.setOnClickListener(new AudioRightChangeClickListener(this, pb_loading, tv_audio_holder));
	}
}
