/*
 * Drives QQ login and the start of QQ sharing. onCreate loads the cached QQ token, openid and
 * expiry from preferences into ThirdPartyConfig and the SDK instance. Then, by the intent's type,
 * it opens the share page, asks whether to reuse the last account, or starts a new login. Listener
 * objects built with this activity handle the SDK results. syncAccountToServer posts the QQ
 * identity to the server; its success handler records the login in the application object and in
 * preferences, then closes with RESULT_OK. Each server failure path clears the shared login fields
 * and closes the page.
 */
package com.ts.zys.utils.party3.tencent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixvivel.libs.tools.NetworkUtil;
import com.lzy.okgo.model.HttpParams;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;
import com.ts.zys.db.dao.TalkRecordDao;
import com.ts.zys.parser.account.LoginResultParser;
import com.ts.zys.service.GetUnreadMsgListService;
import com.ts.zys.ui.account.InvitationCodeActivity;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;

/**
 * 腾讯工具（登录，分享，获取个人信息）
 */
public class TencentUtilActivity extends BaseActivity {
    /**
     * onCreate also handles 3: it logs in like 1, but a cached account makes it return RESULT_OK
     * at once.
     */
    int type;// =1为QQ登录，=2为QQ分享
    Tencent tencent;
    /**
     * Permissions asked for on every login call.
     */
    private final String scope = "get_user_info,get_simple_userinfo,add_share";
    IUiListener userInfoListener = new UserInfoListener(this);
    View.OnClickListener clickListener = new TencentClickListener(this);
    /**
     * Set by onPause once the login screen has been left; onResume then closes this page.
     */
    boolean hasReturned;
    /**
     * Marks that the next pause is caused by the SDK login screen, so onPause does not count it as
     * leaving.
     */
    private boolean gotoLoginQq;

    int titleId;
    /**
     * Together with titleId and imageUrl, copied from the intent in onCreate and passed to
     * launchShare.
     */
    String content;
    String imageUrl;

    final void loginToQq() {
        IUiListener loginListener = new LoginListener(this);
        gotoLoginQq = true;
        // Logging out first makes the SDK ask for a new login instead of reusing a stored session.
        tencent.logout(this);
        tencent.login(this, scope, loginListener);// 登陆
    }

    /**
     * Builds the QQ share bundle and hands it to TencentShareActivity, then closes this page.
     * titleId must be a valid index into ThirdPartyConfig.titles.
     */
    final void launchShare(int titleId,String summary,String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", ThirdPartyConfig.titles[titleId]);
        if (TextUtils.isEmpty(summary)) {
            summary = "健康小助手";
        }
        // Only the first 20 chars of the topic are kept; a 25-char content becomes its first 20
        // chars.
        if (summary.length() > 20) {
            summary = summary.substring(0, 20);
        }
        // Example: content "睡眠" gives "亲们，我刚发现了“睡眠”话题，等你一起来哦！分享自@健康小助手"; TencentShareActivity
        // removes the last 9 chars again before editing.
        summary = "亲们，我刚发现了“" + summary + "”话题，等你一起来哦！" + "分享自@健康小助手";
        bundle.putString("summary", summary);

        // The current time in ms after '#' makes each share's link string different.
        bundle.putString("targetUrl", "http://share.health.example/40#" + System.currentTimeMillis());
        bundle.putString("appName", "健康小助手");
        
        Intent shareIntent = new Intent(TencentUtilActivity.this, TencentShareActivity.class);
        shareIntent.putExtra("bundle", bundle);
        // The image URL and the image_file extra are forwarded only together; image_file comes
        // from this page's own intent and makes the share page show its image hint.
        if (!TextUtils.isEmpty(imageUrl)) {
            bundle.putString("imageUrl", imageUrl);
            shareIntent.putExtra("image_file", getIntent().getStringExtra("image_file"));
        }
        startActivity(shareIntent);
        finishWithAnim();
    }

    void onGetNicknameFailed() {
        dismissLoading();
        ToastUtils2.showToastShort(getApplicationContext(), "昵称获取失败");
        // "qzone" is sent as the open name when no nickname could be fetched, so the sync still
        // goes ahead.
        ThirdPartyConfig.openName = "qzone";
        syncAccountToServer();
    }

    void finishFromListener() {
        super.finishWithAnim();
    }

    void resetHasReturned() {
        hasReturned = false;
    }

    void requestUserInfo() {
        // The loading indicator stays up until a result handler dismisses it.
        showLoading();
        ToastUtils2.showToastShort(getApplicationContext(), "请求昵称信息");
        new UserInfo(this, tencent.getQQToken()).getUserInfo(userInfoListener);
    }

    /**
     * requestingFlags[1] lets only one sync request start. Nothing in this class clears the flag,
     * because every result path ends by closing the page.
     */
    final void syncAccountToServer() {
        // requestingFlags[1] 表示正在同步账号
        if (!requestingFlags[1]) {
            requestingFlags[1] = true;
            ToastUtils2.showToastShort(getApplicationContext(), "同步 健康小助手 账号系统");
            showLoading();
            // Hides the title bar's back icon and right text while the request runs.
            titleLeftIcon.setVisibility(View.GONE);
            titleRightText.setVisibility(View.GONE);
            HttpParams params = new HttpParams();
            ThirdPartyConfig.loginType = 1;
            // Login type 1 is saved to preferences before the request, so it is kept even if the
            // sync then fails.
            PreferenceHelper.getInstance(TencentUtilActivity.this).put("loginType", ThirdPartyConfig.loginType);
            params.put("type", "1");
            params.put("province", PreferenceHelper.getInstance(getApplicationContext()).getString("ProvinceName", null));
            params.put("city", PreferenceHelper.getInstance(getApplicationContext()).getString("CityName", null));
            params.put("openid", ThirdPartyConfig.qqOpenId);
            params.put("openname", ThirdPartyConfig.openName);
            // Face and gender are cached per account, under keys such as "lastQQAccountFace" plus
            // the openid.
            String face = PreferenceHelper.getInstance(getApplicationContext()).getString("lastQQAccountFace" + ThirdPartyConfig.qqOpenId, null);
            params.put("face", face);
            String gender = PreferenceHelper.getInstance(getApplicationContext()).getString("lastQQAccountGender" + ThirdPartyConfig.qqOpenId, null);
            int intGender = 0;
            // Gender text maps to 1 for "男", 2 for "女", and 0 for anything else, including null.
            if ("男".equals(gender)) {
                intGender = 1;
            } else if ("女".equals(gender)) {
                intGender = 2;
            }
            params.put("gender", intGender + "");
            // Posted as request id 1.
            httpClient.post("http://api.health.example/common/account/login_by_other", params, responseHandler, 1);
        }
    }

    private void clearLoginState() {
        ThirdPartyConfig.accessToken = null;
        ThirdPartyConfig.openName = null;
        ThirdPartyConfig.qqOpenId = null;
        finishWithAnim();
    }

    @Override
    protected final void onRequestError(int actionId, int error) {
        // Error code 2 gets the no-network message; any other code gets the generic one. Both then
        // clear login state and close.
        if (error == 2) {
            ToastUtils2.showToast(getApplicationContext(), "同步失败，网络未连接，请设置网络后重试");
            clearLoginState();
        } else {
            ToastUtils2.showToastShort(getApplicationContext(), "同步失败，网络不给力哦，请重试");
            clearLoginState();
        }
    }

    @Override
    protected final void onViewClick(int actionId) {
        super.onViewClick(actionId);
        if (actionId == R.id.title_iv_left) {
            finishWithAnim();
        }
    }

    @Override
    protected final void onRequestSuccess(int actionId, String result) {
        super.onRequestSuccess(actionId, result);
        try {
            ZYSApplication application = (ZYSApplication) getApplication();
            // A parse failure or missing field throws into the catch below, which clears login
            // state.
            application.userInfo = LoginResultParser.parse(result);
            
            ThirdPartyConfig.loginType = 1;// qq
            // 把登录状态标识存入内存
            application.loggedIn = true;
            // 把登录状态标识存入持久化内存
            PreferenceHelper.getInstance(getApplicationContext()).put("isLogin", true);
            application.talkCount = NumberUtils.parseInt(application.userInfo.getTalkCount());
            application.superviseCount = NumberUtils.parseInt(application.userInfo.getSuperviseCount());
            application.consultCount = NumberUtils.parseInt(application.userInfo.getConsultCount());
            application.noticeCount = NumberUtils.parseInt(application.userInfo.getNoticeCount());

            // The saved chat count under "newChatRecord" plus uid is loaded only when the
            // in-memory count is zero or less, so a positive count is kept.
            if (application.newChatCount <= 0) {
                application.newChatCount = PreferenceHelper.getInstance(this).getInt("newChatRecord" + application.userInfo.getUid(), 0);
            }
            if (application.talkCount > 0) {
                String rids = application.userInfo.getTalkRids();
                if (rids != null) {
                    String[] arrRids = rids.split(",");
                    TalkRecordDao dao = TalkRecordDao.getInstance(getApplicationContext());
                    int size = arrRids.length;
                    String uid = application.userInfo.getUid();
                    // For each non-empty rid, the latest id the DAO finds (or "-1" if none) is
                    // saved under "talk_" + uid + "_" + rid. Example: "12,,34" for uid 7 writes
                    // talk_7_12 and talk_7_34 and skips the empty entry.
                    for (int i = 0; i < size; i++) {
                        if (!TextUtils.isEmpty(arrRids[i])) {
                            String state = dao.queryLastId(arrRids[i], uid);
                            if (TextUtils.isEmpty(state)) {
                                state = "-1";
                            }
                            PreferenceHelper.getInstance(getApplicationContext()).put("talk_" + uid + "_" + arrRids[i], state);
                        }
                    }
                }
            }

            if ("1".equals(application.userInfo.getNeedInviteCode())) {
                // The invitation page opens on top while this page closes below.
                startActivity(new Intent(this, InvitationCodeActivity.class));
            }
            String prize = application.userInfo.getScore();
            // Shown only for a non-empty score other than "0", e.g. "5" gives a 5-point reward
            // toast.
            if (!TextUtils.isEmpty(prize) && !prize.equals("0")) {
                ToastUtils2.showToast(getApplicationContext(), "今日首次登录，奖励" + prize + "健康值");
            }
            application.onUserLogin();
            startService(new Intent(getApplicationContext(), GetUnreadMsgListService.class));
            // 跳转至其他页面
            switch (getIntent().getIntExtra("action", 0)) {
                case 1:
                    AppState.openNotice = true;
                    break;
                case 2:
                    AppState.openTalk = true;
                    break;
                case 3:
                    AppState.openProfile = true;
                    break;
                case 4:
                    AppState.openOrder = true;
                    break;
                case 13:
                    AppState.openTalkDetail = 1;
                    break;
                case 14:
                    AppState.openFourteen = 1;
                    break;
                case 15:
                    AppState.openFifteen = 1;
                    break;
                case 18:
                    AppState.openEighteen = 1;
                    break;
                default:
                    break;
            }
            setResult(RESULT_OK);
            finishWithAnim();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showToast(getApplicationContext(), "服务器维护中，请稍后重试");
            clearLoginState();
        }
    }

    @Override
    protected final void onRequestFailed(int actionId, String errorDesc) {
        ToastUtils2.showToastShort(getApplicationContext(), errorDesc);
        // The server's own error text is shown as is.
        clearLoginState();
    }

    @Override
    protected final void initTitle() {
        // Hidden because this page mostly just hands off to the SDK or the share page.
        titleLeftIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initData() {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a network the page closes before any SDK or preference work.
        if (!NetworkUtil.getInstance(getApplicationContext()).isAvailable()) {
            ToastUtils2.showToastShort(getApplicationContext(), R.string.err_msg_network_unavaiable);
            finishWithAnim();
            return;
        }
        if (TextUtils.isEmpty(ThirdPartyConfig.qqAppId)) {
            // The QQ app id is read from resources only if no earlier page has set it.
            ThirdPartyConfig.qqAppId = getString(R.string.app_key_qq);
        }
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        tencent = Tencent.createInstance(ThirdPartyConfig.qqAppId, this);
        // 先判断session信息
        ThirdPartyConfig.accessToken = PreferenceHelper.getInstance(this).getString("qqAccessToken", null);
        ThirdPartyConfig.qqOpenId = PreferenceHelper.getInstance(this).getString("qqOpenId", null);
        // Seconds left before the token expires. Example: a stored expiry 60000 ms after now gives
        // 60. A missing value gives 0 minus now, which is negative.
        ThirdPartyConfig.qqExpireTime = (PreferenceHelper.getInstance(this).getLong("qqExpiresIn", Long.valueOf(0)) - System.currentTimeMillis()) / 1000;
        
        titleId = intent.getIntExtra("titleId", 0);
        content = intent.getStringExtra("content");
        imageUrl = intent.getStringExtra("image_url");
        // 设置token和openId
        tencent.setAccessToken(ThirdPartyConfig.accessToken,
                String.valueOf(ThirdPartyConfig.qqExpireTime));
        tencent.setOpenId(ThirdPartyConfig.qqOpenId);
        // 如果session有效
        if (tencent.isSessionValid()) {
            final String lastQQAccount = PreferenceHelper.getInstance(this).getString("lastQQAccount" + ThirdPartyConfig.qqOpenId, null);
            final String lastQQAccountFace = PreferenceHelper.getInstance(this).getString("lastQQAccountFace" + ThirdPartyConfig.qqOpenId, null);
            // With a valid session, sharing goes straight to the share page without any login.
            if (type == 2) {
                titleText.setText("腾讯QQ分享");
                launchShare(titleId, content,imageUrl);
            } else if (!TextUtils.isEmpty(lastQQAccount) && !TextUtils.isEmpty(lastQQAccountFace)) {
                ThirdPartyConfig.openName = lastQQAccount;
                titleText.setText("腾讯QQ登录");
                switch (type) {
                    case 1:
                        // The page stays open (return) so ConfirmListener can act on the user's
                        // choice.
                        DialogUtils.showConfirmDialog(this, null, "上次授权登录帐号为：" + lastQQAccount + "，是否继续授权此帐号？", "继续授权", "切换帐号", new ConfirmListener(this), true, false, true);
                        return;
                    case 3:
                        // Type 3 only needs a valid session and a cached account, so it returns
                        // success without contacting the server.
                        setResult(RESULT_OK);
                        finishWithAnim();
                        break;
                }
                finishWithAnim();
            } else {
                titleText.setText("腾讯QQ登录");
                // A valid session but no cached name or face still needs a login to get them.
                loginToQq();
            }
        } else {// 重新登录
            switch (type) {
                case 1:
                case 3:
                    titleText.setText("腾讯QQ登录");
                    loginToQq();
                    break;
                case 2:
                    titleText.setText("腾讯QQ分享");
                    loginToQq();
                    break;
                default:
                    // An unknown type closes the page without doing anything.
                    finishWithAnim();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open so it does not outlive the activity.
        DialogUtils.dismissDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The first pause after loginToQq is caused by the SDK login screen and is ignored; any
        // later pause marks that the user has left.
        if (gotoLoginQq) {
            gotoLoginQq = false;
        } else {
            hasReturned = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasReturned) {
            // Coming back after such a pause closes the dialog and the page.
            DialogUtils.dismissDialog();
            finishWithAnim();
        }
    }
}
