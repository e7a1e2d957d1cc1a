package com.albetor.sdk.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebviewInstrumentationTest {

    @Test
    public void loadsTheUrlInTheWebView() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The trailing "?" is part of the expected URL, so loadUrl must pass the string to the
        // WebView unchanged.
        WebviewInstrumentation.loadUrl(webView, "http://mobile.example/site/user/jump_tel_ask?");
        assertEquals("http://mobile.example/site/user/jump_tel_ask?", shadowOf(webView).getLastLoadedUrl());
    }
}
