package com.albetor.sdk.proxy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaaDiagnoseActivityTest {

    @After
    public void tearDown() {
        // The proxy address is static and would otherwise show up on the next test's page.
        Proxy.setAddress(null);
    }

    @Test
    public void showsTheDiagnosePage() {
        Proxy.setAddress(new Address("127.0.0.1", 9527));
        MaaDiagnoseActivity activity = Robolectric.buildActivity(MaaDiagnoseActivity.class,
                new Intent().putExtra("userid", "u<1>")).setup().get();
        // The activity's WebView is looked up by id 100.
        WebView webView = activity.findViewById(100);
        // The diagnose page is loaded through loadDataWithBaseURL, so its HTML is read from that
        // call.
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("SDK version: " + Version.sdkVersion()));
        assertTrue(page, page.contains("User: u&lt;1&gt;"));
        assertTrue(page, page.contains("Proxy: 127.0.0.1:9527"));
    }

    @Test
    public void withoutUserOrProxyThePageSaysNone() {
        // Without a userid extra or a proxy address, both lines of the page fall back to "none".
        MaaDiagnoseActivity activity = Robolectric.buildActivity(MaaDiagnoseActivity.class).setup().get();
        String page = shadowOf((WebView) activity.findViewById(100)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("User: none"));
        assertTrue(page, page.contains("Proxy: none, direct"));
    }
}
