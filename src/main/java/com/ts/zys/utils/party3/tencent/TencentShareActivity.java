/*
 * Lets the user edit and send a QQ share prepared by another page. initData takes the share bundle
 * from the intent and strips the fixed trailing signature from its summary, and onCreate puts that
 * text in an editor. On the send action the edited text plus the signature becomes the bundle's
 * comment, and the bundle goes to the Tencent SDK's shareToQQ with shareListener.
 * requestingFlags[0] marks a send in progress; onShareError clears it so the user can try again.
 */
package com.ts.zys.utils.party3.tencent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.party3.ThirdPartyConfig;

/**
 * 分享到qq
 */
public class TencentShareActivity extends BaseActivity {
    private String summary;// 上一个Activity传过来的分享内容
    private EditText commentEdit;// 输入评论
    private TextView imageHint;// 分享带图片时显示
    private Bundle shareBundle;
    /**
     * Built with this activity so share results can reach it; onShareError is package-visible for
     * that use.
     */
    private IUiListener shareListener = new ShareUiListener(this);

    void onShareError() {
        // Clearing the in-progress flag first lets the next tap on send start a new attempt.
        requestingFlags[0] = false;
        dismissLoading();
        try {
            ToastUtils2.showToastShort(getApplicationContext(), "分享失败，请重试");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onViewClick(int actionId) {
        super.onViewClick(actionId);
        switch (actionId) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.title_tv_right:
                NumberUtils.hideKeyboard(getApplicationContext(), commentEdit);
                // requestingFlags[0] 表示正在发送分享
                if (requestingFlags[0]) {
                    ToastUtils2.showToastShort(getApplicationContext(), "正在发送，请稍候...");
                } else {
                    requestingFlags[0] = true;
                    // Trimmed, so text of only spaces counts as empty.
                    summary = commentEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(summary)) {
                        // Nothing was sent, so the flag is reset here or every later tap would
                        // only show the wait message.
                        requestingFlags[0] = false;
                        ToastUtils2.showToastShort(getApplicationContext(), "请输入内容");
                    } else {
                        showLoading();
                        // Adds the signature back onto the user's text. initData strips it
                        // from the incoming summary, so the editor shows the text without it and
                        // it is not doubled when sent.
                        shareBundle.putString("comment", summary + " 分享自@健康小助手");
                        // A fresh SDK instance is made per send with the same app id that
                        // TencentUtilActivity fills in.
                        Tencent tencent = Tencent.createInstance(ThirdPartyConfig.qqAppId, TencentShareActivity.this);
                        tencent.shareToQQ(this, shareBundle, shareListener);
                    }
                }
                break;
        }
    }

    @Override
    protected final void initData() {
        shareBundle = getIntent().getBundleExtra("bundle");
        summary = shareBundle.getString("summary");
        // 去掉末尾的9个字符的签名
        if (!TextUtils.isEmpty(summary) && summary.endsWith("分享自@健康小助手")) {
            // Example: "你好分享自@健康小助手" (14 chars) becomes "你好", because the signature is exactly 9
            // chars long.
            summary = summary.substring(0, summary.length() - 9);
        }
    }

    @Override
    protected final void initTitle() {
        titleLeftIcon.setImageResource(R.drawable.ic_back);
        showRightText("发送");
        titleText.setText("腾讯分享");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.tencent_shareactivity_layout);
        commentEdit = (EditText) findViewById(R.id.share_comment);
        imageHint = (TextView) findViewById(R.id.share_image_hint);
        commentEdit.setText(summary);
        // Puts the cursor at the start of the text rather than at its end.
        commentEdit.setSelection(0);
        // The image hint shows only when the launching intent carried a non-empty image_file.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("image_file"))) {
            imageHint.setVisibility(View.VISIBLE);
        }
    }
}
