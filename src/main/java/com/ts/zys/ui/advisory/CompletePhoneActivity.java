/*
 * Binds a phone number to the current user. The user types a number, requests an SMS or voice
 * code, then submits the number and code to change_bind. Request codes 0 (SMS), 1 (voice) and 2
 * (bind) each have the requestingFlags slot of the same index and a case in handleJson. Sending a
 * code starts a countdown whose ticks call updateCodeButtons, and a network or 400 failure on any
 * of the three requests resets the buttons. On a successful bind it marks the user's phone as
 * bound and closes.
 */
package com.ts.zys.ui.advisory;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import okhttp3.Response;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.StringUtils;
import com.ixvivel.libs.views.ClearEditText;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

import java.util.Locale;

public class CompletePhoneActivity extends BaseActivity {
    private CountDownTimer countDownTimer;

    private ClearEditText phoneInput;
    private ClearEditText codeInput;

    Button sendCodeButton;
    Button voiceCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_complete_phone);
        initListeners();
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void initViews() {
        titleText.setText("我的咨询");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        phoneInput = (ClearEditText) findViewById(R.id.act_complete_et_phone);
        codeInput = (ClearEditText) findViewById(R.id.act_complete_et_code);
        sendCodeButton = (Button) findViewById(R.id.act_complete_btn_code);
        voiceCodeButton = (Button) findViewById(R.id.act_complete_btn_voice);
        findViewById(R.id.act_complete_btn_complete_phone)
                .setOnClickListener(this);

        sendCodeButton.setOnClickListener(this);
        voiceCodeButton.setOnClickListener(this);
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        switch (id) {
            case R.id.act_complete_btn_complete_phone:
                String mobile = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                // The phone format is checked before the code, and both before the in-flight
                // check, so invalid input never sends a request.
                if (!ApkInstaller.isMobileNO(mobile)) {
                    showToast("手机号码格式有误");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }
                // Unlike the send-code paths, a repeated tap while a bind is pending is ignored
                // without a message.
                if (!requestingFlags[2]) {
                    showLoading();
                    requestingFlags[2] = true;
                    HttpParams params = new HttpParams();
                    params.put("phone", mobile, new boolean[0]);
                    params.put("code", code, new boolean[0]);
                    params.put("unique_id", application.userInfo.uniqueId, new boolean[0]);
                    // The bind is sent with GET, so number, code and unique id travel as query
                    // parameters.
                    HttpClient2.get("https://app-api.example/v9/user/change_bind", params, 2, this);
                }
                break;
            case R.id.act_complete_btn_code:
                sendCode(false);
                break;
            case R.id.act_complete_btn_voice:
                sendCode(true);
                break;
            case R.id.title_iv_right:
                Navigator.toMessageActivity(this);
                break;
        }
    }

    /**
     * The typed number is read and validated on each send, and an invalid one returns before the
     * countdown starts.
     */
    private void sendCode(boolean fromVoice) {
        String mobile = phoneInput.getText().toString();
        if (!ApkInstaller.isMobileNO(mobile)) {
            showToast("手机号码格式有误");
            return;
        }
        // The countdown restarts on every valid tap, even while a request with the same code is
        // still pending.
        timerStart();
        if (fromVoice) {
            if (!requestingFlags[1]) {
                requestingFlags[1] = true;
                HttpParams params = new HttpParams();
                params.put("phone", mobile, new boolean[0]);
                // Both SMS and voice requests send type 5 unchanged; only voice=1 tells them
                // apart.
                params.put("type", "5", new boolean[0]);
                params.put("voice", "1", new boolean[0]);
                HttpClient2.get("https://app-api.example/v9/user/send_code", params, 1, this);
            }
        } else {
            if (!requestingFlags[0]) {
                requestingFlags[0] = true;
                HttpParams params = new HttpParams();
                params.put("phone", mobile, new boolean[0]);
                params.put("type", "5", new boolean[0]);
                HttpClient2.get("https://app-api.example/v9/user/send_code", params, 0, this);
            }
        }
    }

    @Override
    protected void handleJson(int flag, String json) {
        super.handleJson(flag, json);
        Logger.json(json);
        switch (flag) {
            case 0:
                showToast("验证码已发送，请注意查收");
                break;
            case 1:
                showToast("请注意接听语音验证码来电");
                break;
            case 2:
                showToast("绑定手机成功");
                // Updates the user info held on the application object, which other screens
                // reading that object will see.
                application.userInfo.phoneBound = true;
                finish();
                break;
        }
    }

    @Override
    public final void handleNetError(Response call, int requestCode) {
        super.handleNetError(call, requestCode);
        // Resets for every request code, including a failed bind, so the code buttons are enabled
        // again after any failure.
        resetTimer();
    }

    @Override
    protected void handleResult400(int requestCode, String message) {
        super.handleResult400(requestCode, message);
        resetTimer();
    }

    public void timerStart() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CompletePhoneCountTimer(this).start();
    }

    /**
     * Leaves the SMS button enabled with its initial label and hides the voice button.
     */
    public void resetTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        sendCodeButton.setEnabled(true);
        sendCodeButton.setText("发送验证码");
        voiceCodeButton.setEnabled(true);
        voiceCodeButton.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetTimer();
    }

    // Called by the countdown timer: enabled shows both code buttons, otherwise the remaining seconds
    static void updateCodeButtons(CompletePhoneActivity activity, boolean enabled, int seconds) {
        activity.sendCodeButton.setEnabled(enabled);
        activity.voiceCodeButton.setEnabled(enabled);
        if (enabled) {
            activity.sendCodeButton.setText("短信验证码");
            activity.voiceCodeButton.setVisibility(View.VISIBLE);
            activity.sendCodeButton.setBackgroundResource(R.drawable.bg_verification_code_left);
            activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.color_green_87d587));
            activity.voiceCodeButton.setTextColor(activity.getResources().getColor(R.color.color_green_87d587));
            activity.voiceCodeButton.setBackgroundResource(R.drawable.bg_verification_code_right);
            return;
        }
        activity.sendCodeButton.setBackgroundResource(R.drawable.bg_verification_code);
        activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.color_gray_text_999999));
        // For example, 30 seconds gives "30" followed by four characters. The length 6 minus 4
        // makes the range 0 to 2, just the digits, which get the darker color.
        String text = String.format(Locale.CHINESE, "%02d秒后重获", Integer.valueOf(seconds));
        activity.sendCodeButton.setText(StringUtils.getString(text, 0, text.length() - 4,
                activity.getResources().getColor(R.color.color_black_333333)));
        activity.voiceCodeButton.setVisibility(View.GONE);
    }
}
