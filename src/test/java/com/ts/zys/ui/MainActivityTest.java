package com.ts.zys.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import server.ServerRule;

/** The main screen: home tab from the server, title bar icons, tabs, voice wake-up, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        PreferenceStore.make(RuntimeEnvironment.getApplication()).setBooleanData("need_hightlight_guide_v1000", false);
        com.ts.zys.manager.MenuManager.INSTANCE.updateMenu(null);
        server.answer("api.clinic.example/v8/launch/home_v5", 200, "{\"topblock\":[{\"name\":\"极速问诊\",\"url\":\"https://z.example/fast\"}],"
                + "\"tg_doctors_online\":[{\"name\":\"王医生\",\"desc\":\"内科\",\"url\":\"https://z.example/doctor/1\"}],"
                + "\"is_topic\":1,\"scienceClass\":[{\"id\":\"846\",\"name\":\"精选\"}]}", "");
        server.answer("api.clinic.example/v8/launch/home_v5_tjdoctor", 200, "{\"list\":[]}", "");
        server.answer("api.clinic.example/v8/launch/article", 200, "{\"scienceList\":[{\"title\":\"感冒要吃抗生素吗\",\"url\":\"https://z.example/a/1\"}]}", "");
        server.answer("api.clinic.example/v9/ad/appads", 200, "{\"adslist\":[]}", "");
    }

    private MainActivity open() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.settle();
        return activity;
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String nextStarted(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeTabShowsTheServerItemsAndATapOpensTheWebPage() throws Exception {
        MainActivity activity = open();
        assertEquals("846", server.last("/v8/launch/article").fields.get("type"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        server.settle();
        assertNotNull(server.last("/v9/ad/appads"));
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "极速问诊"));
        assertNotNull(findText(root, "感冒要吃抗生素吗"));
        // the science classes are kept for the health tab
        assertTrue(PreferenceStore.make(activity).getStringData("science_class", "").contains("846"));

        View doctor = findText(root, "王医生");
        while (!(doctor.getParent() instanceof android.support.v7.widget.RecyclerView)) doctor = (View) doctor.getParent();
        doctor.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.APPWebActivity", web.getComponent().getClassName());
        assertEquals("https://z.example/doctor/1", web.getStringExtra("link"));
    }

    @Test
    public void titleIconsOpenTheirScreensOrLoginWhenLoggedOut() throws Exception {
        MainActivity activity = open();
        activity.findViewById(R.id.act_main_title_tv_search).performClick();
        assertEquals("com.ts.zys.ui.index.search.SearchActivity", nextStarted(activity));
        activity.findViewById(R.id.act_main_title_qr).performClick();
        assertEquals("com.ts.zys.ui.mine.QrCodeActivity", nextStarted(activity));
        activity.findViewById(R.id.act_main_iv_right).performClick();
        assertEquals("com.ts.zys.ui.account.LoginActivity", nextStarted(activity));
    }

    @Test
    public void myConsultationsTabAsksForLoginWhenLoggedOut() throws Exception {
        MainActivity activity = open();
        ((ViewGroup) activity.findViewById(R.id.act_main_layout_menu)).getChildAt(2).performClick();
        assertEquals("com.ts.zys.ui.account.LoginActivity", nextStarted(activity));
    }

    @Test
    public void wakeUpListensOnlyWhenTheMicrophoneGivesSound() throws Exception {
        assertNotNull(open().wakeUpEngine);
        // a microphone that another app holds starts but reads nothing
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return 0;
            }
        });
        try {
            assertNull(open().wakeUpEngine);
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void closingBeforeTheTabAdShowsDoesNotCrash() throws Exception {
        PreferenceStore.make(RuntimeEnvironment.getApplication()).setStringData("global_ads_info",
                "[{\"cls\":\"com.ts.zys.ui.tabfragment.IndexFragment\",\"img\":\"https://z.example/ad.png\",\"link\":\"https://z.example/ad\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.finish();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksAndConfirmingClosesTheApp() throws Exception {
        MainActivity activity = open();
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "jky_finishall".equals(i.getAction())));
    }

    @Test
    public void webTabLoadsTheMenuLinkInItsWebView() throws Exception {
        PreferenceStore.make(RuntimeEnvironment.getApplication()).setStringData("NewDiscoverData_v1000",
                "{\"version\":2,\"tabbar\":{\"name\":\"商城\",\"link\":\"https://store.example/mall?from=tab\"}}");
        MainActivity activity = open();
        TextView tab = (TextView) ((ViewGroup) activity.findViewById(R.id.act_main_layout_menu)).getChildAt(3);
        assertEquals("商城", tab.getText().toString());
        tab.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.webkit.WebView web = activity.findViewById(R.id.activity_main_webview);
        assertEquals("https://store.example/mall?from=tab", shadowOf(web).getLastLoadedUrl());
        assertTrue(((android.widget.Checkable) tab).isChecked());
    }

    @Test
    public void meTabShowsTheUserAndSignInShowsThePoints() throws Exception {
        com.ts.zys.ZYSApplication app = (com.ts.zys.ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "42";
        app.userInfo.bindMobile = "13800000000";
        PreferenceStore.make(app).setStringData("NewDiscoverData_v1000",
                "{\"version\":2,\"mine\":[[{\"name\":\"我的医生\",\"link\":\"https://z.example/doctors\"}],"
                + "[{\"name\":\"我的订单\",\"link\":\"https://z.example/orders\"}]]}");
        server.answer("api.example/v8/center/my_score", 200, "{\"is_sign\":0,\"score_total\":\"120\"}", "");
        server.answer("api.example/v8/center/sign_add", 200, "{\"msg_score\":\"5\"}", "");
        MainActivity activity = open();
        ((ViewGroup) activity.findViewById(R.id.act_main_layout_menu)).getChildAt(4).performClick();
        server.settle();

        View root = activity.getWindow().getDecorView();
        assertEquals("42", server.last("/v8/center/my_score").fields.get("uid"));
        assertNotNull(findText(root, "13800000000"));
        assertNotNull(findText(root, "健康值：120"));
        assertNotNull(findText(root, "我的医生"));
        findText(root, "签到").performClick();
        server.settle();
        assertEquals("42", server.last("/v8/center/sign_add").fields.get("uid"));
        assertEquals("签到成功，明天签到可获得的分数5", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((View) findText(root, "我的订单").getParent()).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://z.example/orders", web.getStringExtra("link"));

        // the logout broadcast is global, as the senders send it
        app.loggedIn = false;
        app.sendBroadcast(new Intent("intent_action_login_out_for_look_doctor"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(findText(root, "登录 / 注册").isShown());
    }

    @Test
    public void healthTabShowsToolsAndTheArticlesOfTheFirstCategory() throws Exception {
        server.answer("app.health.example/v8/launch/find_health", 200, "{\"banner\":[{\"img\":\"\",\"url\":\"https://z.example/b\"}],"
                + "\"tool\":[{\"name\":\"BMI计算\",\"link\":\"https://z.example/bmi\"}],"
                + "\"article_type\":[{\"id\":\"846\",\"name\":\"精选\"},{\"id\":\"847\",\"name\":\"母婴\"}]}", "");
        server.answer("api.example/v8/launch/article", 200, "{\"scienceList\":[{\"title\":\"宝宝发烧怎么办\",\"url\":\"https://z.example/a/2\"}]}", "");
        MainActivity activity = open();
        ((ViewGroup) activity.findViewById(R.id.act_main_layout_menu)).getChildAt(1).performClick();
        server.settle();
        server.settle();

        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "BMI计算"));
        assertNotNull(findText(root, "母婴"));
        assertTrue(server.requests().stream().anyMatch(r -> "api.example".equals(r.host)
                && "/v8/launch/article".equals(r.path) && "846".equals(r.fields.get("type"))));
        assertNotNull(findText(root, "宝宝发烧怎么办"));
        ((View) findText(root, "BMI计算").getParent()).performClick();
        assertEquals("https://z.example/bmi", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
    }
}
