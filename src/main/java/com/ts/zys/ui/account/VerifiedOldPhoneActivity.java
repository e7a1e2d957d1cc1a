/*
 * Verifies the user's currently bound phone before a rebind. It shows the bound number masked,
 * requests an SMS or voice code for the user's unique id, then posts the typed code to mark_bind.
 * Request codes tie the pieces together: 0 is the SMS code, 2 the voice code and 1 the
 * verification, each guarded by the requestingFlags slot of the same index. Sending either code
 * starts a countdown whose ticks call updateCodeButtons, and a network or 400 failure on code 0 or
 * 2 resets the buttons. A successful verification opens ChangeBindPhoneActivity with request code
 * 4, and its RESULT_OK is passed back to this activity's caller.
 */
package com.ts.zys.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Response;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.StringUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

import java.util.Locale;

public class VerifiedOldPhoneActivity extends BaseActivity {
    /**
     * Holds at most one running countdown. timerStart and resetTimer cancel the old one before
     * dropping it.
     */
    private CountDownTimer countDownTimer;

    Button codeButton;
    Button voiceButton;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_change_bind_phone);
        initListeners();
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void initViews() {
        titleText.setText("换绑手机号");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        codeButton = (Button) find(R.id.act_bind_phone_btn_code);
        codeButton.setOnClickListener(this);

        voiceButton = (Button) find(R.id.act_bind_phone_btn_voice);
        voiceButton.setOnClickListener(this);

        // The phone input is replaced by a read-only label, because the number comes from
        // the user info and is not typed in.
        find(R.id.act_bind_phone_et_phone).setVisibility(View.GONE);
        TextView phoneText = (TextView) find(R.id.act_bind_phone_tv_phone);
        phoneText.setVisibility(View.VISIBLE);
        // Mask the middle four digits of the bound number
        phoneText.setText(application.userInfo.bindMobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        codeInput = (EditText) find(R.id.act_bind_phone_et_code);
        TextView tipsText = (TextView) find(R.id.act_bind_phone_tv_tips);
        tipsText.setText("请先验证旧手机号");
        Button bindButton = (Button) find(R.id.act_bind_phone_btn_bind);
        bindButton.setText("立即验证");
        // The bind button is relabelled as the verify button and its clicks go to doClickAction.
        click(bindButton);

        codeButton.setText("发送验证码");
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        switch (id) {
            case R.id.act_bind_phone_btn_code:
                // The countdown starts before the in-flight check, so a repeated tap restarts it
                // even when no new request is sent.
                timerStart();
                if (!requestingFlags[0]) {
                    requestingFlags[0] = true;
                    HttpParams params = new HttpParams();
                    params.put("unique_id", application.userInfo.getUnique_id(), new boolean[0]);
                    params.put("type", "markbind", new boolean[0]);
                    HttpClient2.get("https://app-api.example/v9/user/send_code_by_uid", params, 0, this);
                }
                break;
            case R.id.act_bind_phone_btn_voice:
                timerStart();
                if (!requestingFlags[2]) {
                    requestingFlags[2] = true;
                    HttpParams params = new HttpParams();
                    params.put("unique_id", application.userInfo.getUnique_id(), new boolean[0]);
                    params.put("type", "markbind", new boolean[0]);
                    // Same endpoint and parameters as the SMS request plus voice=1, sent under
                    // code 2 so its reply gets its own toast.
                    params.put("voice", "1", new boolean[0]);
                    HttpClient2.get("https://app-api.example/v9/user/send_code_by_uid", params, 2, this);
                }
                break;

            case R.id.act_bind_phone_btn_bind:
                // The code is trimmed, so a code made only of spaces counts as empty.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                if (requestingFlags[1]) {
                    showToast("正在验证旧手机号码，请稍候");
                    return;
                }

                requestingFlags[1] = true;
                showLoading();

                HttpParams params = new HttpParams();
                params.put("unique_id", application.userInfo.getUnique_id(), new boolean[0]);
                params.put("code", code, new boolean[0]);

                HttpClient2.post("https://app-api.example/v9/user/mark_bind", params, 1, this);

                break;
            default:
                break;
        }
    }

    @Override
    protected void handleJson(int flag, String json) {
        super.handleJson(flag, json);
        switch (flag) {
            case 0:
                showToast("验证码已发送，请注意查收");
                break;

            case 1:
                Intent intent = new Intent(VerifiedOldPhoneActivity.this, ChangeBindPhoneActivity.class);
                // Request code 4 must match the check in onActivityResult.
                startActivityForResult(intent, 4);
                break;
            case 2:
                showToast("请注意接听语音验证码来电");
                break;
        }
    }

    @Override
    public final void handleNetError(Response call, int flag) {
        super.handleNetError(call, flag);
        // Only the two code requests re-enable the buttons; a failed verification (code 1) leaves
        // the countdown running.
        switch (flag) {
            case 0:
            case 2:
                resetTimer();
                break;
        }
    }

    @Override
    protected void handleResult400(int flag, String message) {
        super.handleResult400(flag, message);
        switch (flag) {
            case 0:
            case 2:
                resetTimer();
                break;
        }
    }

    public void timerStart() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new OldPhoneCountDownTimer(this).start();
    }

    /**
     * After a reset the SMS button is enabled with its initial label and the voice button is
     * hidden.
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
        // Cancels the countdown so it stops updating this activity's buttons once the activity is
        // destroyed.
        resetTimer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the rebind screen, leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    // Called by the countdown timer: enabled shows both code buttons, otherwise the remaining seconds
    static void updateCodeButtons(VerifiedOldPhoneActivity activity, boolean enabled, int seconds) {
        activity.codeButton.setEnabled(enabled);
        activity.voiceButton.setEnabled(enabled);
        if (enabled) {
            activity.codeButton.setText("短信验证码");
            activity.voiceButton.setVisibility(View.VISIBLE);
            activity.codeButton.setBackgroundResource(R.drawable.bg_verification_code_left);
            activity.codeButton.setTextColor(activity.getResources().getColor(R.color.color_green_87d587));
            activity.voiceButton.setTextColor(activity.getResources().getColor(R.color.color_green_87d587));
            activity.voiceButton.setBackgroundResource(R.drawable.bg_verification_code_right);
            return;
        }
        activity.codeButton.setBackgroundResource(R.drawable.bg_verification_code);
        activity.codeButton.setTextColor(activity.getResources().getColor(R.color.color_gray_text_999999));
        // With 5 seconds the text is "05" plus four characters, six in all, so the range 0 to 2
        // passed with the darker color covers only the digits. With 100 seconds or more the range
        // is 0 to 3.
        String text = String.format(Locale.CHINESE, "%02d秒后重获", Integer.valueOf(seconds));
        activity.codeButton.setText(StringUtils.getString(text, 0, text.length() - 4,
                activity.getResources().getColor(R.color.color_black_333333)));
        activity.voiceButton.setVisibility(View.GONE);
    }
}
