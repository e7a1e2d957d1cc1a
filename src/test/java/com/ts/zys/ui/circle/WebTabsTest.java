package com.ts.zys.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebViewClient;

import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.tools.TabToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The old circle and tools tabs: their pages (with uuid and openid) and their zys:// routers. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    private ZYSApplication app() {
        return (ZYSApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void circleLoadsItsPageWithTheUserAndRoutesAppLinks() {
        // The page URL is built during setup from the login state and uid, so both must be set
        // before buildActivity.
        app().loggedIn = true;
        app().userInfo.uid = "7";
        TabCircleActivity circle = Robolectric.buildActivity(TabCircleActivity.class).setup().get();
        String url = shadowOf(circle.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://mobile.example/kuaiwen/tongbingxianglian/index/?from=app&"));
        assertTrue(url, url.contains("uuid=" + app().uuid));
        // The openid is "app" plus the uid, Base64 without line wraps and with '=' padding
        // stripped: "app7" encodes to "YXBwNw==", so the URL must contain "YXBwNw".
        assertTrue(url, url.contains(Base64.encodeToString("app7".getBytes(), Base64.NO_WRAP).replace("=", "")));

        WebViewClient client = shadowOf(circle.webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(circle);
        // The last path segment of question_detail becomes the questionId extra, here "88".
        assertTrue(client.shouldOverrideUrlLoading(circle.webView, "zys://question_detail/88"));
        Intent next = shadow.getNextStartedActivity();
        assertEquals("com.ts.zys.ui.ask.QuestionInforActivity", next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("questionId"));

        client.shouldOverrideUrlLoading(circle.webView,
                "zys://specified_action?com.ts.zys=com.ts.zys.ui.jf.JfMainActivity&left_total=500=Int");
        next = shadow.getNextStartedActivity();
        assertEquals("com.ts.zys.ui.jf.JfMainActivity", next.getComponent().getClassName());
        assertEquals(500, next.getIntExtra("left_total", 0));

        client.shouldOverrideUrlLoading(circle.webView, "tel:4000000000");
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
        // An ordinary http link returns false so that the WebView loads it itself.
        assertTrue(!client.shouldOverrideUrlLoading(circle.webView, "http://mobile.example/other"));
    }

    @Test
    public void toolsRouteDetailsAndSendALoginFirstForAProtectedAction() {
        app().loggedIn = false;
        TabToolsActivity tools = Robolectric.buildActivity(TabToolsActivity.class).setup().get();
        WebViewClient client = shadowOf(tools.webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(tools);

        assertTrue(client.shouldOverrideUrlLoading(tools.webView, "zys://drug_detail/5"));
        Intent next = shadow.getNextStartedActivity();
        assertEquals("com.ts.zys.ui.search.SearchMedicineDetailActivity", next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("id"));

        client.shouldOverrideUrlLoading(tools.webView,
                "zys://specified_action/need_login?cls=com.ts.zys.ui.jf.MyIntegralActivity&login=uid=String");
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3, login.requestCode);

        app().loggedIn = true;
        app().userInfo.uid = "7";
        // Login state must change before the result arrives, since the held action then fills uid
        // from the current user ("7").
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        next = shadow.getNextStartedActivity();
        assertEquals("com.ts.zys.ui.jf.MyIntegralActivity", next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("uid"));
    }
}
