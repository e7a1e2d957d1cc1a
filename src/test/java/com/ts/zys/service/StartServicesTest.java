package com.ts.zys.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ixvivel.libs.tools.PreferenceStore;
import com.netease.nimlib.NimStandIn;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ZYSOfficialActivity;
import com.ts.zys.bean.mine.AppVersionInfo;
import com.ts.zys.config.AppConfig;
import com.ts.zys.config.AppState;
import com.ts.zys.ui.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.ServerRule;

/** The services the start sequence and the application start, each against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = PreferenceStore.make(app);

    /**
     * The location and city fields are statics, and NimStandIn keeps its login for the whole JVM.
     * Resetting them keeps one test's results out of the next.
     */
    @After
    public void tearDown() {
        LocationClient.setLocation(null);
        AppState.locatedCityName = "";
        AppState.cityName = AppState.city = null;
        NimStandIn.reset();
    }

    /**
     * Runs create and then one startCommand with start id 1, the calls a startService makes.
     */
    private static <T extends android.app.Service> T start(Class<T> type) {
        return Robolectric.buildService(type, new Intent()).create().startCommand(0, 1).get();
    }

    /**
     * Searches every broadcast the application sent during the test, not only the last one.
     */
    private boolean broadcast(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void autoLoginWithTheSavedAccountFillsTheUserAndTellsTheApp() throws Exception {
        // isLogin8 marks a saved session. Logintype "0" makes the service log in by phone and
        // password through /v9/user/login.
        prefs.setBooleanData("isLogin8", true);
        prefs.setStringData("logintype", "0");
        prefs.setStringData("telPohne", "13800000000");
        prefs.setStringData("password", "secret");
        server.answer("api.example/v9/user/login", 200, "{\"uid\":\"42\",\"nickname\":\"小明\",\"imtoken\":\"tk\","
                + "\"groupid\":\"doc_g1\",\"bind_mobile\":\"13800000000\",\"unique_id\":\"u42\",\"is_sign\":\"1\"}", "");
        AutoLoginService service = start(AutoLoginService.class);
        server.settle();

        assertEquals("13800000000", server.last("/v9/user/login").fields.get("username"));
        assertTrue(app.loggedIn);
        assertEquals("小明", app.userInfo.nickname);
        assertTrue(app.userInfo.signed);
        assertTrue(app.userInfo.phoneBound);
        assertEquals("u42", prefs.getStringData("unique_id", null));
        // The duty doctor is stored under the returned groupid with the name 值班医生, which the
        // response does not contain.
        assertEquals("值班医生", app.getMyFriendInfo("doc_g1").getName());
        // The NIM account is "app" plus the uid, so uid 42 logs in as app42.
        assertEquals("app42", NimStandIn.loginInfo().getAccount());
        assertTrue(broadcast("intent_action_login_for_look_doctor"));
        // The service stops itself once the login is handled.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void autoLoginRefusedLeavesTheAppLoggedOut() throws Exception {
        prefs.setBooleanData("isLogin8", true);
        // Logintype "6" uses /v9/user/auto with the saved loginflag instead of a password.
        prefs.setStringData("logintype", "6");
        prefs.setStringData("useraccountphone", "13800000000");
        prefs.setStringData("loginflag", "f1");
        // A 400 answer with a message must leave the app logged out and send the logout broadcast.
        server.answer("api.example/v9/user/auto", 400, "null", "登录已失效");
        start(AutoLoginService.class);
        server.settle();

        assertEquals("f1", server.last("/v9/user/auto").fields.get("flag"));
        assertFalse(app.loggedIn);
        assertTrue(broadcast("intent_action_login_out_for_look_doctor"));
    }

    @Test
    public void versionCheckOffersTheUpdateOnlyWhenTheServerIsNewer() throws Exception {
        // 99999 is above the installed version, so the update dialog opens carrying the server's
        // version info.
        server.answer("api.example/check_version", 200, "{\"version\":99999,\"download_url\":\"https://d.example/zys.apk\"}", "");
        start(CheckNewVersionService.class);
        server.settle();
        assertTrue(server.last("/check_version").query.contains("app=zys_apk"));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.mine.UpdateDialogActivity", dialog.getComponent().getClassName());
        assertEquals(99999, ((AppVersionInfo) dialog.getSerializableExtra("version")).getVersion());

        // Version 1 is not newer, so no activity starts.
        server.answer("api.example/check_version", 200, "{\"version\":1}", "");
        start(CheckNewVersionService.class);
        server.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void locationIsStoredWithTheCity() {
        // The location string is latitude, longitude, city, province, in the order the assertions
        // read them.
        LocationClient.setLocation("31.23,121.47,上海市,上海");
        start(LocationService.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("上海市", prefs.getStringData("myCity", null));
        assertEquals("上海", prefs.getStringData("province", null));
        assertTrue(app.locationSuccess);
        // The city is also added to pendingTag as a JSON field.
        assertTrue(app.pendingTag.contains("\"city\":\"上海市\""));
        assertTrue(broadcast("intent_action_location_for_look_doctor"));
    }

    @Test
    public void menuOfANewVersionIsKeptAndAnnounced() throws Exception {
        server.answer("api.example/common/settings/menu", 200, "{\"version\":3,\"tabbar\":{\"name\":\"商城\"},"
                + "\"kf\":{\"tel\":\"400-1\"},\"mine\":[[{\"name\":\"订单\",\"link\":\"https://z.example/o\"}]]}", "");
        start(GetMenuService.class);
        server.settle();

        // fv carries the stored menu version, which is 0 before any menu is saved. The server's
        // version 3 is kept and announced.
        assertEquals("0", server.last("/common/settings/menu").fields.get("fv"));
        assertEquals(3, prefs.getIntData("NewDiscoverVersion_v1000", 0));
        assertEquals("商城", AppConfig.INSTANCE.getMenu(app).getTabbar().getName());
        assertEquals("400-1", AppConfig.INSTANCE.getCustomerService(app).getTel());
        assertTrue(broadcast("intent_request_discover"));
    }

    @Test
    public void launchAdIsSavedWithItsImageForTheNextStart() throws Exception {
        server.answer("api.example/v8/launch/ad", 200, "{\"img\":\"https://img.example/loading/spring.jpg\","
                + "\"url\":\"https://ad.example/spring\",\"end\":4102444800,\"last\":3}", "");
        // The image gets its own answer. Two settles are needed because the download is only
        // requested once the ad answer arrives.
        server.answer("img.example/loading/spring.jpg", "jpegbytes");
        start(CheckLauncherAdsService.class);
        server.settle();
        server.settle();

        assertEquals("1000", server.last("/v8/launch/ad").fields.get("imagestype"));
        assertEquals("https://img.example/loading/spring.jpg", prefs.getStringData("launcher_ad_img", null));
        assertEquals(3, prefs.getIntData("launcher_ad_last", 0));
        // The local path is stored under a key ending in the image URL. The file lands in
        // appDir/loadingImg with the URL's file name.
        File image = new File(prefs.getStringData("launcher_ad_imgpath_https://img.example/loading/spring.jpg", ""));
        assertEquals(app.appDir + "loadingImg/spring.jpg", image.getPath());
        assertEquals("jpegbytes", new String(java.nio.file.Files.readAllBytes(image.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void floatingAdsAreKeptForThePages() throws Exception {
        server.answer("api.example/common/floatad", 200, "[{\"cls\":\"com.ts.zys.ui.tabfragment.IndexFragment\",\"img\":\"i\",\"link\":\"l\"}]", "");
        start(CheckGlobalAdsService.class);
        server.settle();
        assertTrue(prefs.getStringData("global_ads_info", "").contains("IndexFragment"));
    }

    @Test
    public void afterLoginTheDutyDoctorAndTheImTokenAreFetched() throws Exception {
        app.userInfo.uid = "42";
        app.userInfo.nickname = "小明";
        server.answer("api.example/v8/im/watch_group/", 200, "\"doc_g9\"", "");
        server.answer("api.example/v8/im/user_token/", 200, "\"tk9\"", "");
        // Cleared so that the next two started services are the ones the login broadcast starts,
        // in this order.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("intent_action_login_for_look_doctor"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GetSystemDoctorIdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(RefreshYunxinTokenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The recorded intents do not run the services, so they are started here.
        start(GetSystemDoctorIdService.class);
        start(RefreshYunxinTokenService.class);
        server.settle();
        assertEquals("doc_g9", prefs.getStringData("im_system_doctor_id_42", null));
        // The nickname goes out as "name" with the token request, and the returned token is handed
        // to the NIM login.
        assertEquals("小明", server.last("/v8/im/user_token/").fields.get("name"));
        assertEquals("tk9", NimStandIn.loginInfo().getToken());
    }

    @Test
    public void getuiMessageOfType32OpensTheLinkWhileTheAppIsAlive() {
        // With isAppAlived set, a type 32 payload opens APPWebActivity with its link at once.
        prefs.setBooleanData("isAppAlived", true);
        Robolectric.buildService(ExclusiveGeTuiIntentService.class).create();
        String payload = "{\"type\":\"32\",\"link\":\"https://z.example/news/1\"}";
        assertEquals(1, PushManager.deliver(new GTTransmitMessage("a", "t", "m", "p", "c", payload.getBytes(StandardCharsets.UTF_8))));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.APPWebActivity", web.getComponent().getClassName());
        assertEquals("https://z.example/news/1", web.getStringExtra("link"));
    }

    @Test
    public void getuiMessageOfType32WhileTheAppIsClosedOpensAtTheNextStart() {
        // Without isAppAlived, the link is parked in unlogin_pushmsg_notify_link instead of being
        // opened.
        ServiceController<ExclusiveGeTuiIntentService> push = Robolectric.buildService(ExclusiveGeTuiIntentService.class).create();
        String payload = "{\"type\":\"32\",\"link\":\"https://z.example/news/2\"}";
        PushManager.deliver(new GTTransmitMessage("a", "t", "m", "p", "c", payload.getBytes(StandardCharsets.UTF_8)));
        push.destroy();
        assertNull(shadowOf(app).getNextStartedActivity());

        Robolectric.buildActivity(ZYSOfficialActivity.class).setup();
        // Three seconds cover the launch screen's delay before it starts MainActivity with tab_pos
        // 32, the push type.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(32, main.getIntExtra("tab_pos", 0));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals("https://z.example/news/2", shadowOf(app).getNextStartedActivity().getStringExtra("link"));
        // MainActivity opens the parked link and clears it, so it opens only once.
        assertNull(prefs.getStringData("unlogin_pushmsg_notify_link", null));
    }
}
