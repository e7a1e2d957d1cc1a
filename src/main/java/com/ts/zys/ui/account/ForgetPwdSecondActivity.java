/*
 * Handles the second step of password recovery. It checks the typed code against the expected one,
 * checks the new password entered twice, and sends the reset as type 0. The phone and expected
 * code come from the intent. A resend (type 1) replaces the expected code and restarts the
 * countdown that ResetPwdCountdownHandler works from. A successful reset returns RESULT_OK, which
 * also closes the first step.
 */
package com.ts.zys.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;

public class ForgetPwdSecondActivity extends BaseActivity {

    private String phone;
    private String authCode;

    private Button btnSubmit;
    TextView tvTitle;

    private EditText etAuthCode, etNewPwd, etConfirmPwd;
    Button btnResend;

    private String newPwd, confirmPwd;

    int countdown = 60;
    Handler handler;
    LinearLayout layoutCountdown;

    @Override
    protected final void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        authCode = intent.getStringExtra("authcode");

        // The handler must exist before onCreate sends it message 0.
        handler = new ResetPwdCountdownHandler(this);
    }

    @Override
    protected final void onViewClick(int reqType) {
        super.onViewClick(reqType);
        if (reqType == R.id.btn_right) {
            finishWithAnim();
        }
        if (requestingFlags[0]) {
            return;
        }

        switch (reqType) {
        // Resends the recovery code for the same phone as request type 1. A non-empty reply
        // becomes the new expected code.
        case R.id.btn_resend:
            showLoading();
            netErrorLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            com.a.a.e.a.b params = new com.a.a.e.a.b();
            params.a("phone", phone);
            httpClient.post("http://api.health.example/common/account/request_findpwd_code", params,
                    responseHandler, 1);
            break;
        case R.id.btn_reset:
            newPwd = etNewPwd.getText().toString();
            confirmPwd = etConfirmPwd.getText().toString();

            boolean ok = true;
            String code = etAuthCode.getText().toString().trim();
            // The checks run in order and stop at the first failure, each with its own tip: empty
            // code, wrong code, empty new password, empty confirmation, mismatch. For example, a
            // correct code with new "abc1" and confirmation "abc2" shows the mismatch tip.
            if (TextUtils.isEmpty(code)) {
                ToastUtils2.show(this, R.string.str_tips_auth_code);
                ok = false;
            } else if (!authCode.equals(code)) {
                ToastUtils2.show(this, R.string.str_tips_auth_code_error);
                ok = false;
            } else if (TextUtils.isEmpty(newPwd)) {
                ToastUtils2.show(this, R.string.str_tips_password_2);
                ok = false;
            } else if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtils2.show(this, R.string.str_tips_password_3);
                ok = false;
            } else if (!newPwd.equals(confirmPwd)) {
                ToastUtils2.show(this, R.string.str_tips_password_error);
                ok = false;
            }
            if (ok) {
                // The keyboard is hidden for all three fields, because any one of them may hold
                // focus.
                NumberUtils.hideSoftInput(this, etAuthCode);
                NumberUtils.hideSoftInput(this, etConfirmPwd);
                NumberUtils.hideSoftInput(this, etNewPwd);
                showLoading();
                netErrorLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                params = new com.a.a.e.a.b();
                params.a("phone", phone);
                params.a("new_pwd", newPwd);
                // Sends the expected code, which equals the typed one once the checks above have
                // passed.
                params.a("code", authCode);
                httpClient.post("http://api.health.example/common/account/reset_pwd_by_code",
                        params, responseHandler, 0);
            }
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_forget_password_second);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnSubmit = (Button) findViewById(R.id.btn_reset);
        btnResend = (Button) findViewById(R.id.btn_resend);
        etAuthCode = (EditText) findViewById(R.id.et_auth_code);
        etNewPwd = (EditText) findViewById(R.id.et_new_passwd);
        etConfirmPwd = (EditText) findViewById(R.id.et_passwd_confirm);
        layoutCountdown = (LinearLayout) findViewById(R.id.layout_loading_2);

        btnResend.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        btnResend.setVisibility(View.GONE);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected final void onRequestError(int reqType, final int responseCode) {
        if (responseCode == 2) {
            ToastUtils2.show(ForgetPwdSecondActivity.this,
                    R.string.err_network_unavailable);
        } else {
            ToastUtils2.show(ForgetPwdSecondActivity.this, R.string.err_server);
        }
    }

    @Override
    protected final void onRequestSuccess(int reqType, final String resp) {
        super.onRequestSuccess(reqType, resp);
        // Type 0 is the reset reply and type 1 is the resend reply.
        switch (reqType) {
        case 0:
            ToastUtils2.show(this, R.string.str_reset_pwd_succ);
            setResult(Activity.RESULT_OK);
            finishWithAnim();
            break;
        case 1:
            // An empty reply shows the error hint and keeps the old code and countdown.
            if (TextUtils.isEmpty(resp)) {
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.res_error);
                dismissLoading();
                return;
            }
            // Restarts the countdown at 60 seconds with the resend button hidden and the countdown
            // layout shown.
            authCode = resp;
            countdown = 60;
            btnResend.setVisibility(View.GONE);
            layoutCountdown.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(0);
            break;
        default:
            break;
        }
    }

    @Override
    protected final void initTitle() {
        titleLeftIcon.setVisibility(View.INVISIBLE);
        titleText.setText(R.string.title_account_reset_pwd);
    }

    @Override
    protected final void onRequestFailed(int reqType, String msg) {
        ToastUtils2.show(getApplicationContext(), msg);
    }
}
