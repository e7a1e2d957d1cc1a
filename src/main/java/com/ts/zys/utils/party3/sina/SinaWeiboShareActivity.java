/*
 * A screen that lets the user edit a suggested text and post it to Sina Weibo, with an optional
 * image. initData copies the title index, topic text and image path from the launching intent.
 * onCreate then uses them to prefill the editor and show the image hint, so those fields must
 * already be set by then. Tapping the right title text builds the status and hands it to the SDK
 * request with shareListener. requestingFlags[0] guards that send.
 */
package com.ts.zys.utils.party3.sina;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.a.h;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;

public class SinaWeiboShareActivity extends BaseActivity {
	private EditText contentInput;
	private TextView imageHint;
	private String content;
	private String titlePrefix;
	/**
	 * 分享到新浪的文章图片路径
	 */
	private String imagePath;
	
	int shareFlag;
	/**
	 * Created once per activity and reused for every send, so each request reports to the same
	 * listener.
	 */
	private com.sina.weibo.sdk.net.g shareListener = new ShareRequestListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sina_weibo_share);

		contentInput = (EditText) findViewById(R.id.weibo_content);
		imageHint = (TextView) findViewById(R.id.image_hint);
		// If content was never set, string concatenation puts the literal "null" into the topic
		// template.
		contentInput.setText("亲们，我刚发现了“" + content + "”话题，等你一起来哦！");
		contentInput.setSelection(0);
		if(!TextUtils.isEmpty(imagePath)){
			imageHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The default 0 picks titles[0] when the extra is absent; an index past the array end
		// throws. For example, titleId 2 with titles[2] = "X" gives the prefix "【X】".
		int titleId = intent.getIntExtra("titleId", 0);
		titlePrefix = "【" + ThirdPartyConfig.titles[titleId]
				+ "】";
		content = intent.getStringExtra("content");
		
		imagePath = intent.getStringExtra("image_file");
		
		String imgPathLog = "imgPath = " + imagePath;
		
	}

	@Override
	protected void onViewClick(int viewId) {
		super.onViewClick(viewId);
		switch (viewId) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.title_tv_right:
			// 发送微博
			NumberUtils.hideKeyboard(getApplicationContext(), contentInput);
			// requestingFlags[0] blocks a second send while one is pending. It is reset here only when
			// the input is empty.
			if(!requestingFlags[0]) {
				requestingFlags[0] = true;
				
			} else {
				ToastUtils2.showShort(getApplicationContext(), "正在发送，请稍候...");
				break;
			}
			// The edited text replaces the topic stored by initData, so the template words the
			// user left in place are sent as written.
			content = contentInput.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				requestingFlags[0] = false;
				ToastUtils2.showShort(getApplicationContext(), "请输入内容");
				break;
			}
			// For example, prefix "【X】" and text "hi" give "【X】hi（分享自@示例应用）" followed by the link.
			String status = titlePrefix + content + "（分享自@示例应用）"
					+ "http://share.example/40";
			
			showLoading();
			com.sina.weibo.sdk.c.e api = new com.sina.weibo.sdk.c.e(SinaUtil.getAuth(this));
			
			h requestParam = new h();
			// sinaAppKey is filled in by SinaWeiboUtilActivity.onCreate before it opens this
			// screen.
			requestParam.a("source", ThirdPartyConfig.sinaAppKey);
			requestParam.a("status", status);
			
			// An empty path sends through api.b without a pic entry; otherwise "pic" is added and
			// api.a is used.
			if(TextUtils.isEmpty(imagePath)) {
				// 分享不带图片
				api.b(requestParam, shareListener);
				
			} else {
				// 分享带图片
				requestParam.a("pic", imagePath);
				api.a(requestParam, shareListener);
				
			}
			break;
		}
	}

	@Override
	protected void initTitle() {
		titleLeftIcon.setImageResource(R.drawable.cat);
		showRightText("发送");
		titleText.setText("新浪微博分享");
	}
}
