/*
 * Shows a message from the launching intent as a dialog-sized activity with OK and cancel buttons.
 * For type 1 the buttons are relabelled or reduced depending on whether a link was passed, and OK
 * opens that link in an in-app web screen. Any button closes the activity.
 */
package com.ts.zys.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.ts.zys.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 自定义的dialog
 */
public class DialogMsgShowActivity extends Activity implements View.OnClickListener {

	private int type;
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.dialog_prompt_layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The window is four fifths of the screen width; a 1080-pixel screen gives 864.
		params.width = (int) (4 * DeviceUtil.getInstance(this).screenWidth / 5f);
		TextView tv = findViewById(R.id.dialog_prompt_tv_msg);
		TextView okBtn = findViewById(R.id.dialog_prompt_btn_ok);
		TextView cancelBtn = findViewById(R.id.dialog_prompt_btn_cancel);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		type = getIntent().getIntExtra("type", 0);
		msg = getIntent().getStringExtra("msg");
		link = getIntent().getStringExtra("link");
		tv.setText(msg);
		// Type 1 without a link keeps only the OK button. With a link, OK becomes a view button
		// and cancel becomes a confirm button.
		if(type == 1){
			if(TextUtils.isEmpty(link)){
				cancelBtn.setVisibility(View.GONE);
			}else{
				okBtn.setText("查看");
				cancelBtn.setText("确定");
			}
		}

		StatusBarUtil.setTranslucent(this, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session timing for analytics is paired with the onPause call below.
		MobclickAgent.onResume(this);      //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private String link;
	private String msg;

	@Override
    @Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Only OK with a non-empty link navigates; every click then finishes the activity with a
		// fade animation.
		if (v.getId() == R.id.dialog_prompt_btn_ok && !TextUtils.isEmpty(link)) {
			Navigator.toAPPWeb(DialogMsgShowActivity.this, link,null);
		}
		finish();
		ActivityAnim.alphaInAndOut(this);
	}

}
