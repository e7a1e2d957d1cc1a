/*
 * Edits the user's nickname. The current value arrives as the nickname extra and fills the field
 * with the cursor at the end; on confirm the entry is trimmed, validated and posted with the uid.
 * A reply with id 0 stores the returned body as userCode and the new nickname in both application
 * state and cacheHelper, then finishes with RESULT_OK.
 */
package com.ts.zys.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.views.ClearEditText;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

public class UpdateNickActivity extends BaseActivity {
    private ClearEditText nickEditText;
    private String nickname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_update_nick_layout);
        // initListeners fills the field from nickname, so initData must have read the extra before
        // this call.
        initListeners();
    }

    @Override
    protected final void initData() {
        if (getIntent() != null) {
            nickname = getIntent().getStringExtra("nickname");
        }
    }

    @Override
    protected final void initViews() {
        titleRightIcon.setVisibility(View.INVISIBLE);
        titleText.setText("设置昵称");
    }

    @Override
    protected final void initListeners() {
        nickEditText = find(R.id.act_update_content);
        click(R.id.act_update_userinfo_comfirm);
        nickEditText.setText(nickname);
        // Places the cursor after the existing text so typing appends to it.
        nickEditText.setSelection(nickEditText.getText().length());
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        switch (viewId) {
            case R.id.act_update_userinfo_comfirm:
                nickname = nickEditText.getText().toString().trim();

                // A blank or whitespace-only entry is rejected after trimming.
                if (TextUtils.isEmpty(nickname)) {
                    showToast("请输入修改内容");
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
                // A logged-out user is sent as uid 0.
                if (application.loggedIn) {
                    params.put("uid", application.userInfo.uid);
                } else {
                    params.put("uid", "0");
                }
                params.put("nick", nickname);
                HttpClient2.post("https://api.service.example/v8/center/userinfo_save", params, 0, this);

                break;
        }
    }

    @Override
    protected void handleJson(int id, String json) {
        super.handleJson(id, json);
        if (id == 0) {
            // The raw reply body, not a parsed field, becomes userCode.
            application.userInfo.userCode = json;
            cacheHelper.setStringData("userCode", json);

            application.userInfo.nickname = nickname;
            cacheHelper.setStringData("uname", nickname);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
