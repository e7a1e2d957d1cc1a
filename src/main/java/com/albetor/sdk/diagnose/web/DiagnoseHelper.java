package com.albetor.sdk.diagnose.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;

import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.Proxy;
import com.albetor.sdk.proxy.Version;
import com.albetor.sdk.util.SdkStrings;

/**
 * Checks the SDK's state (version, user, local proxy, network) and shows it as a page in the
 * given WebView.
 */
public class DiagnoseHelper {

    private static final String TAG = SdkStrings.logTag("DiagnoseHelper");

    /**
     * Only the last started helper is kept. stop() reaches its WebView through this field, and a
     * second start() replaces the first without stopping it.
     */
    private static DiagnoseHelper running;

    private final Context context;
    private final WebView webView;
    private final String userid;

    public DiagnoseHelper(Context context, WebView webView, String userid) {
        this.context = context;
        this.webView = webView;
        this.userid = userid;
    }

    /** With debug, the page is also written to the log. */
    public void start(boolean debug) {
        running = this;
        Address address = Proxy.getAddress();
        // getActiveNetworkInfo returns null when no network is active, and the Network row then
        // shows "not connected".
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Every value goes through row(), which escapes it, so a user id holding markup shows as
        // text and does not change the page.
        String html = "<html><body><h3>MAA diagnose</h3>"
                + row("SDK version", Version.sdkVersion())
                + row("User", TextUtils.isEmpty(userid) ? "none" : userid)
                + row("Proxy", address == null ? "none, direct" : address.toString())
                + row("Network", network != null && network.isConnected() ? "connected" : "not connected")
                + "</body></html>";
        if (debug) {
            Log.d(TAG, html);
        }
        // With a null base URL the page loads as data with about:blank as its origin.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** Stops the page of the running diagnosis. */
    public static void stop(boolean debug) {
        if (running != null) {
            running.webView.stopLoading();
            // Cleared after stopLoading, so a second stop() does nothing and logs nothing.
            running = null;
            if (debug) {
                Log.d(TAG, "diagnose stopped");
            }
        }
    }

    private static String row(String name, String value) {
        return "<p>" + name + ": " + Html.escapeHtml(value) + "</p>";
    }
}
