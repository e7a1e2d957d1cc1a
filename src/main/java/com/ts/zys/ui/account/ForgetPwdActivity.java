/*
 * Handles the first step of password recovery. It validates the phone number, requests a recovery
 * code, and passes the phone and the returned code to ForgetPwdSecondActivity. This screen waits
 * for that activity's result and finishes when it returns RESULT_OK, so a completed reset closes
 * both screens.
 */
package com.ts.zys.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.utils.PhoneUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.ActivityTransition;

public class ForgetPwdActivity extends BaseActivity {

    private EditText etPhone;
    private Button btnNext;

    private String phone;
    private String authCode;

    @Override
    protected final void initData() {

    }

    @Override
    protected final void onViewClick(int reqType) {
        // The close button finishes the activity but falls through; btn_right matches no case
        // below.
        if (reqType == R.id.btn_right) {
            finishWithAnim();
        }
        // Slot 0 covers the only request this screen makes. While it is set, taps on next are
        // ignored.
        if (requestingFlags[0]) {
            return;
        }

        switch (reqType) {
        case R.id.btn_next:
            phone = etPhone.getText().toString();
            boolean ok = true;
            // An empty number and a number PhoneUtils rejects get different tips, and either one
            // stops the request.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils2.show(this, R.string.str_tips_phone);
                ok = false;
            } else if (!PhoneUtils.isPhoneNumber(phone)) {
                ToastUtils2.show(this, R.string.str_tips_phone_2);
                ok = false;
            }

            if (ok) {
                NumberUtils.hideSoftInput(this, etPhone);
                if (!requestingFlags[0]) {
                    requestingFlags[0] = true;
                    showLoading();
                    netErrorLayout.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                    com.a.a.e.a.b params = new com.a.a.e.a.b();
                    params.a("phone", phone);
                    httpClient.post("http://api.health.example/common/account/request_findpwd_code", params,
                            responseHandler, 0);
                }
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_forget_password);

        etPhone = (EditText) findViewById(R.id.et_phone);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    @Override
    protected final void onRequestError(int reqType, int responseCode) {
        if (responseCode == 2) {
            ToastUtils2.show(ForgetPwdActivity.this,
                    R.string.err_network_unavailable);
        } else {
            ToastUtils2.show(ForgetPwdActivity.this, R.string.err_server);
        }
    }

    @Override
    protected final void onRequestSuccess(int reqType, String resp) {
        super.onRequestSuccess(reqType, resp);
        // An empty reply shows the error hint and opens nothing. A non-empty reply is taken as the
        // expected code.
        if (TextUtils.isEmpty(resp)) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.res_error);
            dismissLoading();
            return;
        }

        authCode = resp;
        Intent intent = new Intent(this, ForgetPwdSecondActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("authcode", authCode);
        // onActivityResult checks only the result code, not the request code 1.
        startActivityForResult(intent, 1);
        ActivityTransition.playOpenAnimation(this);
    }

    @Override
    protected final void initTitle() {
        titleLeftIcon.setVisibility(View.INVISIBLE);
        titleText.setText(R.string.title_account_forgetpwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK closes this screen. Backing out of the second step leaves the user here
        // to try again.
        if (resultCode == Activity.RESULT_OK) {
            finishWithAnim();
        }
    }

    @Override
    protected final void onRequestFailed(int reqType, String msg) {
        ToastUtils2.show(getApplicationContext(), msg);
    }
}
