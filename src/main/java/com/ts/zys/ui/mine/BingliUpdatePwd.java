/*
 * Screen that changes the access password guarding the medical-record archive. The user fills in
 * old, new and confirmation fields, and the OK button runs checks in a fixed order. When every
 * check passes, the old and new codes are posted with request flag 1. A flag-1 reply stores the
 * new code on the in-memory user info and in the cache helper under "lockCode", then closes the
 * screen.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * 修改病历档案的访问密码
 */
public class BingliUpdatePwd extends BaseActivity {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private String oldPwd, newPwd, confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_my_bingli_update_pwd);
        // The EditText lookups in initListeners need the layout inflated just above, so the two
        // calls must stay in this order.
        initListeners();
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void initViews() {
        this.titleText.setText("修改访问密码");
        this.titleRightIcon.setVisibility(4);
    }

    @Override
    protected final void initListeners() {
        this.oldPwdEdit = (EditText) findViewById(R.id.activity_set_case_pwd_etv_oldpwd);
        this.newPwdEdit = (EditText) findViewById(R.id.activity_set_case_pwd_etv_newpwd);
        this.confirmPwdEdit = (EditText) findViewById(R.id.activity_set_case_pwd_etv_confirm_newpwd);
        findViewById(R.id.activity_set_case_pwd_btn_ok).setOnClickListener(this);
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.activity_set_case_pwd_btn_ok) {
            boolean ready = true;
            // requestingFlags[1] is set just before the post, and slot 1 matches the flag passed
            // to post, so a second tap while that request is marked in flight only shows a toast.
            if (this.requestingFlags[1]) {
                ready = false;
                showToast("正在请求服务器，请稍候");
            }
            if (ready) {
                // Checks stop at the first failure, so at most one toast is shown: old password
                // empty, then new empty, then new shorter than 6 characters, then confirmation
                // empty or different. For example, a new password of "12345" fails the length
                // check and the confirmation field is never read.
                this.oldPwd = this.oldPwdEdit.getText().toString();
                if (TextUtils.isEmpty(this.oldPwd)) {
                    showToast("请输入旧密码");
                    ready = false;
                } else {
                    this.newPwd = this.newPwdEdit.getText().toString();
                    if (TextUtils.isEmpty(this.newPwd)) {
                        showToast("请输入新密码");
                        ready = false;
                    } else if (this.newPwd.length() < 6) {
                        showToast("新密码最少6位");
                        ready = false;
                    } else {
                        this.confirmPwd = this.confirmPwdEdit.getText().toString();
                        if (TextUtils.isEmpty(this.confirmPwd)) {
                            showToast("请输入确认新密码");
                            ready = false;
                        } else if (!this.confirmPwd.equals(this.newPwd)) {
                            showToast("您两次输入的密码不一致，请重新输入");
                            ready = false;
                        }
                    }
                }
            }
            if (ready) {
                this.requestingFlags[1] = true;
                showLoading();
                HttpParams requestParams = new HttpParams();
                requestParams.put("user_code", application.userInfo.userCode);
                requestParams.put("old_lock_code", this.oldPwd);
                requestParams.put("new_lock_code", this.newPwd);
                // Signed-out users send uid "0" instead of reading the uid from user info.
                if (application.loggedIn) {
                    requestParams.put("uid", application.userInfo.uid);
                } else {
                    requestParams.put("uid", "0");
                }
                HttpClient2.post("https://api.example/v8/center/lock_code_change", requestParams, 1, this);
            }
        }
    }

    @Override
    protected void handleJson(int flag, String json) {
        super.handleJson(flag, json);
        if (flag == 1) {
            // newPwd still holds the value that was posted, because the click handler stored it in
            // the field before sending; only flag 1 is handled here.
            application.userInfo.lockCode = this.newPwd;
            cacheHelper.setStringData("lockCode", this.newPwd);
            showToast("更新成功");
            finishWithAnim();
        }
    }
}
