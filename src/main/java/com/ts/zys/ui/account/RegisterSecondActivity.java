/*
 * Second step of phone registration: it receives the phone number and the verification "flag" from
 * the intent and collects a password typed twice. The confirm click checks that both entries are
 * non-empty and equal, then posts phone, password and flag to the registration endpoint as request
 * 0. On success it shows a toast and closes both `RegisterFirstActivity` (through its static
 * `instance`) and this screen. A separate link opens the terms of service in the in-app web view.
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

/**
 * <p>描述：手机注册第二步</p>
 */
public class RegisterSecondActivity extends BaseActivity {
    private EditText pwdEdit;
    private EditText confirmPwdEdit;
    private String phone;
    private String flag;
    private String pwd, confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_register_second_layout);
        initListeners();
    }

    @Override
    protected final void initData() {
        // Both extras are read in `initData` and sent back unchanged with the registration
        // request.
        phone = getIntent().getStringExtra("phone");
        flag = getIntent().getStringExtra("flag");
    }

    @Override
    protected final void initViews() {
        titleText.setText("注册");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        pwdEdit = (EditText) findViewById(R.id.act_register_second_et_input_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.act_register_second_et_input_confirm_pwd);

        findViewById(R.id.act_register_second_tv_confirm).setOnClickListener(this);
        findViewById(R.id.act_login_tv_link).setOnClickListener(this);
    }

    @Override
    protected void doClickAction(int resId) {
        super.doClickAction(resId);
        switch (resId) {
            case R.id.act_register_second_tv_confirm:
                // The passwords are not trimmed, so leading or trailing spaces count as part of
                // the password and the equality check compares them too.
                pwd = pwdEdit.getText().toString();
                confirmPwd = confirmPwdEdit.getText().toString();
                if (StringUtils.isEmpty(this, pwd, "密码不能为空"))
                    return;

                if (StringUtils.isEmpty(this, confirmPwd, "请再次填写密码")) {
                    return;
                }

                // Example: "abc" and "abc " differ because the trailing space is kept, so this
                // toast appears.
                if (!pwd.equals(confirmPwd)) {
                    ToastUtils.showToastShort(getApplicationContext(), "两次输入密码不一致");
                    return;
                }

                // Slot 0 matches request code 0 and rejects repeat taps while registration is
                // pending.
                if (requestingFlags[0]) {
                    ToastUtils.showToastShort(getApplicationContext(), "正在注册，请稍候");
                    return;
                }
                requestingFlags[0] = true;
                showLoading();
                HttpParams params = new HttpParams();
                params.put("phone", phone);
                params.put("password", pwd);
                // The flag from the verification step goes to the server exactly as it was
                // received.
                params.put("flag", flag);
                HttpClient2.post("https://api.example/v9/user/reg", params, 0, this);
                break;
            case R.id.act_login_tv_link://服务条款
                Navigator.toAPPWeb(this, "https://web.example/common/video/general", getString(R.string.system_setting_service_terms));
                break;
        }
    }

    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);
        if (requestCode == 0) {
            ToastUtils.showToastShort(getApplicationContext(), "注册成功");
            // The first step is finished only if its static reference is set.
            if (RegisterFirstActivity.instance != null)
                RegisterFirstActivity.instance.finish();
            Navigator.finish(this);
        }
    }
}
