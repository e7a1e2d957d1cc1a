/*
 * Lets the user choose between SMS registration and phone-number registration. The device's own
 * number is read on a background thread through PhoneNumberRunnable, with RegisterHandler bound to
 * this activity. telNumber is checked when SMS registration is chosen. Child screens report back
 * through onActivityResult, and every close through this class's finishWithAnim reports result
 * code 5.
 */
package com.ts.zys.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.RegisterUtil;
import com.ts.zys.utils.ToastUtils2;

public class RegisterActivity extends BaseActivity {
	String telNumber;
	Handler handler = new RegisterHandler(this);
	private Button messageRegButton;
	private Button phoneRegButton;

	/**
	 * Type 1 is a user-triggered fetch and shows the loading view; type 0, used from onCreate,
	 * fetches without it.
	 */
	private void fetchPhoneNumber(int type) {
		if (type == 1) {
			showLoading();
		}
		Thread thread = new Thread(new PhoneNumberRunnable(this, type));
		thread.start();
	}

	@Override
	protected final void initData() {
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.left_menu_item_phone_register:
			Intent activity = getIntent();
			activity.setClass(this, PhoneRegisterActivity.class);
			startActivityForResult(activity, 1);
			ActivityTransition.enter(this);
			break;
		case R.id.left_menu_item_message_register:
			// SMS registration needs a SIM card; without one it stops with a toast. If no number
			// is known yet, it starts a visible fetch and returns without opening the next screen.
			if (!RegisterUtil.hasSimCard(this)) {
				ToastUtils2.showShort(getApplicationContext(), "没有SIM卡！");
				return;
			}
			if (TextUtils.isEmpty(this.telNumber)) {
				fetchPhoneNumber(1);
				return;
			}
			Intent i = getIntent();
			i.setClass(this, MessageRegisterActivity.class);
			i.putExtra("to", this.telNumber);
			startActivityForResult(i, 1);
			ActivityTransition.enter(this);
			break;
		case R.id.left_menu_item_back:
			// Result 5 tells the caller the user backed out of registration.
			setResult(5);
			finishWithAnim();
			return;
		default:
			break;
		}
	}

	@Override
	protected final void initTitle() {
		// 4 is View.INVISIBLE, which hides the back icon but keeps its space in the title bar.
		titleLeftIcon.setVisibility(4);
		titleText.setText(R.string.title_register);
	}

	@Override
	protected final void finishWithAnim() {
		setResult(5);
		super.finishWithAnim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super.finishWithAnim is called directly because this class's own override would replace
		// RESULT_OK or 1 with 5.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			super.finishWithAnim();
		} else if (resultCode == 1) {
			setResult(1);
			super.finishWithAnim();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_register);
		messageRegButton = (Button) findViewById(R.id.left_menu_item_message_register);
		phoneRegButton = (Button) findViewById(R.id.left_menu_item_phone_register);
		messageRegButton.setOnClickListener(this);
		phoneRegButton.setOnClickListener(this);
		// A silent fetch at startup means the number is often ready before the SMS button is
		// tapped.
		fetchPhoneNumber(0);
	}
}
