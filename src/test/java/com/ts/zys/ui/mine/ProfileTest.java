package com.ts.zys.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.libs.tools.PreferenceStore;
import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.tauth.Tencent;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppKeys;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.auth.qq.QQAuthActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** The profile started from the "me" tab: the user and bindings, binding QQ, log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private ZYSApplication app;

    /**
     * bindMobile "13812345678" is shown as "138****5678": the first 3 and last 4 digits are kept.
     */
    @Before
    public void signedIn() {
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "42";
        app.userInfo.uniqueId = "u42";
        app.userInfo.nickname = "小王";
        app.userInfo.bindMobile = "13812345678";
        app.userInfo.phoneBound = true;
    }

    /**
     * The bind query is sent during setup, so it is answered before the activity is built.
     */
    private PersonalInformationActivity open(String bindJson) throws Exception {
        server.answer("api.example/v9/user/get_user_bind", 200, bindJson, "ok");
        PersonalInformationActivity activity = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        server.settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the shadow clock a second before each click, keeping taps in one test a second apart.
     */
    private static void tap(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void showsTheUserAndBindings() throws Exception {
        // openid under qq_bind shows QQ as "已绑定". With no wechat key, WeChat shows "未绑定". With
        // cardarr present, the id-card icon is hidden, and cardid is passed on as the "idcard"
        // extra.
        PersonalInformationActivity activity = open("{\"qq_bind\":{\"openid\":\"o1\"},\"cardarr\":{\"cardname\":\"张三\",\"cardid\":\"110101199001011234\"}}");
        assertTrue(server.last("/v9/user/get_user_bind").query.contains("unique_id=u42"));
        assertEquals("小王", text(activity, R.id.act_personal_information_tv_name));
        assertEquals("138****5678", text(activity, R.id.act_personal_information_tv_tel_number));
        assertEquals("已绑定", text(activity, R.id.act_personal_information_tv_qq));
        assertEquals("未绑定", text(activity, R.id.act_personal_information_tv_wechat));
        assertEquals(View.GONE, activity.findViewById(R.id.act_personal_information_iv_id_card).getVisibility());

        tap(activity, R.id.act_personal_information_update_id_card);
        assertEquals("110101199001011234", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("idcard"));
    }

    @Test
    public void bindsQQ() throws Exception {
        PersonalInformationActivity activity = open("{}");
        assertEquals("未绑定", text(activity, R.id.act_personal_information_tv_qq));
        // Answered before the tap, since the bind request follows the QQ result.
        server.answer("sso.example/api/bind", 200, "{\"platform\":\"qq\"}", "ok");
        tap(activity, R.id.act_personal_info_bind_qq);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // expires_in is in seconds: 7776000 / 86400 = 90 days. This result is queued before
        // create, for the sign-in.
        Tencent.setNextResult(new JSONObject("{\"openid\":\"o1\",\"access_token\":\"t\",\"expires_in\":\"7776000\"}"));
        ActivityController<QQAuthActivity> qqAuth = Robolectric.buildActivity(QQAuthActivity.class, request.intent).create();
        // the sign-in answers first, then the user-info query
        Tencent.setNextResult(new JSONObject("{\"nickname\":\"Q\",\"gender\":\"女\",\"unionid\":\"n1\"}"));
        QQAuthActivity qq = qqAuth.start().resume().get();
        // Runs the main-looper work so QQAuthActivity has set its result before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The two activities are built separately, so the QQ result is handed back by hand.
        activity.onActivityResult(request.requestCode, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        server.settle();

        // openid comes from the sign-in result and unionid from the user-info result; uid and
        // appid come from the app.
        assertEquals("o1", server.last("/api/bind").fields.get("openid"));
        assertEquals("n1", server.last("/api/bind").fields.get("unionid"));
        assertEquals("qq", server.last("/api/bind").fields.get("type"));
        assertEquals(AppKeys.QQ_APP_ID, server.last("/api/bind").fields.get("appid"));
        assertEquals("u42", server.last("/api/bind").fields.get("uid"));
        assertEquals("已绑定", text(activity, R.id.act_personal_information_tv_qq));
    }

    @Test
    public void logsOut() throws Exception {
        // Login state is seeded in preferences and NIM, so the test can check that logging out
        // clears all of it.
        PreferenceStore.make(app).setBooleanData("isLogin8", true);
        PreferenceStore.make(app).setStringData("uid", "42");
        NimStandIn.loggedIn(new LoginInfo("42", "tk"));
        PersonalInformationActivity activity = open("{}");
        tap(activity, R.id.act_fersonal_information_tv_login_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();

        assertFalse(app.loggedIn);
        assertNull(app.userInfo.uid);
        // The default here is true, so false proves a false value was written, not just removed.
        assertFalse(PreferenceStore.make(app).getBooleanData("isLogin8", true));
        assertNull(PreferenceStore.make(app).getStringData("uid", null));
        assertNull(NimStandIn.loginInfo());
        // Index 0: the logout broadcast is the first one sent.
        assertEquals("intent_action_login_out_for_look_doctor", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickedPhotoIsUploadedAsTheAvatar() throws Exception {
        // Storage permissions are granted up front; the test never answers a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.answer("api.example/v8/center/upload_face", "{\"code\":200,\"data\":\"http://img.example/f42.jpg\",\"msg\":\"\"}");
        PersonalInformationActivity activity = open("{}");
        tap(activity, R.id.act_personal_information_ral_select_pic);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_getpic_btn_photos));
        // Runs the work posted by the dialog click before the gallery request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // A real 40×40 JPEG is written, so the picked Uri points at decodable image data.
        java.io.File photo = new java.io.File(activity.getCacheDir(), "face.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        server.settle();

        assertEquals("42", server.last("/v8/center/upload_face").fields.get("uid"));
        assertEquals("http://img.example/f42.jpg", app.userInfo.face);
    }

    /**
     * Same clock step as tap(Activity, int), for views in dialogs.
     */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }
}
