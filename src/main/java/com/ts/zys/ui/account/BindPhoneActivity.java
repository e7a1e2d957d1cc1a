/*
 * Binds a new phone number to the logged-in account using an SMS or voice verification code.
 * Either send button validates the number, starts a countdown and sends send_code with request
 * code 0 (SMS) or 2 (voice). The bind button then posts change_bind with code 1. requestingFlags
 * is indexed by those same codes. A failed send restores the buttons through resetTimer, and a
 * successful bind updates application.userInfo and the cache before returning RESULT_OK.
 */
package com.ts.zys.ui.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import okhttp3.Response;

import com.ixvivel.http.HttpClient2;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.StringUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

import java.util.Locale;

/**
 * 说明 绑定手机号界面
 */

public class BindPhoneActivity extends BaseActivity {

    /**
     * Package-private so the static setCodeButtonsEnabled can change both buttons.
     */
    Button codeButton;
    Button voiceCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * 手机号码
     */
    private String phoneNumber;
    private CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_bind_phone);
        // Called here after inflateDataLayout because it looks up views inside that layout.
        initListeners();
    }

    @Override
    protected final void initData() {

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
        voiceCodeButton = (Button) findViewById(R.id.act_bind_phone_btn_voice);
        voiceCodeButton.setOnClickListener(this);
        findViewById(R.id.act_bind_phone_tv_bind).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.act_bind_phone_et_phone);
        codeEdit = (EditText) findViewById(R.id.act_bind_phone_et_code);
        codeButton.setText("发送验证码");
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        if (viewId == R.id.act_bind_phone_btn_code) {//验证码
            phoneNumber = phoneEdit.getText().toString().trim();
            if (!ApkInstaller.isMobileNO(phoneNumber)) {
                showToast("请输入正确的手机号码");
                return;
            }
            // The countdown starts before the request; a failed send restores the buttons through
            // resetTimer.
            timerStart();
            // Slot 0 is checked and set before sending; a tap while it is still true restarts the
            // timer but sends no request.
            if (!requestingFlags[0]) {
                requestingFlags[0] = true;
                HttpParams params = new HttpParams();
                params.put("phone", phoneNumber);
                params.put("type", "5");
                String url = "https://api.example/v9/user/send_code";
                HttpClient2.get(url, params, 0, this);
            }
        } else if (viewId == R.id.act_bind_phone_btn_voice) {//语音验证码
            phoneNumber = phoneEdit.getText().toString().trim();
            if (!ApkInstaller.isMobileNO(phoneNumber)) {
                showToast("请输入正确的手机号码");
                return;
            }
            timerStart();
            if (!requestingFlags[2]) {
                requestingFlags[2] = true;
                HttpParams params = new HttpParams();
                params.put("phone", phoneNumber);
                params.put("type", "5");
                params.put("voice", "1");
                String url = "https://api.example/v9/user/send_code";
                HttpClient2.get(url, params, 2, this);
            }
        } else if (viewId == R.id.act_bind_phone_tv_bind) {//绑定
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }
            // Slot 1 blocks a second bind while one is still marked as running.
            if (requestingFlags[1]) {
                showToast("正在绑定手机号码，请稍候");
                return;
            }
            requestingFlags[1] = true;
            showLoading();
            HttpParams params = new HttpParams();
            params.put("unique_id", application.userInfo.uniqueId);
            params.put("phone", phoneNumber);
            params.put("code", code);
            String url = "https://api.example/v9/user/change_bind";
            HttpClient2.post(url, params, 1, this);
        }
    }

    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);
        if (requestCode == 0) {
            showToast("验证码已发送，请注意查收");
        } else if (requestCode == 1) {
            // The reply body is stored as userCode in memory and in cacheHelper, and the bound
            // number is saved the same way.
            application.userInfo.userCode = json;
            cacheHelper.setStringData("userCode", application.userInfo.userCode);
            application.userInfo.phoneBound = true;
            application.userInfo.bindMobile = phoneNumber;
            cacheHelper.setStringData("bindPhone", phoneNumber);
            setResult(RESULT_OK);
            showToast("绑定成功！");
            finish();
        } else if (requestCode == 2) {
            showToast("请注意接听语音验证码来电");
        }
    }

    @Override
    public final void handleNetError(Response response, int requestCode) {
        super.handleNetError(response, requestCode);
        // Only the two code-sending requests reset the timer; a failed bind leaves the buttons
        // untouched.
        if (requestCode == 0 || requestCode == 2) {
            resetTimer();
        }
    }

    @Override
    protected void handleResult400(int requestCode, String returnData) {
        super.handleResult400(requestCode, returnData);
        if (requestCode == 0 || requestCode == 2) {
            resetTimer();
        }
    }

    public void timerStart() {
        // Any running countdown is cancelled first, so repeated taps never run two timers.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new PhoneCodeTimer(this).start();
    }

    public void resetTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        codeButton.setEnabled(true);
        codeButton.setText("发送验证码");
        voiceCodeButton.setEnabled(true);
        // The voice button is hidden again after a reset; only setCodeButtonsEnabled with enabled
        // true shows it.
        voiceCodeButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown when the screen is destroyed.
        resetTimer();
    }

    /**
     * 倒计时结束时恢复两个按钮，倒计时中显示剩余秒数
     */
    static void setCodeButtonsEnabled(BindPhoneActivity activity, boolean enabled, int seconds) {
        // Both buttons share one enabled state, so neither can be tapped during the countdown.
        activity.codeButton.setEnabled(enabled);
        activity.voiceCodeButton.setEnabled(enabled);
        // When enabled, the SMS button is relabelled "短信验证码", the voice button becomes visible,
        // and both switch to green split backgrounds.
        if (enabled) {
            activity.codeButton.setText("短信验证码");
            activity.voiceCodeButton.setVisibility(View.VISIBLE);
            activity.codeButton.setBackgroundResource(R.drawable.bg_verification_code_left);
            activity.codeButton.setTextColor(activity.getResources().getColor(R.color.color_green_87d587));
            activity.voiceCodeButton.setTextColor(activity.getResources().getColor(R.color.color_green_87d587));
            activity.voiceCodeButton.setBackgroundResource(R.drawable.bg_verification_code_right);
            return;
        }
        activity.codeButton.setBackgroundResource(R.drawable.bg_verification_code);
        activity.codeButton.setTextColor(activity.getResources().getColor(R.color.color_gray_text_999999));
        // Pads to two digits: 5 gives "05秒后重获" (six characters), and 120 gives "120秒后重获".
        String text = String.format(Locale.CHINESE, "%02d秒后重获", seconds);
        // The range 0 to length minus 4 is passed with the dark color. For "05秒后重获" that is 0..2,
        // the two digits, and for "120秒后重获" it is 0..3.
        activity.codeButton.setText(StringUtils.getString(text, 0, text.length() - 4,
                activity.getResources().getColor(R.color.color_black_333333)));
        activity.voiceCodeButton.setVisibility(View.GONE);
    }
}
