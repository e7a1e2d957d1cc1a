/*
 * Feedback form: the user types a message, can add a contact phone, and picks a type from a radio
 * group. A submit needs non-empty text and a true return from beginRequestWithLoading(0). It then
 * posts the content, the contact, an app code and a type code under flag 0. Any reply that reaches
 * handleJson closes the screen and thanks the user.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * <b>功能描述：</b>意见反馈<br/>
 */
public class FeedBackActivity extends BaseActivity {

    private EditText contentEdit;
    private EditText phoneEdit;
    private RadioGroup typeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_freed_back_layout);
        initListeners();
        // The keyboard opens on the content field right away; this needs contentEdit, which
        // initListeners assigns just above.
        ApkInstaller.showKeyBoard(this, this.contentEdit);
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void initViews() {
        this.titleText.setText("意见反馈");
        this.titleRightIcon.setVisibility(4);
    }

    @Override
    protected final void initListeners() {
        this.contentEdit = (EditText) find(R.id.act_feedback_et_content);
        this.phoneEdit = (EditText) find(R.id.act_feedback_et_phone);
        this.typeGroup = (RadioGroup) find(R.id.act_feedback_rg_type);
        click(R.id.act_feedback_tv_submit);
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_feedback_tv_submit) {
            String text = this.contentEdit.getText().toString();
            String phone = this.phoneEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                showToast("请输入反馈意见的内容");
            } else if (beginRequestWithLoading(0)) {
                HttpParams params = new HttpParams();
                params.put("content", text);
                // The phone field's text is sent under the "email" key, and it may be empty
                // because only the content is checked.
                params.put("email", phone);
                params.put("app", "2");
                // The type stays "62" when none of the three tested buttons is checked. The fast,
                // personal and other buttons map to "63", "64" and "9".
                String type = "62";
                if (this.typeGroup.getCheckedRadioButtonId() == R.id.act_feedback_rb_type_fast) {
                    type = "63";
                } else if (this.typeGroup.getCheckedRadioButtonId() == R.id.act_feedback_rb_type_personal) {
                    type = "64";
                } else if (this.typeGroup.getCheckedRadioButtonId() == R.id.act_feedback_rb_type_other) {
                    type = "9";
                }
                params.put("type", type);
                HttpClient2.post("https://api.example/common/feedback/add", params, 0, this);
            }
        }
    }

    @Override
    protected void handleJson(int flag, String json) {
        super.handleJson(flag, json);
        // The flag is not checked, since this screen sends just the one request.
        finishWithAnim();
        showToast("谢谢你的反馈");
    }
}
