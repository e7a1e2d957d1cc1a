/*
 * Test activity that shows one outgoing image message: a time label, a remote picture and the
 * send-failure icon, which is made visible without any real send taking place. The failure icon's
 * listener holds the icon and the loading bar, and the picture's listener holds the picture view.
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
 * 图片(右)
 * 
 */
public class ImageRight extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adapter_chat_image_right_layout);

		TextView tv_time = findViewById(R.id.adapter_chat_tv_time);
		tv_time.setText("hello kitty");
		final ProgressBar pb_loading = findViewById(R.id.adapter_chat_pb_loading);
		final ImageView iv_fail = findViewById(R.id.adapter_chat_iv_send_fail);
		iv_fail.setVisibility(View.VISIBLE);
		iv_fail.setOnClickListener(new ImageRightFailClickListener(this, iv_fail, pb_loading));
		JImageView iv_image = findViewById(R.id.adapter_chat_iv_image);

		iv_image.display("https://img.example/upload/2019/06/20190614113114164.jpg");
		iv_image.setOnClickListener(new ImageRightImageClickListener(this, iv_image));
	}
}
