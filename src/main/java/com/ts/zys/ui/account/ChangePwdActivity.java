/*
 * Lets a logged-in user change their password: the title bar's save text checks three fields and,
 * if all pass, posts the cached phone, the old and new passwords and the user id. A successful
 * reply logs the user out locally. It clears the login flag in memory and cache, broadcasts a
 * logout intent, closes this screen and the personal-information screen if open, then opens login.
 * requestingFlags[0] blocks a second submit while one is pending.
 */
package com.ts.zys.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.mine.PersonalInformationActivity;

/**
 * 修改密码页
 */
public class ChangePwdActivity extends BaseActivity {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;

    private String phone;

    @Override
    protected final void initData() {
        // Falls back to an empty string when nothing is cached under this key, and the request
        // then sends that empty phone.
        phone = cacheHelper.getStringData("telPohne", "");
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        inflateDataLayout(R.layout.act_change_pwd);
        initListeners();
    }

    @Override
    protected final void initViews() {
        titleText.setText("修改密码");
        titleRightIcon.setVisibility(View.GONE);
        // The right title text acts as the save button; its id title_tv_right is the case matched
        // in doClickAction.
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("保存");
    }

    @Override
    protected final void initListeners() {
        oldPwdEdit = (EditText) findViewById(R.id.act_changepwd_et_nowPwd);
        newPwdEdit = (EditText) findViewById(R.id.act_changepwd_et_newPwd);
        confirmPwdEdit = (EditText) findViewById(R.id.act_changepwd_et_newPwdAgain);
    }

    @Override
    protected void doClickAction(int v) {
        super.doClickAction(v);
        // Set by whichever check fails first; the checks are nested, so later fields are not read
        // once one fails and only one toast shows.
        boolean cancel = false;
        switch (v) {
            case R.id.title_tv_right:
                if (requestingFlags[0]) {
                    ToastUtils.showToastShort(getApplicationContext(),
                            "正在修改密码，请稍候");
                    return;
                }
                // Passwords are not trimmed, so leading or trailing spaces count in the
                // comparisons and are sent as typed.
                oldPwd = oldPwdEdit.getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtils.showToastLong(getApplicationContext(), "当前密码不能为空");
                    cancel = true;
                } else {
                    newPwd = newPwdEdit.getText().toString();
                    if (TextUtils.isEmpty(newPwd)) {
                        ToastUtils.showToastLong(getApplicationContext(), "请输入新密码");
                        cancel = true;
                    } else {
                        confirmPwd = confirmPwdEdit.getText().toString();
                        if (TextUtils.isEmpty(confirmPwd)) {
                            ToastUtils.showToastLong(getApplicationContext(), "请再次输入新密码");
                            cancel = true;
                        } else {
                            // For example, new "abc1" and confirm "abc2" stop here with the
                            // mismatch toast.
                            if (!newPwd.equals(confirmPwd)) {
                                ToastUtils.showToastLong(getApplicationContext(), "新密码不一致请重新输入新密码");
                                cancel = true;
                            } else {
                                // Runs only after the confirmation matches, so an unchanged
                                // password gets its own message.
                                if (oldPwd.equals(newPwd)) {
                                    ToastUtils.showToastLong(getApplicationContext(), "新密码与旧密码不能一致");
                                    cancel = true;
                                }
                            }
                        }
                    }
                }

                if (!cancel) {
                    // The flag is set before the request goes out, so the check at the top of this
                    // case catches taps made while waiting.
                    requestingFlags[0] = true;
                    showLoading();
                    HttpParams params = new HttpParams();
                    params.put("phone", phone);
                    params.put("old_pwd", oldPwd);
                    params.put("new_pwd", newPwd);
                    params.put("unique_id", application.userInfo.uniqueId);
                    HttpClient2.post("https://zapp.example/v9/user/change_pwd",
                            params, 0, this);

                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleJson(int reqCode, String json) {
        super.handleJson(reqCode, json);
        if (reqCode == 0) {
            application.loggedIn = false;

            // The cached login flag is cleared as well, so the logged-out state holds after a
            // restart.
            cacheHelper.setBooleanData("isLogin8", false);
            sendBroadcast(new Intent("intent_action_login_out_for_look_doctor"));
            // The personal-information screen is reached through a static field and closed only if
            // it is set.
            if (PersonalInformationActivity.instance != null) {
                Navigator.finish(PersonalInformationActivity.instance);
            }
            Navigator.finish(ChangePwdActivity.this);
            Navigator.toLogin(ChangePwdActivity.this);
            ToastUtils.showToastShort(getApplicationContext(), "密码修改成功，请重新登录");
        }
    }

    @Override
    protected void handleResult400(int requestCode, String msg) {
        // Adds nothing to the base handling of a 400 reply for this request.
        super.handleResult400(requestCode, msg);

    }


}
