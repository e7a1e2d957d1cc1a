/*
 * Validates a phone number and password typed by the user, posts them to the registration-code
 * endpoint, and on success forwards both, plus any returned code, to ActivateActivity. Outcomes
 * arrive through onRequestSuccess, onRequestError or onRequestFailed. The phone and password
 * fields keep the values captured at click time, so the success handler forwards exactly what was
 * sent. Results from ActivateActivity are passed upward so the calling screens can close along
 * with this one.
 */
package com.ts.zys.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.PhoneUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;

public class PhoneRegisterActivity extends BaseActivity {
	private EditText phoneEdit;
	private EditText passwordEdit;
	private String phone, password;

	@Override
	protected final void onRequestError(int what, int arg1) {
		// An arg1 of 2 gets the phone-does-not-exist message; every other error code gets the
		// generic request-failed message.
		if (arg1 == 2) {
			ToastUtils2.showShort(this.getApplicationContext(),
					R.string.code_phone_not_exist);
		} else {
			ToastUtils2.showShort(this.getApplicationContext(),
					R.string.code_request_failed);
		}
	}

	@Override
	protected final void onRequestSuccess(int what, String response) {
		super.onRequestSuccess(what, response);
		try {
			// Reusing the launching intent carries its extras on to ActivateActivity along with
			// the new ones. The key "telPohne" must match what the receiving screen reads.
			Intent intent = getIntent();
			intent.setClass(this, ActivateActivity.class);
			intent.putExtra("telPohne", phone);
			intent.putExtra("password", password);
			// authcode is added only for a non-empty response, so the next screen sees no extra
			// rather than an empty string.
			if (!TextUtils.isEmpty(response)) {
				intent.putExtra("authcode", response);
			}
			startActivityForResult(intent, 1);
			ActivityTransition.enter(this);
		} catch (Exception e) {
			e.printStackTrace();
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.msg_fetch_failed);
			netErrorLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void initData() {
	}

	@Override
	protected final void onRequestFailed(int what, String toast) {
		ToastUtils2.showShort(getApplicationContext(), toast);
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		if (id == R.id.left_menu_item_back) {
			finishWithAnim();
		} else if (id == R.id.left_menu_item_to_register) {
			// Only the phone is trimmed; the password is sent exactly as typed, spaces included.
			phone = phoneEdit.getText().toString().trim();
			password = passwordEdit.getText().toString();
			boolean flag = false;
			// Checks run in order and stop at the first failure: empty phone, then phone format
			// via PhoneUtils, then empty password. flag becomes true only when all three pass.
			if (TextUtils.isEmpty(phone)) {
				ToastUtils2.showShort(getApplicationContext(),
						R.string.msg_input_phone);
			} else if (!PhoneUtils.isPhoneNumber(phone)) {
				ToastUtils2.showShort(getApplicationContext(),
						R.string.msg_input_invalid_phone);
			} else if (TextUtils.isEmpty(password)) {
				ToastUtils2.showShort(getApplicationContext(),
						R.string.msg_input_passwd);
			} else {
				flag = true;
			}
			if (flag) {
				NumberUtils.hideKeyboard(this, this.phoneEdit);
				NumberUtils.hideKeyboard(this, this.passwordEdit);
				showLoading();
				hintText.setVisibility(View.GONE);
				com.a.a.e.a.b params = new com.a.a.e.a.b();
				params.a("phone", phone);
				params.a("passwd", password);
				String url = "http://service.example/common/account/request_reg_code";
				// Request code 0 is the what value later handed to the success and error
				// callbacks.
				httpClient.post(url, params, responseHandler, 0);
			}
		}
	}

	@Override
	protected final void initTitle() {
		titleText.setText("手机号注册");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK or the custom code 1 from ActivateActivity is copied to this screen's own
		// result before it closes. Any other code, such as a cancel, keeps this screen open.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finishWithAnim();
		} else if (resultCode == 1) {
			setResult(1);
			finishWithAnim();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_phone_register);
		phoneEdit = (EditText) findViewById(R.id.msg_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		click(R.id.left_menu_item_to_register);
	}
}
