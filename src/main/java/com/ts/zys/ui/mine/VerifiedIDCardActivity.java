/*
 * Collects a real name and an ID number, prefilled from the name and idcard extras, and posts them
 * with the user's uid for certification. Both inputs are validated before the slot-0 request
 * guard. A reply with id 0 dismisses the loading view, shows a toast and finishes with RESULT_OK.
 */
package com.ts.zys.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.views.ClearEditText;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ixvivel.http.HttpClient2;

public class VerifiedIDCardActivity extends BaseActivity {

    private String realName;
    private String idCardNumber;
    private ClearEditText nameEditText;
    private ClearEditText idCardEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_verified_idcard_layout);
        // initListeners prefills both fields from realName and idCardNumber, so initData must run
        // first.
        initListeners();
    }

    @Override
    protected final void initData() {
        if (getIntent() != null) {
            realName = getIntent().getStringExtra("name");
            idCardNumber = getIntent().getStringExtra("idcard");
        }
    }

    @Override
    protected final void initViews() {
        titleRightIcon.setVisibility(View.INVISIBLE);
        titleText.setText("实名认证");
    }

    @Override
    protected final void initListeners() {
        nameEditText = find(R.id.act_verified_idcard_et_name);
        idCardEditText = find(R.id.act_verified_idcard_et_idcard);

        nameEditText.setText(realName);
        idCardEditText.setText(idCardNumber);

        click(R.id.act_verified_idcard_tv_save);
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        switch (viewId) {
            case R.id.act_verified_idcard_tv_save:
                 // The trimmed inputs overwrite the prefilled values, so the request carries what
                 // the user typed.
                 realName = nameEditText.getText().toString().trim(); //真实姓名
                 idCardNumber = idCardEditText.getText().toString().trim(); //身份证号

                if (TextUtils.isEmpty(realName)) {
                    showToast("请输入名字");
                    return;
                }
                // Only the length is checked: any 18 characters pass, while 17 or 19 are rejected.
                if (idCardNumber.length() != 18) {
                    showToast("请输入正确身份证号码");
                    return;
                }

                // While slot 0 is set, a second submit only shows a toast.
                if (requestingFlags[0]) {
                    showToast("正在提交...");
                    return;
                }
                requestingFlags[0] = true;

                showLoading();

                HttpParams params = new HttpParams();
                // There is no logged-out branch here; userInfo.uid is sent as it stands.
                params.put("uid", application.userInfo.uid);
                params.put("cardname", realName);//姓名
                params.put("cardid", idCardNumber);//身份证号码
                HttpClient2.post("https://auth.service.example/api/cert/save", params, 0, this, application);

                break;
        }
    }

    @Override
    protected void handleJson(int id, String json) {
        super.handleJson(id, json);
        if (id == 0) {
            // Loading is dismissed here before the screen finishes.
            dismissLoading();
            showToast("实名认证提交成功！");

            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
