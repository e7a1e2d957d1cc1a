/*
 * Shows the account screen in one of two states and acts on its buttons according to app.loggedIn.
 * onResume fills the user block from app.userInfo when someone is logged in, choosing the layout
 * by ThirdPartyConfig.loginType: type 0 shows the account name and a change-password button, other
 * types hide them and pick an avatar. When no one is logged in, onResume falls back to
 * resetLoginState. onViewClick gives the same two buttons different actions in each state: log in
 * or change password, and register or log out. The hasNoNickname flag, set by onResume, decides
 * whether tapping the nickname opens the profile editor.
 */
package com.ts.zys.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.UserInfo2;
import com.ts.zys.config.AppState;
import com.ixvivel.libs.tools.LocalBroadcastUtil;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.RegisterUtil;
import com.ts.zys.utils.party3.ThirdPartyConfig;

public class AccountManagementActivity extends BaseActivity {
    private RelativeLayout layoutUser;
    private Button btnRegisterOrLogout;
    private Button btnLogin;
    private TextView tvNickname;
    private ImageView ivAvatar;
    private TextView tvAccount;
    private ImageView ivEdit;

    /**
     * Set in onResume only when the user has neither a nickname nor a user name. Only then does a
     * tap on the nickname or the edit icon open the editor.
     */
    private boolean hasNoNickname = false;

    private ZYSApplication app;

    @Override
    protected final void initData() {
        // Cached because the click and resume handlers both read and write login state on the
        // application object.
        app = (ZYSApplication) getApplication();
    }

    @Override
    protected final void onViewClick(int resId) {
        super.onViewClick(resId);
        Intent intent;
        switch (resId) {
        case R.id.tv_nickname:
        case R.id.iv_edit:
            // The flag is cleared before the editor starts, so a quick second tap does nothing.
            // onResume recomputes it when the user comes back.
            if (hasNoNickname) {
                hasNoNickname = false;
                startActivity(new Intent(AccountManagementActivity.this,
                        com.ts.zys.ui.bar.BarUserCardUpdateActivity.class));
                ActivityTransition.playOpenAnimation(this);
            }
            break;
        case R.id.btn_login:
            // The same button means change password when logged in and log in otherwise. onResume
            // and resetLoginState set its label to match.
            if (app.loggedIn) {
                startActivity(new Intent(AccountManagementActivity.this, ResetPwdActivity.class));
            } else {
                startActivity(new Intent(AccountManagementActivity.this, LoginActivity.class));
            }
            ActivityTransition.playOpenAnimation(this);
            break;
        case R.id.btn_register:
            // When logged in, this button logs out. It fires the logout request as type 0, guarded
            // by requestingFlags[0], and then clears local state straight away.
            if (app.loggedIn) {
                if (!requestingFlags[0] && app != null) {
                    if (app.loggedIn) {
                        requestingFlags[0] = true;
                        com.a.a.e.a.b params = new com.a.a.e.a.b();
                        params.a("userid", app.userInfo.uid);
                        httpClient.get("http://api.health.example/common/account/logout", params, responseHandler, 0);
                    }
                }
                // Resets the login flag and the seven per-user counters held on the application
                // object before the user object is replaced.
                app.loggedIn = false;
                app.unreadCount = 0;
                app.talkCount = 0;
                app.consultCount = 0;
                app.replyCount = 0;
                app.superviseCount = 0;
                app.noticeCount = 0;
                app.cartCount = 0;
                // app.logout() runs only when a user object exists. Afterwards userInfo becomes an
                // empty UserInfo2, so later reads of app.userInfo do not meet null.
                if (app.userInfo != null) {
                    String uidKey = "uid" + app.userInfo.uid;
                    app.logout();
                }
                app.userInfo = new UserInfo2();
                // Switches this screen to the logged-out layout at once, because onResume will not
                // run again until the activity is next resumed.
                resetLoginState();
                // The isLogin preference is cleared only for login type 0, the type
                // ActivateActivity uses when it stores isLogin as true.
                if (ThirdPartyConfig.loginType == 0) {
                    PreferenceHelper.getInstance(this)
                            .put("isLogin",
                                    false);
                }

                // Two notifications go out: a local broadcast named
                // intent_action_refresh_real_name, and a regular broadcast carrying
                // AppState.ACTION_LOGOUT.
                LocalBroadcastUtil.sendLocalBroadcast(getApplicationContext(),
                        "intent_action_refresh_real_name", null);

                sendBroadcast(new Intent(AppState.ACTION_LOGOUT));
            } else {
                // When logged out, the register button opens RegisterActivity if RegisterUtil
                // reports an earlier registration, and PhoneRegisterActivity otherwise.
                boolean hasRegistered = RegisterUtil.isRegistered(this);
                if (hasRegistered) {
                    intent = new Intent(this, RegisterActivity.class);
                } else {
                    intent = new Intent(this, PhoneRegisterActivity.class);
                }
                startActivity(intent);
                ActivityTransition.playOpenAnimation(this);
            }
            break;
        case R.id.btn_right:
            finishWithAnim();
            break;
        default:
            break;
        }
    }

    @Override
    protected final void initTitle() {
        titleText.setText("帐号管理");
        titleLeftIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields are looked up here, and onResume, which runs after onCreate in the
        // Android lifecycle, depends on them being set.
        setContentLayout(R.layout.activity_account_management);

        layoutUser = (RelativeLayout) findViewById(R.id.layout_user);
        btnRegisterOrLogout = (Button) findViewById(R.id.btn_register);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        ivEdit = (ImageView) findViewById(R.id.iv_edit);

        tvNickname.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        btnRegisterOrLogout.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLogin.setBackgroundResource(R.drawable.button_account_login_selector);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns, so changes made in the login, password or profile
        // screens appear without any separate refresh.
        if (app.loggedIn && app.userInfo != null) {
            UserInfo2 userInfo = app.userInfo;

            String nickname = userInfo.getNickname();
            // Login type 0 shows the account line and the change-password button. The nickname
            // falls back to the user name, so nickname "" with user name "alice" shows "Nickname:
            // alice". If both are empty, the label becomes the "set nickname" prompt and the edit
            // icon is shown.
            if (ThirdPartyConfig.loginType == 0) {
                btnLogin.setVisibility(View.VISIBLE);
                btnLogin.setText("修改密码");
                ivAvatar.setImageResource(R.drawable.icon_account_zys);
                tvAccount.setVisibility(View.VISIBLE);
                tvAccount.setText("帐号：" + userInfo.getUserName());
                ivEdit.setVisibility(View.GONE);

                hasNoNickname = false;
                if (!TextUtils.isEmpty(userInfo.getNickname())) {
                    nickname = userInfo.getNickname();
                } else if (!TextUtils.isEmpty(userInfo.getNickname())) {
                    nickname = userInfo.getNickname();
                } else if (!TextUtils.isEmpty(userInfo.getUserName())) {
                    nickname = userInfo.getUserName();
                } else {
                    hasNoNickname = true;
                    nickname = "设置昵称";
                    ivEdit.setVisibility(View.VISIBLE);
                }
            } else {
                // third-party login: no account to show and no password to change
                hasNoNickname = false;
                ivEdit.setVisibility(View.GONE);
                tvAccount.setVisibility(View.GONE);
                btnLogin.setVisibility(View.GONE);
                // Types 1 and 2 each choose their own avatar. Any other non-zero type leaves the
                // avatar as it already was.
                if (ThirdPartyConfig.loginType == 1) {
                    ivAvatar.setImageResource(R.drawable.icon_account_qq);
                } else if (ThirdPartyConfig.loginType == 2) {
                    ivAvatar.setImageResource(R.drawable.icon_account_sina);
                }
            }

            // The "Nickname:" prefix is left off the prompt, so an unset nickname reads as a call
            // to action rather than as a value.
            if (hasNoNickname) {
                tvNickname.setText(nickname);
            } else {
                tvNickname.setText("昵称：" + nickname);
            }

            btnRegisterOrLogout.setText("注销");
            btnRegisterOrLogout.setBackgroundResource(R.drawable.button_account_logout_selector);
            layoutUser.setVisibility(View.VISIBLE);
        } else {
            // Both "not logged in" and "logged in but without a user object" are normalised to
            // logged out with an empty UserInfo2 before the layout is reset.
            app.loggedIn = false;
            app.userInfo = new UserInfo2();
            resetLoginState();
        }
    }

    /**
     * Sets the logged-out layout: hides the user block, shows the login button and relabels the
     * other button as register. onViewClick decides what a tap does from app.loggedIn, not from
     * these labels.
     */
    private void resetLoginState() {
        layoutUser.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
        btnLogin.setText("登录");
        btnRegisterOrLogout.setText("注册");
        btnRegisterOrLogout.setBackgroundResource(R.drawable.button_account_login_selector);
    }

    /**
     * The logout reply is not acted on; local state was already cleared in onViewClick.
     */
    @Override
    protected final void onRequestSuccess(int reqType, String resp) {

    }

    @Override
    protected final void onRequestError(int reqType, int type) {

    }
}
