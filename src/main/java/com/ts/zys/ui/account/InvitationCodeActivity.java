/*
 * Lets the logged-in user enter an invitation code and shows how many health points it earns.
 * onCreate requests the reward amount as type 1, guarded by slot 1, and shows the reply in tvHint.
 * Confirm sends the code with the user's id and name from the application as type 0, guarded by
 * slot 0, and closes the screen on success. The reload button repeats the amount request.
 */
package com.ts.zys.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.utils.ToastUtils2;

/**
 * 输入邀请码的页面
 */
public class InvitationCodeActivity extends BaseActivity {

    private Button btnBack;
    private EditText etInviteCode;
    private TextView tvHint;

    @Override
    protected final void initData() {

    }

    @Override
    protected final void onViewClick(int reqType) {
        super.onViewClick(reqType);
        String invCode;
        // The title's right button and the back button both close the screen.
        switch (reqType) {
        case R.id.btn_right:
        case R.id.btn_back:
            finishWithAnim();
            break;
        case R.id.btn_reload:
            requestHealthScore();
            break;
        case R.id.btn_confirm:
            invCode = etInviteCode.getText().toString();
            // An empty code is rejected before any request. The code is sent untrimmed.
            if (TextUtils.isEmpty(invCode)) {
                ToastUtils2.show(getApplicationContext(), "请输入邀请码");
                return;
            }
            if (!requestingFlags[0]) {
                requestingFlags[0] = true;
                showLoading();
                netErrorLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                ZYSApplication app = (ZYSApplication) getApplication();
                com.a.a.e.a.b params = new com.a.a.e.a.b();
                params.a("userid", app.userInfo.uid);
                params.a("username", app.userInfo.getUserName());
                params.a("code", invCode);
                httpClient.post("http://api.health.example/v4/credit/fill_invite", params, responseHandler,
                        0);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.ly_invitation_code);

        btnBack = (Button) findViewById(R.id.btn_back);
        etInviteCode = (EditText) findViewById(R.id.et_invitation_code);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        btnBack.setOnClickListener(this);
        click(R.id.btn_confirm);

        // The reward amount is requested as soon as the screen opens.
        requestHealthScore();
    }

    private void requestHealthScore() {
        // While slot 1 is set, repeated reload taps do not send another amount request.
        if (!requestingFlags[1]) {
            requestingFlags[1] = true;
            showLoading();
            netErrorLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            com.a.a.e.a.b params = new com.a.a.e.a.b();
            params.a("act_id", "2");
            httpClient.post(
                    "http://api.health.example/v4/credit/score_by_actid",
                    params, responseHandler, 1);
        }
    }

    @Override
    protected final void onRequestError(int reqType, int responseCode) {
        // Errors on the code request get a toast here. Errors on the amount request go to the base
        // class handling.
        if (reqType == 0) {
            if (responseCode == 2) {
                ToastUtils2.show(InvitationCodeActivity.this,
                        R.string.err_network_unavailable);
            } else {
                ToastUtils2.show(InvitationCodeActivity.this, R.string.err_server);
            }
        } else if (reqType == 1) {
            super.onRequestError(reqType, responseCode);
        }
    }

    @Override
    protected final void onRequestSuccess(int reqType, String resp) {
        super.onRequestSuccess(reqType, resp);
        if (reqType == 0) {
            finishWithAnim();
        } else if (reqType == 1) {
            // The reply is shown as is: a reply of "5" gives a hint that entering a code earns 5
            // health points.
            tvHint.setText("输入邀请码可获取" + resp + "健康值");
        }
    }

    @Override
    protected final void initTitle() {
        titleLeftIcon.setImageResource(R.drawable.imgbtn_customer_onclick);
        titleText.setText("输入邀请码");
    }

    @Override
    protected final void onRequestFailed(int reqType, String msg) {
        ToastUtils2.show(getApplicationContext(), msg);
    }
}
