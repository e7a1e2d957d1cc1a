/*
 * Lets a signed-in user move their account to a new phone number: one of two buttons asks the
 * server to send a verification code by SMS or by voice call, and the bind button submits the
 * number with the entered code. Both code buttons start a countdown at once and save the field's
 * number, which the bind request reuses. Replies arrive in handleJson by request code: 0 for SMS,
 * 1 for bind, 2 for voice. A network failure or 400 reply on a code request cancels the countdown
 * so the user can retry, while a successful bind stores the number and closes with RESULT_OK.
 */
package com.ts.zys.ui.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Response;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.StringUtils;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

import java.util.Locale;

/**
 * 换绑手机号
 */
public class ChangeBindPhoneActivity extends BaseActivity {

	private EditText phoneEdit, codeEdit;
	Button btnCode, btnVoice;
	private CountDownTimer timer;
	/**
	 * Number read when a code was last requested; the bind request sends this value, so editing
	 * the field after requesting a code does not change the number submitted.
	 */
	private String phone;

	@Override
	protected final void initData() {
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		inflateDataLayout(R.layout.act_change_bind_phone);
		// Runs after inflateDataLayout so that the find lookups resolve against the inflated
		// layout.
		initListeners();
	}
	@Override
	protected final void initViews() {
		titleText.setText("换绑手机号");
		titleRightIcon.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected final void initListeners() {
		btnCode = (Button) find(R.id.act_bind_phone_btn_code);
		btnCode.setOnClickListener(this);
		btnVoice= (Button) find(R.id.act_bind_phone_btn_voice);
		btnVoice.setOnClickListener(this);
		phoneEdit = (EditText) find(R.id.act_bind_phone_et_phone);
		codeEdit = (EditText) find(R.id.act_bind_phone_et_code);
		((TextView)find(R.id.act_bind_phone_tv_tips)).setText("更换常用手机，可用新手机号登录");
		Button btnBind = (Button) find(R.id.act_bind_phone_btn_bind);
		btnBind.setText("更换");
		click(btnBind);
		btnCode.setText("发送验证码");
	}

	@Override
	protected void doClickAction(int v) {
		super.doClickAction(v);
		String code;
		switch (v) {
		case R.id.act_bind_phone_btn_code:
			phone = phoneEdit.getText().toString().trim();
			if (!ApkInstaller.isMobileNO(phone)) {
				showToast("请输入正确的手机号码");
				return;
			}
			// The countdown restarts before the in-flight check, so a repeat tap while a request
			// is pending restarts the timer without sending a second request.
			timerStart();
			// Each requestingFlags index matches its request code: 0 SMS, 1 bind, 2 voice.
			if (!requestingFlags[0]) {
				requestingFlags[0] = true;
				HttpParams params = new HttpParams();
				params.put("phone", phone);
				params.put("type", "5");
				HttpClient2.get("https://zapp.example/v9/user/send_code",
						params, 0, this);
			}
			break;
		case R.id.act_bind_phone_btn_voice:
			phone = phoneEdit.getText().toString().trim();
			if (!ApkInstaller.isMobileNO(phone)) {
				showToast("请输入正确的手机号码");
				return;
			}
			timerStart();
			if (!requestingFlags[2]) {
				requestingFlags[2] = true;
				HttpParams params = new HttpParams();
				params.put("phone", phone);
				params.put("type", "5");
				// Same endpoint and parameters as the SMS request; only the extra voice parameter
				// differs.
				params.put("voice", "1");
				HttpClient2.get("https://zapp.example/v9/user/send_code",
						params, 2, this);
			}
			break;
		case R.id.act_bind_phone_btn_bind:
			code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast("请输入验证码");
				return;
			}
			// Rejects a second bind tap while the first is still pending, so only one change
			// request is in flight.
			if (requestingFlags[1]) {
				showToast("正在绑定手机号码，请稍候");
				return;
			}
			requestingFlags[1] = true;
			showLoading();
			HttpParams params = new HttpParams();
			params.put("unique_id", application.userInfo.uniqueId);
			params.put("phone", phone);
			params.put("code", code);
			HttpClient2.post("https://zapp.example/v9/user/change_bind",
					params, 1, this);
			break;
		}
	}

	@Override
	protected void handleJson(int reqCode, String json) {
		super.handleJson(reqCode, json);
		switch(reqCode){
		case 0:
			showToast("验证码已发送，请注意查收");
			break;
		case 1:
			// The whole response body is stored as the user code, in memory and in the cache.
			application.userInfo.userCode = json;
			cacheHelper.setStringData("userCode",application.userInfo.userCode);
			application.userInfo.phoneBound = true;
			application.userInfo.bindMobile = phone;
			cacheHelper.setStringData("bindPhone",phone);
			setResult(RESULT_OK);
			showToast("绑定成功！");
			finish();
			break;
		case 2:
			showToast("请注意接听语音验证码来电");
			break;
		}
	}

	@Override
	public final void handleNetError(Response call, int requestCode) {
		super.handleNetError(call, requestCode);
		// Only the code requests reset the countdown; a failed bind leaves the buttons as they
		// are.
		if (requestCode == 0 || requestCode == 2) {
			resetTimer();
		}
	}

	@Override
	protected void handleResult400(int requestCode, String msg) {
		super.handleResult400(requestCode, msg);
		if (requestCode == 0 || requestCode == 2) {
			resetTimer();
		}
	}

	/** 启动按钮倒计时 */
	public void timerStart() {
		// Cancels any running countdown first so two timers never drive the buttons at once.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new VerifyCountDownTimer(ChangeBindPhoneActivity.this).start();
	}

	/** 重置计时按钮 */
	public void resetTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		btnCode.setEnabled(true);
		btnCode.setText("发送验证码");
		btnVoice.setEnabled(true);
		btnVoice.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer updates the views of a destroyed activity.
		resetTimer();
	}

	/** 倒计时结束时显示短信/语音按钮，否则显示剩余秒数 */
	static void setButtonState(ChangeBindPhoneActivity activity, boolean enabled, int seconds) {
		activity.btnCode.setEnabled(enabled);
		activity.btnVoice.setEnabled(enabled);
		// When enabled, both buttons get the active look and the method returns before the
		// countdown text is written.
		if (enabled) {
			activity.btnCode.setText("短信验证码");
			activity.btnVoice.setVisibility(View.VISIBLE);
			activity.btnCode.setBackgroundResource(R.drawable.bg_verification_code_left);
			activity.btnCode.setTextColor(activity.getResources().getColor(R.color.color_green_87d587));
			activity.btnVoice.setTextColor(activity.getResources().getColor(R.color.color_green_87d587));
			activity.btnVoice.setBackgroundResource(R.drawable.bg_verification_code_right);
			return;
		}
		activity.btnCode.setBackgroundResource(R.drawable.bg_verification_code);
		activity.btnCode.setTextColor(activity.getResources().getColor(R.color.color_gray_text_999999));
		// For 7 seconds the text is "07秒后重获" (6 characters), so the range passed is 0 to 2, the
		// digits; for 120 it is 7 characters and the range is 0 to 3, because the last four
		// characters are the fixed suffix.
		String text = String.format(Locale.CHINESE, "%02d秒后重获", Integer.valueOf(seconds));
		activity.btnCode.setText(StringUtils.getString(text, 0, text.length() - 4,
				activity.getResources().getColor(R.color.color_black_333333)));
		activity.btnVoice.setVisibility(View.GONE);
	}
}
