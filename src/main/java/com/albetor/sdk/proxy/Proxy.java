package com.albetor.sdk.proxy;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's entry for the app: the local proxy's address and the setup of the app's WebViews.
 */
public final class Proxy {

	/**
	 * Volatile because the core sets this on one thread while WebView callbacks read it on others.
	 * Every reader must allow for null at any read.
	 */
	private static volatile Address address;

	private Proxy() {
	}

	/**
	 * The address of the running local proxy; null while no proxy runs, and then traffic goes
	 * direct.
	 */
	public static Address getAddress() {
		return address;
	}

	/**
	 * Set by the core when its local proxy starts, and back to null when it stops.
	 */
	public static void setAddress(Address proxyAddress) {
		address = proxyAddress;
	}

	/**
	 * Hands the WebView its clients. An MAAWebViewClient switches the WebView to the proxy on its
	 * first request when one runs.
	 */
	public static void setupWebview(WebView webView, WebViewClient client, WebChromeClient chromeClient) {
		webView.setWebViewClient(client);
		// A null chromeClient leaves the WebView's current chrome client in place.
		if (chromeClient != null) {
			webView.setWebChromeClient(chromeClient);
		}
	}
}
