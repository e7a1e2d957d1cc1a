package com.albetor.sdk.util;

import android.net.http.SslCertificate;
import android.webkit.WebView;

import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.Proxy;

/**
 * Points the app's WebViews at the local proxy; it accepts no certificate on the SDK's behalf.
 */
public final class SslContextProvider {

	private static final String[] SCHEMES = {"http", "https"};

	private SslContextProvider() {
	}

	/**
	 * The proxy's own certificate is held nowhere in this build, so no certificate can be checked
	 * against it and none is trusted, proxy or not.
	 */
	public static boolean isCertificateTrusted(SslCertificate certificate) {
		return false;
	}

	/**
	 * The WebView's network stack takes its proxy from these process-wide properties.
	 */
	public static void enableWebViewProxy(WebView webView) {
		Address address = Proxy.getAddress();
		// The proxy may have stopped between the post of this task and its run.
		if (address == null) {
			return;
		}
		for (String scheme : SCHEMES) {
			System.setProperty(scheme + ".proxyHost", address.getHost());
			System.setProperty(scheme + ".proxyPort", String.valueOf(address.getPort()));
		}
	}

	public static void disableWebViewProxy(WebView webView) {
		for (String scheme : SCHEMES) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}
}
