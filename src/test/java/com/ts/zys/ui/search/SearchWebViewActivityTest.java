package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.UserInfo2;
import com.ts.zys.ui.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old web page: link with the app's parameters, and its zys:// router. */
@RunWith(RobolectricTestRunner.class)
public class SearchWebViewActivityTest {

    /**
     * Type 7 with a fixed title; the title extra is expected in the title view.
     */
    private static SearchWebViewActivity open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWebViewActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("title", "详情");
        intent.putExtra("type", 7);
        return Robolectric.buildActivity(SearchWebViewActivity.class, intent).setup().get();
    }

    /**
     * Asserts the link was consumed, then returns the next started intent, or null when nothing
     * was started.
     */
    private static Intent route(SearchWebViewActivity page, String url) {
        WebView web = page.findViewById(R.id.webview_content);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void thePageLoadsWithTheAppParametersAndRoutesZysLinks() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        // A fresh UserInfo2 is set so the uid "42" lives on the object the page reads.
        app.userInfo = new UserInfo2();
        app.userInfo.uid = "42";
        SearchWebViewActivity page = open("http://app.health.example/page?a=1");
        String loaded = shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl();
        // The link already has a query, so the parameters follow an '&'.
        assertTrue(loaded, loaded.startsWith("http://app.health.example/page?a=1&"));
        assertTrue(loaded, loaded.contains("uuid=" + app.uuid));
        assertTrue(loaded, loaded.contains("wechat_id=android"));
        assertEquals("详情", page.titleText.getText().toString());

        Intent drug = route(page, "zys://drug_detail/12");
        assertEquals("com.ts.zys.ui.search.SearchMedicineDetailActivity", drug.getComponent().getClassName());
        assertEquals("12", drug.getStringExtra("id"));
        // family_doc/2/88: the first segment becomes buy_path and the second becomes docid.
        Intent doctor = route(page, "zys://family_doc/2/88");
        assertEquals("88", doctor.getStringExtra("docid"));
        assertEquals("2", doctor.getStringExtra("buy_path"));
        Intent dial = route(page, "tel:10086");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        String action = "zys://specified_action?com.ts.zys=com.ts.zys.ui.jf.JfMainActivity";
        assertEquals("com.ts.zys.ui.jf.JfMainActivity", route(page, action).getComponent().getClassName());
        ((WebView) page.findViewById(R.id.webview_content)).loadUrl("http://other.example/x");
        // Once a page on another host is loaded, the same action is still consumed but starts
        // nothing.
        assertNull(route(page, action));
        route(page, "zys://back");
        assertTrue(page.isFinishing());
    }

    @Test
    public void otherSitesGetNoParametersLoginLinksOpenLoginAndChatLinksReturnToTheConsultation() {
        SearchWebViewActivity page = open("http://other.example/p");
        WebView web = page.findViewById(R.id.webview_content);
        // Another host's link is loaded exactly as given, with no parameters added.
        assertEquals("http://other.example/p", shadowOf(web).getLastLoadedUrl());
        Intent login = route(page, "zys://user/login?goal_url=http://app.health.example/x");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Intent consult = new Intent(RuntimeEnvironment.getApplication(), SearchWebViewActivity.class);
        consult.putExtra("link", "http://m.consult.example/kuaiwen/site/doctor/list_online");
        // Opened as type 4 on a consultation list page, the chat link finishes this page and
        // starts nothing else.
        consult.putExtra("type", 4);
        page = Robolectric.buildActivity(SearchWebViewActivity.class, consult).setup().get();
        route(page, "zys://instant_message/chat");
        assertTrue(page.isFinishing());
    }

    @Test
    public void buyMedicineAddsTheDrugAndAnEmptyUrlFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyMedicineActivity.class);
        intent.putExtra("url", "http://other.example/buy");
        intent.putExtra("medicine_id", "7");
        BuyMedicineActivity buy = Robolectric.buildActivity(BuyMedicineActivity.class, intent).setup().get();
        // A url with no query gets ?from_id=2&did= plus the medicine_id extra, here 7.
        assertEquals("http://other.example/buy?from_id=2&did=7",
                shadowOf((WebView) buy.findViewById(R.id.webview_content)).getLastLoadedUrl());

        // With no url extra the page shows an error toast and finishes.
        buy = Robolectric.buildActivity(BuyMedicineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyMedicineActivity.class)).setup().get();
        assertEquals("网络地址错误", ShadowToast.getTextOfLatestToast());
        assertTrue(buy.isFinishing());
    }
}
