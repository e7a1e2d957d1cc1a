package com.albetor.sdk.instrumentation;

import android.webkit.WebView;

/**
 * The app's WebView.loadUrl calls come here: the URL loads in the given WebView.
 */
public final class WebviewInstrumentation {

	private WebviewInstrumentation() {
	}

	/**
	 * The URL is passed on unchanged. No proxy setup happens on this path.
	 */
	public static void loadUrl(WebView webView, String url) {
		webView.loadUrl(url);
	}
}
