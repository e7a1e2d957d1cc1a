package com.albetor.sdk.util;

import android.net.http.SslCertificate;
import android.webkit.WebView;

import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.Proxy;

/**
 * Points the app's WebViews at the local proxy and tells which certificates the SDK accepts.
 */
public final class SslContextProvider {

	private static final String[] SCHEMES = {"http", "https"};

	private SslContextProvider() {
	}

	/**
	 * While the local proxy runs, https pages reach the WebView through it and carry the proxy's
	 * certificate; with no proxy, no certificate is the SDK's.
	 */
	public static boolean isCertificateTrusted(SslCertificate certificate) {
		// Returns true for any non-null certificate whenever a proxy address is set, without
		// inspecting the certificate. With no proxy it returns false.
		return certificate != null && Proxy.getAddress() != null;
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
			// Both http and https point at the same host and port, e.g. http.proxyHost and
			// https.proxyHost both get the proxy's host.
			System.setProperty(scheme + ".proxyHost", address.getHost());
			System.setProperty(scheme + ".proxyPort", String.valueOf(address.getPort()));
		}
	}

	public static void disableWebViewProxy(WebView webView) {
		// These are process-wide properties, so clearing them affects every WebView and any other
		// reader in the process, whether or not a proxy was set.
		for (String scheme : SCHEMES) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}
}
