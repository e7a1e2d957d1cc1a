package com.ts.zys.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowDialog;

import server.ServerRule;

/** The main screen: home tab from the server, title bar icons, tabs, leaving the app. */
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

    static View findText(View view, String text) {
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
}
