/*
 * Second step of a password reset. It reads phone and flag from the launching Intent, checks the
 * two typed passwords, and posts all three to the reset endpoint. The click handler and handleJson
 * share request code 0, and requestingFlags[0] blocks a second submit while one is in flight. On
 * success it closes the first-step activity through its static instance and then closes itself.
 */
package com.ts.zys.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.StringUtils;
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

public class ResetPwdSecondActivity extends BaseActivity {
    private String phone;
    private String flag;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private String password;
    private String confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateDataLayout(R.layout.act_resetpwd_second_layout);

        initListeners();
    }

    @Override
    protected final void initData() {
        // Both extras are sent unchanged with the request, and they are null here if the launching
        // Intent did not carry them.
        phone = getIntent().getStringExtra("phone");
        flag = getIntent().getStringExtra("flag");
    }

    @Override
    protected final void initViews() {
        titleText.setText("重置密码");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        passwordInput = (EditText) findViewById(R.id.act_resetpwd_second_et_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.act_resetpwd_second_et_pwds);
        findViewById(R.id.act_resetpwd_second_tv_next).setOnClickListener(this);
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        switch (id) {
            case R.id.act_resetpwd_second_tv_next:
                password = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();

                // The checks run in order: empty new password, empty confirmation, mismatch, then
                // a request already in flight. Each one returns before any network call is made.
                if (StringUtils.isEmpty(this, password, "新密码不能为空")) {
                    return;
                }

                if (StringUtils.isEmpty(this, confirmPassword, "确认新密码不能为空")) {
                    return;
                }

                // The comparison is exact and neither field is trimmed, so trailing spaces count
                // as a difference.
                if (!password.equals(confirmPassword)) {
                    ToastUtils.showToastShort(getApplicationContext(),
                            "两次输入新的密码不一致");
                    return;
                }

                if (requestingFlags[0]) {
                    ToastUtils.showToastShort(getApplicationContext(),
                            "正在修改密码，请稍候");
                    return;
                }

                // The flag is set before posting, so a quick double tap sees the pending request
                // and only shows the wait message.
                requestingFlags[0] = true;
                showLoading();

                HttpParams params = new HttpParams();
                params.put("phone", phone, new boolean[0]);
                params.put("password", password, new boolean[0]);
                params.put("flag", flag, new boolean[0]);

                // Request code 0 is the value handleJson switches on below.
                HttpClient2.post("https://app-api.example/v9/user/reset_pwd", params, 0, this);
                break;
        }
    }

    @Override
    protected void handleJson(int flag, String json) {
        super.handleJson(flag, json);
        switch (flag) {
            case 0:
                showToast("修改密码成功");
                // The instance may be null if the first step is already gone, so it is checked
                // before finishing it.
                if (ResetPwdActivity.instance != null) {
                    ResetPwdActivity.instance.finish();
                }
                Navigator.finish(this);
                break;
        }
    }
}
