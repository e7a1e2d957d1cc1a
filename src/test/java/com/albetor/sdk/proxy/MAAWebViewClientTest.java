package com.albetor.sdk.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.albetor.sdk.instrumentation.WebviewInstrumentation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MAAWebViewClientTest {

    private static final String URL = "http://m.mainsite.example/hospital/detail?id=1";

    private WebView webView;
    private MAAWebViewClient client;

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        // As APPWebActivity sets up its page client, a subclass of MAAWebViewClient.
        client = new MAAWebViewClient() {
        };
        Proxy.setupWebview(webView, client, null);
    }

    @After
    public void tearDown() {
        Proxy.setAddress(null);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** The WebView asks its client before each request; then the main looper runs the switch. */
    private void request(String url) {
        client.shouldInterceptRequest(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesLoadDirectWithoutProxyAndThroughItWhenSet() {
        WebviewInstrumentation.loadUrl(webView, URL);
        request(URL);
        assertSame(client, shadowOf(webView).getWebViewClient());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertNull(System.getProperty("http.proxyHost"));

        Proxy.setAddress(new Address("127.0.0.1", 9527));
        request(URL);
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals("9527", System.getProperty("https.proxyPort"));

        Proxy.setAddress(null);
        request(URL);
        assertNull(System.getProperty("https.proxyHost"));
    }

    @Test
    public void overriddenSslHandlingKeepsTheWebViewOffTheProxy() {
        client.setIsOverrideOnSslError(true);
        Proxy.setAddress(new Address("127.0.0.1", 9527));
        request(URL);
        assertNull(System.getProperty("http.proxyHost"));
    }

    @Test
    public void interceptorStartedByUserLeavesRequestsAlone() {
        Proxy.setAddress(new Address("127.0.0.1", 9527));
        // A null view starts nothing: the first request still switches the proxy on.
        client.initInterceptor(null);
        request(URL);
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));

        MAAWebViewClient userClient = new MAAWebViewClient();
        userClient.initInterceptor(webView);
        shadowOf(Looper.getMainLooper()).idle();
        Proxy.setAddress(null);
        userClient.shouldInterceptRequest(webView, URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
    }

    @Test
    public void sslErrorsCancelWithOrWithoutTheProxy() {
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("m.mainsite.example", "proxy", "", ""), URL);
        RecordingHandler handler = new RecordingHandler();
        client.onReceivedSslError(webView, handler, error);
        assertEquals("cancel", handler.answer);

        Proxy.setAddress(new Address("127.0.0.1", 9527));
        handler = new RecordingHandler();
        client.onReceivedSslError(webView, handler, error);
        assertEquals("cancel", handler.answer);
    }

    static final class RecordingHandler extends SslErrorHandler {
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }
}
