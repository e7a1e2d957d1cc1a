/*
 * Test activity that shows one incoming voice-message bubble built from a fixed layout and filled
 * with sample values: a remote avatar image, a sender name and a length label of 31. The
 * conversion widgets start hidden. Two click listeners are each given this activity and the views
 * they act on: the change icon's listener gets the converting bar and the divider line, and the
 * bar's own listener gets the bar and the converted text view.
 */
package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;

/**
 * 语音(左)
 * 
 */
public class AudioLeft extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adapter_chat_audio_left_layout);

		TextView tv_time = findViewById(R.id.adapter_chat_tv_time);
		JImageView iv_avatar = findViewById(R.id.adapter_chat_iv_avatar);
		TextView tv_name = findViewById(R.id.adapter_chat_tv_name);

		iv_avatar.display("https://img.example/upload/2019/06/20190614041036650.png");
		tv_name.setText("李华医生");

		View layout_audio = findViewById(R.id.adapter_chat_layout_audio);
		TextView tv_audio_holder = findViewById(R.id.adapter_chat_tv_audio_length_holder);
		TextView tv_audio_length = findViewById(R.id.adapter_chat_tv_audio_length);
		ImageView iv_audio_change = findViewById(R.id.adapter_chat_iv_audio_change);
		ImageView iv_audio_play = findViewById(R.id.adapter_chat_iv_audio_play);
		ProgressBar pb_audio_playing = findViewById(R.id.adapter_chat_pb_audio_playing);
		View v_audio_change_line = findViewById(R.id.adapter_chat_v_audio_change_line);
		ProgressBar pb_audio_changing = findViewById(R.id.adapter_chat_pb_audio_changeing);
		TextView tv_audio_changed_text = findViewById(R.id.adapter_chat_tv_audio_changed_text);

		// The converting bar, the converted text and the divider all start hidden, and the
		// listeners attached below are handed these same view instances.
		pb_audio_changing.setVisibility(View.GONE);
		tv_audio_changed_text.setVisibility(View.GONE);
		v_audio_change_line.setVisibility(View.GONE);

		// The backslash escapes the quote, so the label shows 31 followed by a double-quote
		// character.
		tv_audio_length.setText("31\"");
		// setEms(6) makes the placeholder exactly six ems wide, a width measured in that view's
		// current text size.
		tv_audio_holder.setEms(6);

		iv_audio_change.setOnClickListener(new AudioLeftChangeClickListener(this, pb_audio_changing, v_audio_change_line));
		pb_audio_changing.setOnClickListener(new AudioLeftBarClickListener(this, pb_audio_changing, tv_audio_changed_text));
	}
}
