package com.ts.zys.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.MainActivityTest;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.tools.TabToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URLEncoder;

/** The old circle and tools tabs: their pages (with uuid and openid) and their zys:// routers. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    /**
     * The activities read loggedIn, userInfo.uid and uuid from this shared application object.
     */
    private ZYSApplication app() {
        return (ZYSApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void circleLoadsItsPageWithTheUserAndRoutesAppLinks() {
        app().loggedIn = true;
        app().userInfo.uid = "7";
        TabCircleActivity circle = Robolectric.buildActivity(TabCircleActivity.class).setup().get();
        String url = shadowOf(circle.webView).getLastLoadedUrl();
        // The page address ends in from=app followed by the added parameters.
        assertTrue(url, url.startsWith("http://mobile.example/kuaiwen/tongbingxianglian/index/?from=app&"));
        assertTrue(url, url.contains("uuid=" + app().uuid));
        // The openid is the Base64 of "app" plus the uid (here the bytes of "app7"), encoded
        // NO_WRAP, with '=' padding removed.
        assertTrue(url, url.contains(Base64.encodeToString("app7".getBytes(), Base64.NO_WRAP).replace("=", "")));

        WebViewClient client = shadowOf(circle.webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(circle);
        // Returning true means the WebView does not load the link itself; the last path segment,
        // 88, becomes the questionId extra.
        assertTrue(client.shouldOverrideUrlLoading(circle.webView, "zys://question_detail/88"));
        Intent next = shadow.getNextStartedActivity();
        assertEquals("com.ts.zys.ui.ask.QuestionInforActivity", next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("questionId"));

        // The value of the com.ts.zys parameter names the class to start; left_total=500=Int
        // becomes an int extra left_total of 500.
        client.shouldOverrideUrlLoading(circle.webView,
                "zys://specified_action?com.ts.zys=com.ts.zys.ui.jf.JfMainActivity&left_total=500=Int");
        next = shadow.getNextStartedActivity();
        assertEquals("com.ts.zys.ui.jf.JfMainActivity", next.getComponent().getClassName());
        assertEquals(500, next.getIntExtra("left_total", 0));

        // tel: links are turned into an ACTION_DIAL intent.
        client.shouldOverrideUrlLoading(circle.webView, "tel:4000000000");
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
        // Ordinary http links return false, so the WebView loads them itself.
        assertTrue(!client.shouldOverrideUrlLoading(circle.webView, "http://mobile.example/other"));
    }

    /**
     * The same encoding as the check above, so the ids of two users can be compared.
     */
    private static String openid(String uid) {
        return Base64.encodeToString(("app" + uid).getBytes(), Base64.NO_WRAP).replace("=", "");
    }

    @Test
    public void circleReloadsWithTheIdOfTheUserNowLoggedIn() {
        app().loggedIn = true;
        app().userInfo.uid = "7";
        // The controller is kept so the lifecycle can be driven after the uid changes.
        ActivityController<TabCircleActivity> controller = Robolectric.buildActivity(TabCircleActivity.class).setup();
        app().userInfo.uid = "8";
        // A pause/resume cycle must reload the page with the current uid; the earlier user's
        // openid must no longer appear.
        controller.pause().resume();
        String url = shadowOf(controller.get().webView).getLastLoadedUrl();
        assertTrue(url, url.contains(openid("8")));
        assertFalse(url, url.contains(openid("7")));
    }

    @Test
    public void circleSharesALongLinkUnderTheSharedTitle() throws Exception {
        TabCircleActivity circle = Robolectric.buildActivity(TabCircleActivity.class).setup().get();
        String link = "http://mobile.example/kuaiwen/tongbingxianglian/topic/detail/?id=1234567890&from=app&share=1";
        // The share payload is JSON, URL-encoded into the path; its link carries a long id and
        // several parameters.
        String json = "{\"title\":\"话题\",\"desc\":\"说明\",\"img\":\"\",\"link\":\"" + link + "\"}";
        shadowOf(circle.webView).getWebViewClient().shouldOverrideUrlLoading(circle.webView,
                "zys://share/topic/" + URLEncoder.encode(json, "UTF-8"));
        // The QQ entry is found by its text anywhere in the share dialog's decor view.
        MainActivityTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ").performClick();
        Intent qq = shadowOf(circle).getNextStartedActivity();
        assertEquals("话题", qq.getStringExtra("title"));
        // The long link must reach the share intent whole and unchanged, together with the title.
        assertEquals(link, qq.getStringExtra("url"));
    }

    @Test
    public void circleActsOnlyForItsOwnPagesAndFinishedLogins() {
        // Logged out. The activity started for the chat link is answered with RESULT_CANCELED, and
        // nothing further may be started afterwards.
        app().loggedIn = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TabCircleActivity circle = Robolectric.buildActivity(TabCircleActivity.class).setup().get();
        WebViewClient client = shadowOf(circle.webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(circle);
        client.shouldOverrideUrlLoading(circle.webView, "zys://instant_message/chat");
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // Once another site's page is loaded, app actions are still consumed (true) but must start
        // no activity and no service.
        circle.webView.loadUrl("http://other.example/page");
        assertTrue(client.shouldOverrideUrlLoading(circle.webView,
                "zys://specified_action?com.ts.zys=com.ts.zys.ui.jf.JfMainActivity"));
        assertNull(shadow.getNextStartedActivity());
        // Cleared so the next check sees only a service started by the download link.
        shadow.clearStartedServices();
        assertTrue(client.shouldOverrideUrlLoading(circle.webView,
                "zys://download/upgrade/" + Uri.encode("http://other.example/app.apk")));
        assertNull(shadow.getNextStartedService());
    }

    @Test
    public void circleHandsThePickedFileToThePage() {
        TabCircleActivity circle = Robolectric.buildActivity(TabCircleActivity.class).setup().get();
        // Holder array, because the anonymous callback cannot assign a local variable.
        final Uri[][] chosen = new Uri[1][];
        // The chrome client starts a picker activity; the Uri from its RESULT_OK data must reach
        // the page's callback as the first element of the array.
        shadowOf(circle.webView).getWebChromeClient().onShowFileChooser(circle.webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        Uri file = Uri.parse("file:///sdcard/a.jpg");
        shadowOf(circle).receiveResult(shadowOf(circle).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
        // Picking a file must not start a second activity.
        assertNull(shadowOf(circle).getNextStartedActivity());
    }

    @Test
    public void toolsRouteDetailsAndSendALoginFirstForAProtectedAction() {
        app().loggedIn = false;
        TabToolsActivity tools = Robolectric.buildActivity(TabToolsActivity.class).setup().get();
        WebViewClient client = shadowOf(tools.webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(tools);

        // drug_detail takes its id from the last path segment into the "id" extra.
        assertTrue(client.shouldOverrideUrlLoading(tools.webView, "zys://drug_detail/5"));
        Intent next = shadow.getNextStartedActivity();
        assertEquals("com.ts.zys.ui.search.SearchMedicineDetailActivity", next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("id"));

        // need_login: cls names the target, and login=uid=String asks for a String uid extra once
        // logged in; LoginActivity is started first for result with request code 3.
        client.shouldOverrideUrlLoading(tools.webView,
                "zys://specified_action/need_login?cls=com.ts.zys.ui.jf.MyIntegralActivity&login=uid=String");
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3, login.requestCode);

        // Login state is set before the result is delivered, so the target receives uid "7".
        app().loggedIn = true;
        app().userInfo.uid = "7";
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        next = shadow.getNextStartedActivity();
        assertEquals("com.ts.zys.ui.jf.MyIntegralActivity", next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("uid"));

        // Logged out again: a cancelled chat login starts nothing, and another site's page gets no
        // specified_action.
        app().loggedIn = false;
        shadow.clearNextStartedActivities();
        client.shouldOverrideUrlLoading(tools.webView, "zys://instant_message/chat");
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        tools.webView.loadUrl("http://other.example/page");
        client.shouldOverrideUrlLoading(tools.webView, "zys://specified_action?cls=com.ts.zys.ui.jf.MyIntegralActivity");
        assertNull(shadow.getNextStartedActivity());
    }
}
