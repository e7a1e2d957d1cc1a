/*
 * First step of phone registration: it checks a mobile number, sends an SMS code (request 0) or a
 * voice-call code (request 2), then verifies the typed code (request 1). Either send starts a
 * `java.util.Timer` that fires a task every 1000 ms with no initial delay, after setting
 * `countdown` to 60 and disabling both code buttons. When verification succeeds, the "flag" from
 * the response goes to the second step along with the phone. A failed send posts a button-reset
 * task after 500 ms. The static `instance` is set in `onCreate` so the second step can close this
 * screen after registering.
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
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFirstActivity extends BaseActivity {
    Timer countTimer;
    private EditText phoneEdit;
    private EditText codeEdit;
    private String phone = "";
    private String code = "";
    Button codeButton, voiceButton;
    boolean canSend = true;
    /**
     * Seconds left in the countdown, set back to 60 by each call to `count` or `VoiceCount`.
     */
    int countdown = 60;
    String lastFlag;

    /**
     * Both handlers are built while the activity is constructed, on the main thread, so their
     * default constructor binds them to the main looper.
     */
    Handler countHandler = new CodeCountHandler(this);
    Handler verifyHandler = new VerifyHandler(this);

    /**
     * Lets `RegisterSecondActivity` call `finish()` on this screen once registration succeeds.
     */
    public static RegisterFirstActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_register_first_layout);
        initListeners();
        instance = this;
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void initViews() {
        titleText.setText("注册");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        findViewById(R.id.act_register_first_tv_next).setOnClickListener(this);
        codeButton = (Button) findViewById(R.id.act_register_first_btn_code);
        codeButton.setOnClickListener(this);
        voiceButton = (Button) findViewById(R.id.act_register_first_btn_voice);
        voiceButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.act_register_first_et_phone);
        codeEdit = (EditText) findViewById(R.id.act_register_first_input_code);
    }

    @Override
    protected void doClickAction(int resId) {
        super.doClickAction(resId);
        switch (resId) {
            case R.id.act_register_first_tv_next:
                phone = phoneEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();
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
                params.put("type", "2");
                // Type "2" is sent with both the code request and this verification.
                HttpClient2.get("https://api.example/v9/user/verify_captcha", params, 1, this);
                break;
            case R.id.act_register_first_btn_code:
                phone = phoneEdit.getText().toString().trim();
                if (ApkInstaller.isMobileNO(phone)) {
                    // Starts the countdown before the in-flight check, so a repeat tap restarts
                    // the countdown even if no request goes out.
                    count();
                    if (!requestingFlags[0]) {
                        requestingFlags[0] = true;
                        params = new HttpParams();
                        params.put("phone", phone);
                        params.put("type", "2");
                        HttpClient2.get("https://api.example/v9/user/send_code", params, 0, this);
                    }
                } else
                    showToast("请输入正确的手机号码");
                break;
            case R.id.act_register_first_btn_voice:
                phone = phoneEdit.getText().toString().trim();
                if (ApkInstaller.isMobileNO(phone)) {
                    VoiceCount();
                    if (!requestingFlags[2]) {
                        requestingFlags[2] = true;
                        params = new HttpParams();
                        params.put("phone", phone);
                        params.put("type", "2");
                        params.put("voice", "1"); //发送语音验证码
                        HttpClient2.get("https://api.example/v9/user/send_code", params, 2, this);
                    }
                } else
                    showToast("请输入正确的手机号码");
                break;
        }
    }

    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);
        if (requestCode == 0)
            showToast("验证码已发送，请注意查收");
        else if (requestCode == 1) {
            try {
                // The response is parsed as a JSON object, and `optString` yields an empty string
                // when "flag" is absent. Only a parse failure skips the navigation.
                JSONObject dataObject = new JSONObject(json);
                String flag = dataObject.optString("flag");
                Navigator.toRegisterSecondActivity(this, phone, flag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2) {
            showToast("请注意接听语音验证码来电");
        }
    }

    @Override
    public final void handleNetError(Response call, int requestCode) {
        super.handleNetError(call, requestCode);
        if (requestCode == 0) {
            // Each failed send gets its own reset task: code 0 resets the SMS button and code 2
            // the voice button.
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
        // Delay 0 and period 1000 make the first tick run at once, followed by one tick per second
        // on the `Timer`'s own thread.
        countTimer.schedule(new CodeCountTask(this), 0, 1000);
    }

    public void VoiceCount() {
        countdown = 60;
        codeButton.setEnabled(false);
        voiceButton.setEnabled(false);
        countTimer = new Timer();
        countTimer.schedule(new VoiceCountTask(this), 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer held in the field, so its task stops firing after the activity is
        // destroyed.
        if (countTimer != null)
            countTimer.cancel();
    }

    private void resetCodeButtonDelayed() {
        // A `Handler` made with no arguments uses the calling thread's looper, and the reset task
        // runs 500 ms later.
        new Handler().postDelayed(new CodeButtonResetTask(this), 500);
    }

    private void resetVoiceButtonDelayed() {
        new Handler().postDelayed(new VoiceButtonResetTask(this), 500);
    }
}
