package com.ts.zys.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.ixvivel.libs.share.sina.WBAuthActivity;
import com.ixvivel.libs.tools.PreferenceStore;
import com.sina.weibo.sdk.WbSdk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.auth.AuthLoginInfo;
import com.ts.zys.ui.auth.qq.QQAuthActivity;
import com.ts.zys.wxapi.WXEntryActivity;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** Log in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private LoginActivity open(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.act_login_edt_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.act_login_edt_pwd)).setText(password);
        activity.findViewById(R.id.act_login_btn_login).performClick();
        return activity;
    }

    @Test
    public void passwordLoginFillsTheUserAndCloses() throws Exception {
        server.answer("api.example/v9/user/login", 200,
                "{\"uid\":\"42\",\"nickname\":\"小王\",\"imtoken\":\"tk\",\"bind_mobile\":\"13800000000\",\"flag\":\"f9\",\"unique_id\":\"u42\",\"is_sign\":\"1\"}", "ok");
        LoginActivity activity = open("13800000000", "secret");
        server.settle();

        assertTrue(server.last("/v9/user/login").query.contains("password=secret"));
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.loggedIn);
        assertEquals("42", app.userInfo.uid);
        assertTrue(app.userInfo.signed && app.userInfo.phoneBound);
        assertEquals("f9", PreferenceStore.make(app).getStringData("loginflag", null));
        assertEquals("intent_action_login_for_look_doctor",
                shadowOf((Application) app).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPasswordSendsNothing() throws Exception {
        open("13800000000", "");
        server.settle();

        assertEquals(0, server.requests().size());
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** A click past the screens' 800 ms double-click guard. */
    static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private ZYSApplication app() {
        return (ZYSApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void smsCodeLoginSendsTheCodeThenLogsIn() throws Exception {
        server.answer("api.example/v9/user/send_code", 200, "null", "ok");
        server.answer("api.example/v9/user/fast_login", 200, "{\"uid\":\"7\",\"flag\":\"f7\"}", "ok");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(activity, R.id.act_login_rlay_phone);
        // the SMS tab is a real row; switching shows the SMS form only
        assertTrue(activity.findViewById(R.id.act_login_rlay_phone).getHeight() > activity.getResources().getDisplayMetrics().density);
        assertTrue(activity.findViewById(R.id.act_login_et_phone).isShown() && !activity.findViewById(R.id.act_login_edt_account).isShown());
        assertEquals("获取验证码", activity.codeButton.getText().toString());
        ((EditText) activity.findViewById(R.id.act_login_et_phone)).setText("13900000000");
        tap(activity, R.id.act_login_btn_code);
        server.settle();

        assertTrue(server.last("/v9/user/send_code").query.contains("type=4"));
        assertFalse(activity.codeButton.isEnabled() || activity.voiceButton.isEnabled());
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.act_login_input_code)).setText("1234");
        tap(activity, R.id.act_login_btn_login);
        server.settle();
        activity.countTimer.cancel();

        assertEquals("1234", server.last("/v9/user/fast_login").fields.get("code"));
        assertEquals("7", app().userInfo.uid);
        assertEquals("6", PreferenceStore.make(app()).getStringData("logintype", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongSmsCodeKeepsTheScreen() throws Exception {
        server.answer("api.example/v9/user/fast_login", 400, "null", "验证码错误");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(activity, R.id.act_login_rlay_phone);
        ((EditText) activity.findViewById(R.id.act_login_et_phone)).setText("13900000000");
        ((EditText) activity.findViewById(R.id.act_login_input_code)).setText("0000");
        tap(activity, R.id.act_login_btn_login);
        server.settle();

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(app().loggedIn);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPhoneSendsNoCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.act_login_et_phone)).setText("1390000");
        tap(activity, R.id.act_login_btn_code);
        server.settle();

        assertEquals(0, server.requests().size());
        assertTrue(activity.codeButton.isEnabled());
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    /** Hands the sign-in screen's result back to the login screen, as the system would. */
    private void returnResult(LoginActivity login, ShadowActivity.IntentForResult request, Activity auth) {
        assertTrue(auth.isFinishing());
        login.onActivityResult(request.requestCode, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
    }

    @Test
    public void qqSignInOfAnUnboundAccountBindsAPhoneThenLogsIn() throws Exception {
        server.answer("api.example/v9/user/login_by_other", 200, "null", "ok");
        server.answer("api.example/v9/user/bind_other", 200, "{\"uid\":\"8\",\"bind_mobile\":\"13700000000\"}", "ok");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.act_login_iv_qq);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Tencent.setNextResult(new JSONObject("{\"openid\":\"o1\",\"access_token\":\"t\",\"expires_in\":\"7776000\"}"));
        ActivityController<QQAuthActivity> qq = Robolectric.buildActivity(QQAuthActivity.class, request.intent).create();
        // the sign-in answers first, then the user-info query
        Tencent.setNextResult(new JSONObject("{\"nickname\":\"Q\",\"gender\":\"女\",\"unionid\":\"n1\"}"));
        qq.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        returnResult(login, request, qq.get());
        server.settle();

        String query = server.last("/v9/user/login_by_other").query;
        assertTrue(query.contains("openid=o1") && query.contains("type=qq") && query.contains("unionid=n1"));
        assertEquals("该账号没有绑定手机，请绑定手机后使用", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult bind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(OtherBindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals("o1", ((AuthLoginInfo) bind.intent.getSerializableExtra("AuthLoginInfo")).getOpenid());

        OtherBindPhoneActivity other = Robolectric.buildActivity(OtherBindPhoneActivity.class, bind.intent).setup().get();
        ((EditText) other.findViewById(R.id.act_bind_phone_et_phone)).setText("13700000000");
        tap(other, R.id.act_bind_phone_btn_code);
        ((EditText) other.findViewById(R.id.act_bind_phone_et_code)).setText("5678");
        tap(other, R.id.act_bind_phone_tv_bind);
        server.settle();

        assertEquals("2", server.last("/v9/user/bind_other").fields.get("gender"));
        assertEquals("13700000000", server.last("/v9/user/bind_other").fields.get("phone"));
        login.onActivityResult(bind.requestCode, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        assertEquals("8", app().userInfo.uid);
        assertTrue(app().loggedIn && login.isFinishing());
    }

    @Test
    public void weiboSignInSendsTheWeiboUser() throws Exception {
        server.answer("api.example/v9/user/login_by_other", 200, "null", "ok");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.act_login_iv_sinaweibo);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Bundle token = new Bundle();
        token.putString("uid", "99");
        token.putString("access_token", "t");
        token.putString("expires_in", "7776000");
        WbSdk.setNextResult(0, token);
        ActivityController<WBAuthActivity> wb = Robolectric.buildActivity(WBAuthActivity.class, request.intent).create();
        Bundle user = new Bundle();
        user.putString("response", "{\"id\":\"99\",\"screen_name\":\"W\",\"gender\":\"f\"}");
        WbSdk.setNextResult(0, user);
        wb.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        returnResult(login, request, wb.get());
        server.settle();

        String query = server.last("/v9/user/login_by_other").query;
        assertTrue(query.contains("openid=99") && query.contains("type=sina"));
        assertEquals(OtherBindPhoneActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cancelledWeiboSignInSendsNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.act_login_iv_sinaweibo);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        WBAuthActivity wb = Robolectric.buildActivity(WBAuthActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        returnResult(login, request, wb);
        server.settle();

        assertEquals("已取消新浪微博授权", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests().size());
    }

    @Test
    public void weChatSignInOfABoundAccountLogsIn() throws Exception {
        server.answer("api.weixin.qq.com/sns/oauth2/access_token",
                "{\"access_token\":\"at\",\"openid\":\"wo\",\"unionid\":\"wu\",\"expires_in\":7200}");
        server.answer("api.weixin.qq.com/sns/userinfo", "{\"nickname\":\"X\",\"sex\":1}");
        server.answer("api.example/v9/user/login_by_other", 200, "{\"uid\":\"9\",\"bind_mobile\":\"13600000000\"}", "ok");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WXAPIFactory.setNextResult(BaseResp.ErrCode.ERR_OK, "c1");
        tap(login, R.id.act_login_iv_wechat);
        Intent answer = shadowOf(login).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // the token and user-info queries run on threads of their own
        for (long end = System.nanoTime() + 10_000_000_000L;
                server.last("/v9/user/login_by_other") == null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.settle();

        assertTrue(server.last("/sns/oauth2/access_token").query.contains("code=c1"));
        String query = server.last("/v9/user/login_by_other").query;
        assertTrue(query.contains("openid=wo") && query.contains("type=wechat") && query.contains("unionid=wu"));
        assertEquals("9", app().userInfo.uid);
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelledOrRefusedWeChatSignInClosesTheLoading() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.act_login_iv_wechat); // no result set: WeChat answers with a cancel
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // an authorised code that WeChat then refuses to exchange closes it too
        server.answer("api.weixin.qq.com/sns/oauth2/access_token", "{\"errcode\":40029}");
        WXAPIFactory.setNextResult(BaseResp.ErrCode.ERR_OK, "c1");
        tap(login, R.id.act_login_iv_wechat);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        for (long end = System.nanoTime() + 10_000_000_000L;
                ShadowDialog.getLatestDialog().isShowing() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
