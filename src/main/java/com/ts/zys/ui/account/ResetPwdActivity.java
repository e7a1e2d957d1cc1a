/*
 * Password reset, step one: it checks a mobile number, sends an SMS code (request 0) or a
 * voice-call code (request 2), then verifies the typed code (request 1). Each send sets
 * `countdown` to 60, disables both code buttons and schedules a one-second repeating `Timer` task
 * that receives this activity. When verification succeeds, the "flag" from the response goes to
 * the second reset screen with the phone. A failed send posts a delayed reset task for that
 * button. The static `instance` is assigned in `onCreate`.
 */
package com.ts.zys.ui.account;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import okhttp3.Response;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.StringUtils;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：重置密码</p>
 */
public class ResetPwdActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;
    private String phone = "";
    private String code = "";
    /**
     * Holds the timer from the latest `count` or `VoiceCount` call, and `onDestroy` cancels it.
     */
    Timer countTimer;
    Button codeButton, voiceButton;
    boolean canSend = true;
    /**
     * Seconds remaining, set to 60 each time a countdown starts.
     */
    int countdown = 60;
    String lastFlag;

    /**
     * Both handlers are created during construction on the main thread, so they post to the main
     * looper.
     */
    Handler countHandler = new ResetCodeHandler(this);
    Handler verifyHandler = new ResetVerifyHandler(this);

    /**
     * Assigned in `onCreate`, giving other classes a way to reach this screen.
     */
    public static ResetPwdActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateDataLayout(R.layout.act_resetpwd_layout);
        initListeners();
        instance = this;
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void initViews() {
        titleText.setText("重置密码");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        phoneEdit = (EditText) findViewById(R.id.act_resetpwd_et_phone);
        codeEdit = (EditText) findViewById(R.id.act_resetpwd_et_code);
        findViewById(R.id.act_resetpwd_tv_next).setOnClickListener(this);
        codeButton = (Button) findViewById(R.id.act_resetpwd_btn_code);
        codeButton.setOnClickListener(this);
        voiceButton = (Button) findViewById(R.id.act_resetpwd_btn_voice);
        voiceButton.setOnClickListener(this);
    }

    @Override
    protected void doClickAction(int resId) {
        super.doClickAction(resId);
        switch (resId) {
            case R.id.act_resetpwd_tv_next:
                phone = phoneEdit.getText().toString().trim();
                // Unlike the phone, the code is not trimmed, so surrounding spaces are sent as
                // part of it.
                code = codeEdit.getText().toString();

                if (!ApkInstaller.isMobileNO(phone)) {
                    showToast("请输入正确的手机号码");
                    return;
                } else if (StringUtils.isEmpty(this, code, "验证码不能为空")) {
                    return;
                }

                // Slot 1 matches request code 1 and blocks a second verification while one is
                // pending.
                if (requestingFlags[1]) {
                    showToast("正在检验验证码，请稍候");
                    return;
                }
                requestingFlags[1] = true;
                showLoading();
                HttpParams params = new HttpParams();
                params.put("phone", phone);
                params.put("code", code);
                // Type "1" is sent with every request on this screen.
                params.put("type", "1");
                HttpClient2.get("https://api.example/v9/user/verify_captcha", params, 1, this);
                break;
            case R.id.act_resetpwd_btn_code:
                phone = phoneEdit.getText().toString().trim();

                if (ApkInstaller.isMobileNO(phone)) {
                    // The countdown begins before the in-flight check, so repeat taps restart it
                    // even when no request is sent.
                    count();

                    if (!requestingFlags[0]) {
                        requestingFlags[0] = true;
                        params = new HttpParams();
                        params.put("phone", phone);
                        params.put("type", "1");
                        HttpClient2.get("https://api.example/v9/user/send_code", params, 0, this);
                    }

                } else {
                    showToast("请输入正确的手机号码");
                }
                break;
            case R.id.act_resetpwd_btn_voice:
                phone = phoneEdit.getText().toString().trim();
                if (ApkInstaller.isMobileNO(phone)) {
                    VoiceCount();
                    if (!requestingFlags[2]) {
                        requestingFlags[2] = true;
                        params = new HttpParams();
                        params.put("phone", phone);
                        params.put("type", "1");
                        params.put("voice", "1"); //发送语音验证码
                        HttpClient2.get("https://api.example/v9/user/send_code", params, 2, this);
                    }
                } else {
                    showToast("请输入正确的手机号码");
                }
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
                try {
                    JSONObject dataObject = new JSONObject(json);
                    // `optString` returns an empty string if "flag" is missing, and navigation
                    // still happens. Only a parse failure skips it.
                    String flag = dataObject.optString("flag");
                    // Logs only that a flag arrived, not its value.
                    Logger.d("ResetPwdActivity", "flag received");
                    Navigator.toResetPwdSecondActivity(ResetPwdActivity.this, phone, flag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                showToast("请注意接听语音验证码来电");
                break;
        }
    }

    @Override
    public final void handleNetError(Response call, int requestCode) {
        super.handleNetError(call, requestCode);
        // A failed SMS request resets the SMS button and a failed voice request resets the voice
        // button; a failed verification leaves both as they are.
        if (requestCode == 0) {
            resetCodeButtonDelayed();
        } else if (requestCode == 2) {
            resetVoiceButtonDelayed();
        }
    }

    @Override
    protected void handleResult400(int requestCode, String json) {
        super.handleResult400(requestCode, json);
        if (requestCode == 0) {
            resetCodeButtonDelayed();
        } else if (requestCode == 2) {
            resetVoiceButtonDelayed();
        }
    }

    public void count() {
        countdown = 60;
        codeButton.setEnabled(false);
        voiceButton.setEnabled(false);
        countTimer = new Timer();
        // Delay 0 makes the first tick run at once, then one runs every 1000 ms on the `Timer`
        // thread.
        countTimer.schedule(new ResetCodeCountTask(this), 0, 1000);
    }

    public void VoiceCount() {
        countdown = 60;
        codeButton.setEnabled(false);
        voiceButton.setEnabled(false);
        countTimer = new Timer();
        countTimer.schedule(new ResetVoiceCountTask(this), 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer held in the field so its task stops after the activity is destroyed.
        if (countTimer != null)
            countTimer.cancel();
    }

    private void resetCodeButtonDelayed() {
        // The reset task runs 500 ms later on a `Handler` bound to the calling thread's looper.
        new Handler().postDelayed(new ResetCodeButtonTask(this), 500);
    }

    private void resetVoiceButtonDelayed() {
        new Handler().postDelayed(new ResetVoiceButtonTask(this), 500);
    }
}
