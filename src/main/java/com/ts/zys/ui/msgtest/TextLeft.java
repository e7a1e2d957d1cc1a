/*
 * Test activity that shows one incoming text bubble with a sample avatar, sender name and body
 * text. The avatar's click listener is given the text view. The text view's own listener is given
 * both its enclosing content layout and the text view itself, so the two listeners share the same
 * content view.
 */
package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.views.EmojiTextView;
import com.ts.zys.R;

/**
 * 文字(左)
 * 
 */
public class TextLeft extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adapter_chat_text_left_layout);
		JImageView iv_avatar = findViewById(R.id.adapter_chat_iv_avatar);
		TextView tv_name = findViewById(R.id.adapter_chat_tv_name);
		tv_name.setText("李华医生");

		iv_avatar.display("https://img.example/upload/2019/06/20190614041036650.png");
		final EmojiTextView tv_content = findViewById(R.id.adapter_chat_tv_content);
		tv_content.setText("cxcz");

		iv_avatar.setOnClickListener(new TextLeftAvatarClickListener(this, tv_content));
		LinearLayout layout_content = findViewById(R.id.adapter_chat_layout_content);
		tv_content.setOnClickListener(new TextLeftContentClickListener(this, layout_content, tv_content));
	}
}
