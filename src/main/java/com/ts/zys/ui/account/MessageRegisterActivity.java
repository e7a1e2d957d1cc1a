/*
 * Shows a phone number taken from the "to" extra on a button and, when it is tapped, opens the
 * device's SMS composer addressed to that number. The other buttons either close the screen or
 * hand off to the login screen. onCreate must run first, because it fills phoneNumber, which the
 * send branch of onViewClick reads.
 */
package com.ts.zys.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.ToastUtils2;

public class MessageRegisterActivity extends BaseActivity
{
	private Button sendButton;
	private String phoneNumber;

	@Override
	protected final void initData()
	{
	}

	@Override
	protected final void onViewClick(int id)
	{
		super.onViewClick(id);
		switch (id) {
		// SENDTO with an smsto: URI hands the message to whatever SMS app can handle it. If none
		// can, startActivity throws, and the catch shows a toast telling the user to go back and
		// choose phone-number registration instead.
		case R.id.left_menu_item_send_msg:
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.SENDTO");
				intent.setData(Uri.parse("smsto:" + this.phoneNumber));
				startActivity(intent);
				ActivityTransition.enter(this);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils2.showLong(getApplicationContext(), "抱歉！短信注册失败，请 返回 选择手机号注册！");
			}
			break;

		case R.id.left_menu_item_back:
			finishWithAnim();
			break;

		case R.id.left_menu_item_to_register:
			// -1 is Activity.RESULT_OK. It is reported to the caller before this screen closes and
			// the login screen opens.
			setResult(-1);
			finishWithAnim();
			Intent activity = new Intent();
			activity.setClass(this, LoginActivity.class);
			startActivity(activity);
			break;
		}
	}

	@Override
	protected final void initTitle()
	{
		this.titleText.setText("短信注册");
		this.titleLeftIcon.setImageResource(R.drawable.selector_icon_back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_message_register);
		this.phoneNumber = getIntent().getStringExtra("to");
		this.sendButton = ((Button) findViewById(R.id.left_menu_item_send_msg));
		this.sendButton.setText(this.phoneNumber);
		this.sendButton.setOnClickListener(this);
		click(R.id.left_menu_item_to_register);
	}
}
