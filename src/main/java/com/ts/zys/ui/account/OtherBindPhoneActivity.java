/*
 * Binds a phone number to an account that signed in through a third-party login, using the
 * `AuthLoginInfo` passed in the launching intent. The user first asks for an SMS code (request
 * code 0) or a voice-call code (request code 2). Either one starts a countdown on the code
 * buttons. The bind click then posts the phone, the typed code and the third-party profile fields
 * under request code 1. On success it hands the response JSON back through `setResult` and
 * finishes. The slots of `requestingFlags` share the numbers of the request codes and block
 * duplicate calls, and a failed code request cancels the countdown so the user can try again.
 */
package com.ts.zys.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import okhttp3.Response;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.StringUtils;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.auth.AuthLoginInfo;

import java.util.Locale;

/**
 * <p>描述：其他方式授权登录后，绑定手机的界面</p>
 */
public class OtherBindPhoneActivity extends BaseActivity {
    /**
     * Both fields are looked up in `initListeners`, so they stay null until that runs after the
     * layout is inflated.
     */
    private EditText phoneEdit, codeEdit;
    /**
     * Package-private rather than private, so other classes in this package can reach the two code
     * buttons.
     */
    Button codeButton, voiceButton;
    /**
     * Holds at most one running countdown: `timerStart` replaces it and `resetTimer` cancels it
     * and sets it to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only when a code is requested, and read again by the bind request, so the number bound
     * is the one the code was sent to.
     */
    private String phone;
    /**
     * Read from the intent extra "AuthLoginInfo" in `initData`; the bind click dereferences it
     * without a check, so it must be present by then.
     */
    private AuthLoginInfo authInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_bind_phone);
        // Must follow `inflateDataLayout`, because `findViewById` returns views only from the
        // inflated layout.
        initListeners();
    }

    @Override
    protected final void initData() {
        authInfo = (AuthLoginInfo) getIntent().getSerializableExtra("AuthLoginInfo");
    }

    @Override
    protected final void initViews() {
        titleText.setText("绑定手机");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        codeButton = (Button) findViewById(R.id.act_bind_phone_btn_code);
        codeButton.setOnClickListener(this);
        voiceButton = (Button) findViewById(R.id.act_bind_phone_btn_voice);
        voiceButton.setOnClickListener(this);
        findViewById(R.id.act_bind_phone_tv_bind).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.act_bind_phone_et_phone);
        codeEdit = (EditText) findViewById(R.id.act_bind_phone_et_code);
        codeButton.setText("发送验证码");
    }

    @Override
    protected void doClickAction(int resId) {
        super.doClickAction(resId);
        switch (resId) {
            case R.id.act_bind_phone_btn_code:
                phone = phoneEdit.getText().toString().trim();
                if (ApkInstaller.isMobileNO(phone)) {
                    // The countdown restarts before the in-flight check, so a second tap restarts
                    // the timer even when no new request is sent.
                    timerStart();
                    // Slot 0 matches request code 0, so only one SMS-code request is in flight at
                    // a time.
                    if (!requestingFlags[0]) {
                        requestingFlags[0] = true;
                        HttpParams params = new HttpParams();
                        params.put("phone", phone);
                        params.put("type", "4");
                        HttpClient2.get("https://api.example/v9/user/send_code", params, 0, this);
                    }
                } else
                    showToast("请输入正确的手机号码");
                break;
            case R.id.act_bind_phone_btn_voice:
                phone = phoneEdit.getText().toString().trim();
                if (ApkInstaller.isMobileNO(phone)) {
                    timerStart();
                    // Slot 2 guards the voice request the same way, independently of the SMS
                    // request in slot 0.
                    if (!requestingFlags[2]) {
                        requestingFlags[2] = true;
                        HttpParams params = new HttpParams();
                        params.put("phone", phone);
                        params.put("type", "4");
                        params.put("voice", "1");
                        HttpClient2.get("https://api.example/v9/user/send_code", params, 2, this);
                    }
                } else
                    showToast("请输入正确的手机号码");
                break;
            case R.id.act_bind_phone_tv_bind:
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // Slot 1 matches the bind request code 1 and rejects repeat taps while a bind is
                // pending.
                if (requestingFlags[1]) {
                    showToast("正在绑定手机号码，请稍候");
                    return;
                }
                requestingFlags[1] = true;
                showLoading();
                HttpParams params = new HttpParams();
                params.put("uid", application.userInfo.uid);
                // Uses the stored `phone` rather than re-reading the edit box, so editing the
                // number after sending a code does not change what is bound.
                params.put("phone", phone);
                params.put("code", code);
                params.put("bind_type", "fast");
                params.put("openid", authInfo.getOpenid());
                params.put("type", authInfo.getThird_name());
                params.put("nickname", authInfo.getNickname());//昵称
                // Optional profile fields are added only when non-empty, while nickname and
                // `user_info` are always sent, even when null.
                if (!TextUtils.isEmpty(authInfo.getHeadimgurl()))
                    params.put("headimgurl", authInfo.getHeadimgurl());//头像
                if (!TextUtils.isEmpty(authInfo.getGender()))
                    params.put("gender", authInfo.getGender());
                params.put("user_info", authInfo.getUser_info());
                if (!TextUtils.isEmpty(authInfo.getUnionid()))
                    params.put("unionid", authInfo.getUnionid()); // 微信unionid
                HttpClient2.post("https://api.example/v9/user/bind_other", params, 1, this);
                break;

        }
    }

    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);
        switch (requestCode) {
            case 0:
                showToast("验证码已发送，请注意查收");
                break;
            case 1:
                // The raw bind response goes back to the caller under the extra "json", together
                // with `RESULT_OK`.
                Intent intent = new Intent();
                intent.putExtra("json", json);
                setResult(RESULT_OK, intent);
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
        // Only the two code-sending requests reset the countdown; a failed bind leaves the timer
        // running.
        if (requestCode == 0 || requestCode == 2)
            resetTimer();
    }

    @Override
    protected void handleResult400(int requestCode, String json) {
        super.handleResult400(requestCode, json);
        if (requestCode == 0 || requestCode == 2)
            resetTimer();
    }

    /**
     * Cancelling first ensures that a repeated tap never leaves two countdowns running together.
     */
    public void timerStart() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new BindPhoneCountDownTimer(this).start();
    }

    /**
     * Restores the first-time state: both buttons enabled, the original label back, and the voice
     * button hidden until a countdown marks it visible again.
     */
    public void resetTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        codeButton.setEnabled(true);
        codeButton.setText("发送验证码");
        voiceButton.setEnabled(true);
        voiceButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep running after the activity is gone.
        resetTimer();
    }

    // 倒计时期间刷新短信/语音验证码按钮的状态和剩余秒数
    void updateCodeButtons(boolean enabled, int seconds) {
        codeButton.setEnabled(enabled);
        voiceButton.setEnabled(enabled);
        // When enabled, the SMS button is relabelled and the voice button becomes visible, with
        // green split backgrounds so the two read as one pair.
        if (enabled) {
            codeButton.setText("短信验证码");
            voiceButton.setVisibility(View.VISIBLE);
            codeButton.setBackgroundResource(R.drawable.bg_verification_code_left);
            codeButton.setTextColor(getResources().getColor(R.color.color_green_87d587));
            voiceButton.setTextColor(getResources().getColor(R.color.color_green_87d587));
            voiceButton.setBackgroundResource(R.drawable.bg_verification_code_right);
            return;
        }
        codeButton.setBackgroundResource(R.drawable.bg_verification_code);
        codeButton.setTextColor(getResources().getColor(R.color.color_gray_text_999999));
        // Example: seconds 5 gives "05秒后重获". Its length is 6, so the range 0..2 passed below
        // covers just "05", which is drawn in the dark color.
        String text = String.format(Locale.CHINESE, "%02d秒后重获", seconds);
        codeButton.setText(StringUtils.getString(text, 0, text.length() - 4,
                getResources().getColor(R.color.color_black_333333)));
        voiceButton.setVisibility(View.GONE);
    }
}
