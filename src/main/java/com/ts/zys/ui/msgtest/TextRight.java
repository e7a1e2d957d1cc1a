/*
 * Test activity that shows one outgoing text bubble: a time label, sample body text and the
 * send-failure icon forced visible. The failure icon's listener and the text's listener are both
 * given the same text view. The text is set after the first listener is attached and before the
 * second.
 */
package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.libs.views.EmojiTextView;
import com.ts.zys.R;

/**
 * 文字(右)
 * 
 */
public class TextRight extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adapter_chat_text_right_layout);

		TextView tv_time = findViewById(R.id.adapter_chat_tv_time);
		tv_time.setText("hello kitty");
		ProgressBar pb_loading = findViewById(R.id.adapter_chat_pb_loading);
		ImageView iv_fail = findViewById(R.id.adapter_chat_iv_send_fail);
		iv_fail.setVisibility(View.VISIBLE);
		EmojiTextView tv_content = findViewById(R.id.adapter_chat_tv_content);

		iv_fail.setOnClickListener(new TextRightFailClickListener(this, tv_content));
		tv_content.setText("dsf搜索");
		tv_content.setOnClickListener(new TextRightContentClickListener(this, tv_content));
	}
}
