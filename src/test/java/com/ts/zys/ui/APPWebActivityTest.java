package com.ts.zys.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvivel.libs.codec.CodecUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.mine.FeedBackActivity;
import com.ts.zys.ui.mine.MyCollectActivity;
import com.ts.zys.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import server.ServerRule;

/** The in-app web page: URL parameters, zys:// routes, the "zys" JS bridge and collecting. */
@RunWith(RobolectricTestRunner.class)
public class APPWebActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private ZYSApplication app;

    /**
     * The application object is shared, so each test resets to logged in as uid 42.
     */
    @Before
    public void setUp() {
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "42";
    }

    /**
     * Goes through Navigator so the intent is built as the app builds it, and checks its target
     * before building the activity from it.
     */
    private APPWebActivity open(String link) {
        Navigator.toAPPWeb(app, link, "网页");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(APPWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(APPWebActivity.class, intent).setup().get();
    }

    private static WebView web(APPWebActivity activity) {
        return (WebView) activity.findViewById(R.id.activity_main_webview);
    }

    /**
     * Calls the page's WebViewClient directly. True means the app took the URL; false leaves it to
     * the WebView.
     */
    private static boolean route(APPWebActivity activity, String url) {
        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        return client.shouldOverrideUrlLoading(web(activity), url);
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void siteUrlsGetTheAppParametersOthersStayAsGiven() throws Exception {
        WebView page = web(open("http://m.mainsite.example/page?a=1"));
        // The user agent gets ";zys 1.0;" so site pages can recognise the app.
        assertTrue(page.getSettings().getUserAgentString().contains(";zys 1.0;"));
        String url = shadowOf(page).getLastLoadedUrl();
        // For the main site, the app parameters follow the existing query after "&". The openid is
        // the encoded NIM account, URL-encoded again, and it is sent only when logged in.
        assertTrue(url, url.startsWith("http://m.mainsite.example/page?a=1&"));
        assertTrue(url, url.contains("uuid="));
        assertTrue(url, url.contains("openid=" + URLEncoder.encode(CodecUtil.encode("app42"), "UTF-8")));
        assertTrue(url, url.contains("wechat_id=android"));

        // Other hosts load exactly as given.
        assertEquals("https://other.example/x", shadowOf(web(open("https://other.example/x"))).getLastLoadedUrl());

        app.loggedIn = false;
        url = shadowOf(web(open("http://m.mainsite.example/page"))).getLastLoadedUrl();
        assertTrue(url, url.contains("uuid=") && !url.contains("openid="));
    }

    @Test
    public void zysLinksOpenTheirScreens() {
        APPWebActivity activity = open("http://m.mainsite.example/page");
        assertTrue(route(activity, "zys://user/login"));
        assertEquals(LoginActivity.class.getName(), next(activity));

        // The tab index after "?" arrives as tab_pos.
        assertTrue(route(activity, "zys://gototab?2"));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(2, tab.getIntExtra("tab_pos", -1));

        assertTrue(route(activity, "zys://feedback"));
        assertEquals(FeedBackActivity.class.getName(), next(activity));

        // a plain page link stays in the WebView
        assertFalse(route(activity, "https://other.example/y"));
    }

    @Test
    public void aPostLinkEndingInItsTidOpensThePost() {
        APPWebActivity activity = open("http://m.mainsite.example/page");
        // The tid is read from the link's query and passed on as the string "9".
        assertTrue(route(activity, "zys://mother_post_details?tid=9"));
        assertEquals("9", shadowOf(activity).getNextStartedActivity().getStringExtra("tid"));
    }

    @Test
    public void aLinkNeedingLoginOpensItsScreenAfterLogin() {
        app.loggedIn = false;
        APPWebActivity activity = open("http://m.mainsite.example/page");
        // A route that needs login opens LoginActivity first. Its target opens only when that
        // result comes back RESULT_OK while logged in.
        route(activity, "zys://my_collection");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        app.loggedIn = true;
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(MyCollectActivity.class.getName(), next(activity));
    }

    @Test
    public void jsBridgeCopiesSharesAndPaysUnpaidUnlessWeChatSaysPaid() {
        APPWebActivity activity = open("http://m.mainsite.example/page");
        // The bridge is registered on the WebView under the name "zys".
        APPWebActivity.JavaScriptInterfaceImage zys =
                (APPWebActivity.JavaScriptInterfaceImage) shadowOf(web(activity)).getJavascriptInterface("zys");

        zys.copyText("复制我");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        zys.share("标题", "https://z.example/s", "https://z.example/i.png");
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog lists its targets by text. QQ opens QQShareActivity with the page URL.
        TextView qq = (TextView) MainActivityTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ");
        qq.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.auth.qq.QQShareActivity", share.getComponent().getClassName());
        assertEquals("https://z.example/s", share.getStringExtra("url"));

        // With no result set, the payment answer must not be reported as paid.
        zys.pay_wechat("prepay1", "1700000000");
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("支付成功".equals(ShadowToast.getTextOfLatestToast()));

        // Result code 0 is WeChat's success code, so this payment must end in the 支付成功 toast.
        WXAPIFactory.setNextResult(0, null);
        zys.pay_wechat("prepay2", "1700000001");
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectAndUncollectAnArticlePage() throws Exception {
        server.answer("zapp.apisite.example/v8/center/collect_add", 200, "\"ok\"", "");
        server.answer("zapp.apisite.example/v8/center/collect_del", 200, "\"ok\"", "");
        String page = "http://tbxl.mainsite.example/added/jibing/7";
        APPWebActivity activity = open(page);
        // The collect button is set up in onPageFinished for an article path. No page really loads
        // here, so it is called by hand.
        shadowOf(web(activity)).getWebViewClient().onPageFinished(web(activity), page);
        TextView right = (TextView) activity.findViewById(R.id.title_tv_right);
        assertEquals("收藏", right.getText().toString());

        right.performClick();
        server.settle();
        String query = server.last("/v8/center/collect_add").query;
        // collect_add sends uid, type 3 and the URL-encoded page, in that order at the start of
        // the query.
        assertTrue(query, query.startsWith("uid=42&type=3&url=" + URLEncoder.encode(page, "UTF-8")));
        assertEquals("取消收藏", right.getText().toString());

        // A second tap inside the double-click guard would be dropped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the double-click guard
        right.performClick();
        server.settle();
        assertTrue(server.last("/v8/center/collect_del").query.startsWith("uid=42&type=3&url="));
        assertEquals("收藏", right.getText().toString());
    }
}
