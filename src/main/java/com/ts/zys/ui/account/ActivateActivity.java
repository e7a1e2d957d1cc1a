/*
 * Confirms a new phone registration with a verification code and can then log the user straight
 * in. initData reads the phone, password and expected code from the launching intent. onCreate
 * hides the resend button and sends message 0 to ActivateCountdownHandler. Three requests share
 * responseHandler and are told apart by type: 0 activates, 1 resends the code and 2 logs in. After
 * a successful login the activity fills the application's user state and preferences, sets the
 * AppState flag named by the intent's action extra, and finishes with RESULT_OK.
 */
package com.ts.zys.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;
import com.ts.zys.db.dao.TalkRecordDao;
import com.ts.zys.parser.account.LoginResultParser;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;

public class ActivateActivity extends BaseActivity {

    private LinearLayout layoutBack;
    private Button btnActivate;

    private EditText etCode;
    Button btnResend;
    LinearLayout layoutLoading;

    TextView tvTips;

    /**
     * Taken from the launching intent and reused for the resend request and the later login.
     */
    String phone, password;
    /**
     * The expected verification code. When it is empty, the typed code is not checked locally.
     * Each successful resend replaces it with the reply.
     */
    private String authCode;
    /**
     * Seconds left on the countdown, reset to 60 on each successful resend.
     */
    int countdown = 60;
    Handler handler;

    // Logs in with the phone and password that were just activated
    static void login(ActivateActivity activity) {
        // Slot 2 of requestingFlags stops a second login from starting while it is set. loginType
        // is set to 0 before sending, which marks this as a login with the app's own account.
        if (!activity.requestingFlags[2]) {
            activity.requestingFlags[2] = true;
            activity.showLoading();
            activity.netErrorLayout.setVisibility(View.GONE);
            activity.hintText.setVisibility(View.GONE);
            ThirdPartyConfig.loginType = 0;
            com.a.a.e.a.b params = new com.a.a.e.a.b();
            params.a("uname", activity.phone);
            params.a("passwd", activity.password);
            activity.httpClient.post("http://api.health.example/common/account/login", params,
                    activity.responseHandler, 2);
        }
    }

    @Override
    protected final void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("telPohne");
        password = intent.getStringExtra("password");
        authCode = intent.getStringExtra("authcode");

        // The handler must exist before onCreate sends it its first message.
        handler = new ActivateCountdownHandler(this);
    }

    @Override
    protected final void onViewClick(int resId) {
        super.onViewClick(resId);
        // The close button finishes the activity but does not return, so the code below still
        // runs; btn_right matches no case in the switch.
        if (resId == R.id.btn_right) {
            finishWithAnim();
        }

        // While slot 0 is set, every other tap is ignored, including resend and back.
        if (requestingFlags[0]) {
            return;
        }

        switch (resId) {
        case R.id.btn_activate:
            boolean ok = true;
            // The code is compared only when an expected one was supplied. With "1234" expected, a
            // typed " 1234 " passes after trimming, an empty entry shows the empty-code tip, and
            // "4321" shows the mismatch tip.
            if (!TextUtils.isEmpty(authCode)) {
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils2.show(this, R.string.str_tips_auth_code);
                    ok = false;
                } else if (!authCode.equals(code)) {
                    ToastUtils2.show(this, R.string.str_tips_auth_code_error);
                    ok = false;
                }
            }

            if (ok) {
                NumberUtils.hideSoftInput(this, etCode);
                if (!requestingFlags[0]) {
                    requestingFlags[0] = true;
                    showLoading();
                    netErrorLayout.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                    com.a.a.e.a.b params = new com.a.a.e.a.b();
                    params.a("phone", phone);
                    params.a("code", etCode.getText().toString().trim());
                    httpClient.post("http://api.health.example/common/account/register_active", params,
                            responseHandler, 0);
                }
            }
            break;
        case R.id.layout_left_bottom:
            finishWithAnim();
            break;
        case R.id.btn_left:
            // Resend uses slot 1. The reply becomes the new expected code in case 1 of
            // onRequestSuccess.
            if (!requestingFlags[1]) {
                requestingFlags[1] = true;
                showLoading();
                netErrorLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                com.a.a.e.a.b params = new com.a.a.e.a.b();
                params.a("phone", phone);
                params.a("passwd", password);
                params.a("app", "2");
                httpClient.post("http://api.health.example/common/account/request_reg_code",
                        params, responseHandler, 1);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_activate);

        etCode = (EditText) findViewById(R.id.et_code);
        btnActivate = (Button) findViewById(R.id.btn_activate);
        layoutBack = (LinearLayout) findViewById(R.id.layout_left_bottom);
        layoutLoading = (LinearLayout) findViewById(R.id.layout_loading_2);
        btnResend = (Button) findViewById(R.id.btn_left);
        tvTips = (TextView) findViewById(R.id.tv_tips);

        btnResend.setVisibility(View.GONE);

        btnActivate.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        btnResend.setOnClickListener(this);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected final void onRequestError(int reqType, final int responseCode) {
        // Response code 2 is shown as "no network"; any other code is shown as a server error.
        if (responseCode == 2) {
            ToastUtils2.show(ActivateActivity.this, R.string.err_network_unavailable);
        } else {
            ToastUtils2.show(ActivateActivity.this, R.string.err_server);
        }
    }

    @Override
    protected final void onRequestSuccess(int reqType, final String resp) {
        super.onRequestSuccess(reqType, resp);

        switch (reqType) {
        case 0:
            // Activation is complete. The confirm dialog's listener handles the choice, and
            // nothing else changes here.
            DialogUtils.showConfirmDialog(ActivateActivity.this, "恭喜，激活成功，是否立即登录？", "确定", "取消",
                    new ActivateLoginListener(this));
            break;
        case 1:
            // An empty reply shows the error hint and leaves the old code and the countdown
            // untouched.
            if (TextUtils.isEmpty(resp)) {
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.res_error);
                return;
            }
            // Restarts the countdown: 60 seconds, resend button hidden, countdown layout shown,
            // then message 0 to the handler.
            authCode = resp;
            countdown = 60;
            btnResend.setVisibility(View.GONE);
            layoutLoading.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(0);
            break;
        case 2:
            try {
                ToastUtils2.show(this, R.string.str_tips_login2);

                // Builds the user from the login reply. Any exception in this block, parsing
                // included, shows the unknown-error hint instead of finishing.
                application.userInfo = LoginResultParser.parse(resp);
                application.loggedIn = true;
                ThirdPartyConfig.loginType = 0;
                PreferenceHelper.getInstance(this)
                        .put("loginType",
                                ThirdPartyConfig.loginType);
                application.talkCount = NumberUtils.parseInt(application.userInfo.getTalkCount());
                application.superviseCount = NumberUtils.parseInt(application.userInfo.getSuperviseCount());
                application.consultCount = NumberUtils.parseInt(application.userInfo.getConsultCount());
                application.replyCount = NumberUtils.parseInt(application.userInfo.getReplyCount());

                // A value of "1" opens the invitation code screen, but the login still completes
                // and this activity still finishes afterwards.
                if ("1".equals(application.userInfo.getNeedInviteCode())) {
                    startActivity(new Intent(this, InvitationCodeActivity.class));
                    ActivityTransition.playOpenAnimation(this);
                }

                String score = application.userInfo.getScore();
                // An empty score or "0" means no reward, so no notice is shown.
                if (!TextUtils.isEmpty(score) && !score.equals("0")) {
                    ToastUtils2.showNotice(getApplicationContext(), "今日首次登录，奖励" + score + "健康值");
                }

                // Stores the phone and password under the same keys the intent used, and marks the
                // user as logged in.
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
                preferenceHelper.put("telPohne",
                        phone);
                preferenceHelper.put("password",
                        password);
                preferenceHelper.put("isLogin",
                        true);

                // remember the last record id of each talk room for this user
                if (application.talkCount > 0) {
                    // The room ids come as a comma-separated list. For each non-empty id, the last
                    // record id stored for this user is saved under talk_<uid>_<rid>, or "-1" when
                    // the database has none. For example, "7,,9" with uid "u1" writes talk_u1_7
                    // and talk_u1_9 and skips the empty middle item.
                    String rids = application.userInfo.getTalkRids();
                    String debugTag = "talk_rids = " + rids;
                    if (rids != null) {
                        String[] arrRids = rids.split(",");
                        TalkRecordDao trdb = TalkRecordDao
                                .getInstance(getApplicationContext());
                        int total = arrRids.length;
                        String uid = application.userInfo.uid;
                        for (int i = 0; i < total; i++) {
                            if (!TextUtils.isEmpty(arrRids[i])) {
                                String lastId = trdb.queryLastId(arrRids[i], uid);
                                if (TextUtils.isEmpty(lastId)) {
                                    lastId = "-1";
                                }
                                PreferenceHelper.getInstance(
                                        getApplicationContext()).put(
                                        "talk_"
                                                + uid
                                                + "_"
                                                + arrRids[i],
                                        lastId);
                            }
                        }
                    }
                }
                int supervise = application.superviseCount;

                showLoading();
                String uidKey = "uid" + application.userInfo.uid;
                application.onUserLogin();
                dismissLoading();

                // flag the page that asked for the login
                int type = getIntent().getIntExtra("action", 0);
                // Each known action value sets one AppState flag. Unknown values, including the
                // default 0, set none.
                switch (type) {
                case 1:
                    AppState.showChose = true;
                    break;
                case 2:
                    AppState.showCart = true;
                    break;
                case 3:
                    AppState.showTalk = true;
                    break;
                case 4:
                    AppState.showIm = true;
                    break;
                case 13:
                    AppState.showBar = 1;
                    break;
                case 14:
                    AppState.showVipService = 1;
                    break;
                case 15:
                    AppState.showCartV2 = 1;
                    break;
                case 18:
                    AppState.showDynamic = 1;
                    break;
                default:
                    break;
                }

                // RESULT_OK tells the caller that the login succeeded.
                setResult(Activity.RESULT_OK);
                finishWithAnim();
            } catch (Exception e1) {
                e1.printStackTrace();
                dismissLoading();
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.err_unknown);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void initTitle() {
        titleLeftIcon.setVisibility(View.INVISIBLE);
        titleText.setText(R.string.title_account_activate);
    }

    @Override
    protected final void onRequestFailed(int reqType, String msg) {
        ToastUtils2.show(getApplicationContext(), msg);
    }
}
