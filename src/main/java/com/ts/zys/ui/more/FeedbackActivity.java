/*
 * Collects feedback text and a phone number, then posts them either as general feedback or as a
 * complaint about a doctor, chosen by the "from" intent extra read in initData. Draft text
 * survives leaving the screen: finishWithAnim saves non-empty fields to preferences, and
 * initFeedbackViews restores them on the next open. On success the drafts are cleared from both
 * the fields and preferences, and the form is swapped for a completion layout. onResume rebuilds
 * the form layout and carries the current field contents across.
 */
package com.ts.zys.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.common.core.util.DeviceInfoUtil;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PhoneUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;

/**
 * 提交反馈内容
 */
public class FeedbackActivity extends BaseActivity {
    /** 反馈内容 */
    EditText contentEdit;
    /** 联系方式 */
    private EditText phoneEdit;
    /** 清空 */
    TextView clearButton;
    /** 提交反馈 */
    private Button submitButton;
    /** 配置信息 */
    private PreferenceHelper preferences;
    /** 反馈类型（0：意见反馈，1：投诉医生） */
    private int feedbackType;
    /** 医生的ID */
    private String docId;
    /** 医生的名字 */
    private String docName;

    /**
     * 提交反馈
     * 
     * @param content
     *            反馈的内容
     * @param type
     *            反馈的类型（0：意见反馈，1：投诉医生）
     */
    private void submitFeedback(String content, int type) {
        showLoading();
        // The flag at index 0 stops a second submit from posting while it is set; it is set here,
        // before the request is built.
        if (!requestingFlags[0]) {
            requestingFlags[0] = true;
            HttpParams params = new HttpParams();
            // The contact field's text (held in wechat) is sent as "email" for general feedback
            // and as "tel" for a complaint. It is left out when empty.
            String wechat = phoneEdit.getText().toString().trim();
            if (type == 0) {
                // 一般意见反馈
                params.put("content", content);
                // 用户登录后，才传id
                if (application.loggedIn) {
                    // The user id is added only when logged in; an anonymous submit still posts,
                    // just without it.
                    params.put("userid", application.userInfo.uid);
                }
                // 设置用户邮箱（如果有填写）
                if (!TextUtils.isEmpty(wechat)) {
                    params.put("email", wechat);
                }

                // Only general feedback carries the device description; complaints do not.
                params.put("device_info", DeviceInfoUtil
                        .getDeviceInfo(getApplicationContext()).toString());
                // Both branches use request code 0, so the result callbacks cannot tell a feedback
                // post from a complaint.
                httpClient.post(ApiConstants.FEEDBACK_URL, params, responseHandler, 0);
            } else {
                // 投诉医生
                params.put("content", content);
                // 用户登录后，才传id
                if (application.loggedIn) {
                    params.put("userid", application.userInfo.uid);
                    params.put("user_name", application.userInfo.getUserName());
                }
                // 设置用户电话（如果有填写）
                if (!TextUtils.isEmpty(wechat)) {
                    params.put("tel", wechat);
                }
                // A complaint carries the doctor's id and name from the intent extras, which are
                // null when the extras were absent. The type sent is feedbackType, which is
                // nonzero on this branch when called from onViewClick.
                params.put("docid", docId);
                params.put("docname", docName);
                params.put("type", feedbackType + "");
                httpClient.post(ApiConstants.COMPLAINT_URL, params, responseHandler, 0);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initFeedbackViews() {
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        phoneEdit = (EditText) findViewById(R.id.feedback_wechat);
        clearButton = (TextView) findViewById(R.id.feedback_clear);
        submitButton = (Button) findViewById(R.id.feedback_submit_button);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // The watcher is attached before the saved draft is restored, so the restoring setText
        // also reaches it.
        contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        contentEdit.setText(preferences.getString("feedbackcontent", ""));
        phoneEdit.setText(preferences.getString("feedbackphone", ""));
        // The cursor goes to the trimmed length of the saved draft, which never exceeds the real
        // length. For example, a saved "abc  " puts it at 3, not at the end.
        contentEdit.setSelection(preferences.getString("feedbackcontent", "").trim().length());
        // In complaint mode only the hints change here; the phone number is made required in
        // onViewClick.
        if (feedbackType == 1) { // 投诉医生
            contentEdit.setHint("请输入投诉意见");
            phoneEdit.setHint("手机号(必填)");
        }
    }

    @Override
    protected final void onRequestError(int requestCode, int errorType) {
        // An errorType of 2 gets the loading-failed message; any other value gets the
        // server-data-error message.
        if (errorType == 2) {
            ToastUtils2.showLongRes(this, R.string.loading_fail_toast);
        } else {
            ToastUtils2.showLongRes(this, R.string.server_data_error);
        }
    }

    @Override
    protected final void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        // Fields and saved drafts are emptied before the layout swap. A later finishWithAnim then
        // finds empty content and saves nothing, and the next open starts blank.
        contentEdit.setText("");
        phoneEdit.setText("");
        preferences.putString("feedbackcontent", "");
        preferences.putString("feedbackphone", "");
        // The form is replaced by the completion layout, whose icon and hint text are filled in
        // right after.
        setContentLayout(R.layout.feedback_complete_layout);
        ImageView icon = (ImageView) findViewById(R.id.feed_icon);
        icon.setImageResource(R.drawable.feedback_succ_tag_icon);
        TextView hint = (TextView) findViewById(R.id.feedback_success_hint);
        hint.setText("感谢您的意见，我们会尽快处理");
    }

    @Override
    protected final void initData() {
        // "from" defaults to 0, so an intent without it opens general feedback.
        feedbackType = getIntent().getIntExtra("from", 0);
        docId = getIntent().getStringExtra("docId");
        docName = getIntent().getStringExtra("docName");
    }

    @Override
    protected final void onRequestFailed(int requestCode, String msg) {
        ToastUtils2.showLong(getApplicationContext(), msg);
    }

    @Override
    protected final void onViewClick(int id) {
        switch (id) {
            case R.id.title_iv_left:
                finishWithAnim();
                break;
            case R.id.feedback_clear: // 清空临时保存的数据
                // The confirm dialog appears only when the content holds non-blank text; an empty
                // or all-space field ignores the click.
                if (contentEdit.getText().toString().trim().length() != 0) {
                    DialogUtils.showConfirmDialog(this, "确定清除内容么?", "清除",
                            "取消", new ClearConfirmListener(this));
                }
                break;
            case R.id.title_iv_right: // 查看反馈列表
                startActivity(new Intent(this, FeedbackListActivity.class));
                ActivityTransition.playEnterAnimation(this);
                break;
            case R.id.feedback_submit_button:
                // Content is trimmed, so a message of only spaces counts as empty and is rejected
                // with a short toast.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils2.showShort(getApplicationContext(), "请输入您的意见");
                    return;
                }
                String phone = phoneEdit.getText().toString().trim();
                // General feedback accepts an empty phone but rejects a non-empty one that fails
                // PhoneUtils.isPhoneNumber. A complaint requires a phone, and it must pass the
                // same check.
                if (feedbackType == 0) {
                    if (!TextUtils.isEmpty(phone) && !PhoneUtils.isPhoneNumber(phone)) {
                        ToastUtils2.showShort(getApplicationContext(), "请填入正确的手机号");
                        return;
                    }
                    submitFeedback(content, 0);
                } else {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils2.showShort(getApplicationContext(), "请填入手机号");
                        return;
                    }
                    if (!PhoneUtils.isPhoneNumber(phone)) {
                        ToastUtils2.showShort(getApplicationContext(), "请填入正确的手机号");
                        return;
                    }
                    submitFeedback(content, 1);
                }
                break;
        }

    }

    @Override
    protected final void initTitle() {
        // Only general feedback shows the right icon, which opens FeedbackListActivity through
        // onViewClick.
        if (feedbackType == 0) {
            titleText.setText("意见反馈");
            titleRightIcon.setVisibility(View.VISIBLE);
            titleRightIcon.setImageResource(R.drawable.feedback_list_tag);
        } else {
            titleRightIcon.setVisibility(View.INVISIBLE);
            titleText.setText("投诉医生");
        }
        titleLeftIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void finishWithAnim() {
        // Hiding the keyboard is wrapped, so a failure there cannot stop the draft saving and
        // finishing below.
        try {
            NumberUtils.hideKeyboard(this, contentEdit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The phone is saved only together with non-empty content. An empty phone leaves any
        // earlier saved phone in place.
        if (!TextUtils.isEmpty(contentEdit.getText())) {
            preferences.putString("feedbackcontent", contentEdit.getText().toString());
            if (!TextUtils.isEmpty(phoneEdit.getText())) {
                preferences.putString("feedbackphone", phoneEdit.getText().toString());
            }
        }
        super.finishWithAnim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.feedback_layout);
        // preferences must be set before initFeedbackViews, which reads the saved drafts from it.
        preferences = PreferenceHelper.getInstance(getApplicationContext());
        initFeedbackViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current text is read from the old views before the layout is rebuilt, then written
        // into the new ones. This overrides the drafts that initFeedbackViews restores, so what
        // the user typed survives, with the cursor at the end.
        String content = contentEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        setContentLayout(R.layout.feedback_layout);
        initFeedbackViews();
        contentEdit.setText(content);
        phoneEdit.setText(phone);
        contentEdit.setSelection(content.length());
    }

}
