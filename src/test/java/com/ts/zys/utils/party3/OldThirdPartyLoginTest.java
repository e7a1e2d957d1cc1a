package com.ts.zys.utils.party3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.sina.weibo.sdk.WbSdk;
import com.tencent.tauth.Tencent;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.party3.sina.SinaWeiboShareActivity;
import com.ts.zys.utils.party3.sina.SinaWeiboUtilActivity;
import com.ts.zys.utils.party3.tencent.TencentShareActivity;
import com.ts.zys.utils.party3.tencent.TencentUtilActivity;
import com.ts.zys.utils.party3.wx.TencentWXUtilActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** Old Weibo, QQ and WeChat login and share, through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OldThirdPartyLoginTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The sync reply. Its uid "77" becomes userInfo.uid.
     */
    private static final String USER = "{\"uid\":\"77\",\"nickname\":\"小明\",\"talk_count\":\"0\",\"score\":\"5\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * These flags are static and outlive a test, so each test starts from 0.
     */
    @After
    public void resetFlags() {
        AppState.openFourteen = 0;
        AppState.openFifteen = 0;
        ThirdPartyConfig.loginType = 0;
    }

    /**
     * Points the given intent at cls before building, so callers can pass a bare Intent.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(app, cls));
        return controller.setup().get();
    }

    /**
     * Moves the clock a second forward so consecutive clicks are a second apart.
     */
    private static void click(android.view.View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void qqLoginSyncsTheAccountAndFlagsOnlyItsAction() throws Exception {
        // Clears any QQ session left in the shared instance, so login has to authorize.
        Tencent.createInstance(app.getString(R.string.app_key_qq), app).logout(app);
        // No nickname comes back here, so openname falls back to "qzone".
        Tencent.setNextResult(new JSONObject("{\"openid\":\"OPEN1\",\"access_token\":\"T1\",\"expires_in\":7200}"));
        server.answer("api.health.example/common/account/login_by_other", 200, USER, "ok");
        // Action 14 must raise openFourteen only, and openFifteen stays 0.
        TencentUtilActivity activity = start(TencentUtilActivity.class, new Intent().putExtra("type", 3).putExtra("action", 14));
        server.settle();
        java.util.Map<String, String> sent = server.last("/common/account/login_by_other").fields;
        // login_by_other type is "1" for QQ, "2" for Weibo and "4" for WeChat. loginType takes the
        // same number.
        assertEquals("1", sent.get("type"));
        assertEquals("OPEN1", sent.get("openid"));
        assertEquals("qzone", sent.get("openname")); // no nickname came back
        ZYSApplication application = (ZYSApplication) app;
        assertTrue(application.loggedIn);
        assertEquals("77", application.userInfo.uid);
        assertEquals(1, ThirdPartyConfig.loginType);
        // The openid is kept so a later start can reuse the session.
        assertEquals("OPEN1", PreferenceHelper.getInstance(app).getString("qqOpenId", null));
        assertTrue(ThirdPartyConfig.isQqLoggedIn() && ThirdPartyConfig.qqExpireTime > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, AppState.openFourteen);
        assertEquals(0, AppState.openFifteen);
    }

    @Test
    public void qqSavedSessionIsSetBeforeItIsChecked() {
        Tencent.createInstance(app.getString(R.string.app_key_qq), app).logout(app);
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        prefs.putString("qqAccessToken", "T2");
        prefs.putString("qqOpenId", "OPEN2");
        // Expiry is epoch milliseconds. 3_600_000 ms is one hour ahead, so the session counts as
        // valid.
        prefs.putLong("qqExpiresIn", System.currentTimeMillis() + 3_600_000L);
        // The account name and face are stored under keys suffixed with the openid, here OPEN2.
        prefs.putString("lastQQAccountOPEN2", "小红");
        prefs.putString("lastQQAccountFaceOPEN2", "http://img.example/f.png");
        // With a valid saved session, login finishes at once with RESULT_OK.
        TencentUtilActivity activity = start(TencentUtilActivity.class, new Intent().putExtra("type", 3));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Type 2 shares and opens the editor with the content put into the prompt text.
        TencentUtilActivity share = start(TencentUtilActivity.class,
                new Intent().putExtra("type", 2).putExtra("content", "春季养生"));
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(TencentShareActivity.class.getName(), next.getComponent().getClassName());
        TencentShareActivity shareScreen = Robolectric.buildActivity(TencentShareActivity.class, next).setup().get();
        EditText comment = shareScreen.findViewById(R.id.share_comment);
        assertEquals("亲们，我刚发现了“春季养生”话题，等你一起来哦！", comment.getText().toString());
        Tencent.setNextResult(new JSONObject());
        // The title's right button sends the share.
        click(shareScreen.findViewById(R.id.title_tv_right));
        // The result is posted to the main looper, so it must run before the toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shareScreen.isFinishing());
    }

    @Test
    public void weiboLoginAuthorizesThenSyncs() throws Exception {
        // Clears any kept Weibo token, so this login has to authorize first.
        app.getSharedPreferences("sina_weibo", Context.MODE_PRIVATE).edit().clear().commit();
        Bundle token = new Bundle();
        token.putString("uid", "5001");
        token.putString("access_token", "WT");
        // Weibo gives expires_in as a string of seconds.
        token.putString("expires_in", "3600");
        WbSdk.setNextResult(0, token);
        server.answer("api.example/common/account/login_by_other", 200, USER, "ok");
        SinaWeiboUtilActivity activity = start(SinaWeiboUtilActivity.class, new Intent().putExtra("type", 1).putExtra("action", 14));
        server.settle();
        java.util.Map<String, String> sent = server.last("/common/account/login_by_other").fields;
        assertEquals("2", sent.get("type"));
        // For Weibo, openid carries the access token and openuid the uid.
        assertEquals("WT", sent.get("openid"));
        assertEquals("5001", sent.get("openuid"));
        assertEquals("sina", sent.get("openname")); // the user query failed
        assertTrue(((ZYSApplication) app).loggedIn);
        assertEquals(2, ThirdPartyConfig.loginType);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, AppState.openFourteen);
        assertEquals(0, AppState.openFifteen);

        // with the token kept, share (type 2) goes straight to the editor
        SinaWeiboUtilActivity again = start(SinaWeiboUtilActivity.class,
                new Intent().putExtra("type", 2).putExtra("content", "春季养生"));
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(SinaWeiboShareActivity.class.getName(), next.getComponent().getClassName());
        SinaWeiboShareActivity share = Robolectric.buildActivity(SinaWeiboShareActivity.class, next).setup().get();
        Bundle reply = new Bundle();
        reply.putString("response", "{\"id\":1}");
        WbSdk.setNextResult(0, reply);
        click(share.findViewById(R.id.title_tv_right));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginWithTheSavedAccountKeepsLoginTypeFour() throws Exception {
        // A saved WeChat account lets login skip authorization and only ask for confirmation.
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        prefs.putString("wxOpenid", "WXO");
        prefs.putString("access_token", "A");
        prefs.putString("refresh_token", "R");
        prefs.putString("wxNickName", "微信用户");
        prefs.putString("wxHeadImg", "http://img.example/w.png");
        // The saved sex is sent as gender, so 2 becomes "2".
        prefs.putInt("wxSex", 2);
        server.answer("app.example/common/account/login_by_other", 200, USER, "ok");
        TencentWXUtilActivity activity = start(TencentWXUtilActivity.class, new Intent());
        // Nothing is sent until the confirmation dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
        server.settle();
        java.util.Map<String, String> sent = server.last("/common/account/login_by_other").fields;
        assertEquals("4", sent.get("type"));
        assertEquals("WXO", sent.get("openid"));
        assertEquals("2", sent.get("gender"));
        assertTrue(((ZYSApplication) app).loggedIn);
        assertEquals(4, ThirdPartyConfig.loginType);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        server.answer("app.example/common/account/login_by_other", 400, "null", "帐号异常");
        ((ZYSApplication) app).loggedIn = false;
        TencentWXUtilActivity failed = start(TencentWXUtilActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
        server.settle();
        // A failed sync shows this toast, stays logged out and finishes the screen.
        assertEquals("同步快速问医生账号系统失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(((ZYSApplication) app).loggedIn);
        assertTrue(failed.isFinishing());
    }
}
