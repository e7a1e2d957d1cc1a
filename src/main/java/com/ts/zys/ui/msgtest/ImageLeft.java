/*
 * Test activity that shows one incoming image message with sample data: a remote avatar, a sender
 * name and a remote picture, each loaded through JImageView.display. The picture's click listener
 * and the avatar's click listener are both given this activity and the picture view, not the
 * avatar.
 */
package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;

/**
 * 图片(左)
 * 
 */
public class ImageLeft extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adapter_chat_image_left_layout);

		TextView tv_time = findViewById(R.id.adapter_chat_tv_time);
		JImageView iv_avatar = findViewById(R.id.adapter_chat_iv_avatar);
		TextView tv_name = findViewById(R.id.adapter_chat_tv_name);

		iv_avatar.display("https://img.example/upload/2019/06/20190614041036650.png");
		tv_name.setText("李华医生");
		JImageView iv_image = findViewById(R.id.adapter_chat_iv_image);

		iv_image.display("https://img.example/upload/2019/06/20190614040807708.png");
		iv_image.setOnClickListener(new ImageLeftImageClickListener(this, iv_image));
		iv_avatar.setOnClickListener(new ImageLeftAvatarClickListener(this, iv_image));
	}
}
