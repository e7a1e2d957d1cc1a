/*
 * Lets the user set the lock code that guards the case list. The new password must be non-empty,
 * at least six characters long and typed the same twice before it is posted. On a successful reply
 * the code is stored on the user info and in the cache under lockCode, which BingliUnLockFragment
 * checks against.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * 设置病历访问密码
 */
public class BingliSetCasePwd extends BaseActivity {

    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    private String newPwd;
    private String confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateDataLayout(R.layout.act_my_bingli_set_case_pwd);

        initListeners();
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void initViews() {
        titleText.setText("设置访问密码");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        newPwdEdit = (EditText) findViewById(R.id.activity_set_case_pwd_etv_newpwd);
        confirmPwdEdit = (EditText) findViewById(R.id.activity_set_case_pwd_etv_confirm_newpwd);

        findViewById(R.id.activity_set_case_pwd_btn_ok).setOnClickListener(this);
    }

    @Override
    protected void doClickAction(int clickid) {
        super.doClickAction(clickid);

        switch (clickid) {
            case R.id.activity_set_case_pwd_btn_ok:

                // A request already in flight blocks a second tap before any validation runs.
                if (requestingFlags[1]) {
                    showToast("正在请求服务器，请稍候");
                    return;
                }

                newPwd = newPwdEdit.getText().toString();

                if (TextUtils.isEmpty(newPwd)) {
                    showToast("请输入新密码");
                    return;
                }
                // Length is counted in chars, so 12345 is rejected and 123456 is accepted.
                if (newPwd.length() < 6) {
                    showToast("新密码最少6位");
                    return;
                }
                confirmPwd = confirmPwdEdit.getText().toString();
                if (TextUtils.isEmpty(confirmPwd)) {
                    showToast("请输入确认新密码");
                    return;
                }
                // The match is exact and case-sensitive, and neither field is trimmed.
                if (!confirmPwd.equals(newPwd)) {
                    showToast("您两次输入的密码不一致，请重新输入");
                    return;
                }

                requestingFlags[1] = true;
                showLoading();
                HttpParams params = new HttpParams();
                params.put("user_code", application.userInfo.userCode);
                params.put("lock_code", newPwd);
                if (application.loggedIn) {
                    params.put("uid", application.userInfo.uid);
                } else {
                    params.put("uid", "0");
                }
                // Request code 1 routes the reply to handleJson.
                HttpClient2.post("https://api.example/v8/center/lock_code_set", params, 1, this);
                break;
        }
    }

    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);

        if (requestCode == 1) {
            showToast("设置成功");
            // newPwd still holds the value that was sent, because the guard blocks further submits
            // during the request.
            application.userInfo.lockCode = newPwd;
            cacheHelper.setStringData("lockCode", newPwd);
            finish();
        }
    }
}
