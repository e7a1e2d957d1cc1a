/*
 * Routes a WebView through a proxy while Proxy.getAddress() returns an address, and back to a
 * direct connection once it returns null. Switching is started either from each
 * shouldInterceptRequest call or by a subclass through initInterceptor, and two flags keep those
 * paths from both running. A change is applied only when the address goes from null to set or from
 * set to null, by posting a WebViewProxyTask to the main thread through MainThreadRunner. After
 * setIsOverrideOnSslError(true), no switching happens at all.
 */
package com.albetor.sdk.proxy;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetor.sdk.util.SslContextProvider;

public class MAAWebViewClient extends WebViewClient {

	private static final String TAG = "MAA";
	/**
	 * When true, useMAAWebSocket only logs a warning and returns, so the proxy is neither enabled
	 * nor disabled.
	 */
	private boolean mIsOverrideOnSslError = false;
	/**
	 * Records whether the last posted task enabled the proxy, so a task is posted on a change of
	 * state only, not on every request.
	 */
	private boolean mHasUsedProxy = false;
	/**
	 * Once set by the request path, initInterceptor returns at once and does nothing.
	 */
	private boolean interceptorInitIsCalled = false;

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// SslContextProvider accepts no certificate in this build, so every SSL error cancels the
		// load, as the WebView's default does.
		if (SslContextProvider.isCertificateTrusted(error.getCertificate())) {
			handler.proceed();
		} else {
			handler.cancel();
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Runs for each request; after initInterceptor has run, requests only log and no longer
		// call useMAAWebSocket.
		if(initByUser)
		{
			Log.d(TAG, "Init interceptor is already call by user.");
		}
		else
		{
			interceptorInitIsCalled = true;
			useMAAWebSocket(view);
		}
		// The default response is returned, so the request itself is never replaced; the only
		// effect here is the proxy switch.
		return super.shouldInterceptRequest(view, url);
	}

	public void setIsOverrideOnSslError(boolean isOverride) {
		mIsOverrideOnSslError = isOverride;
	}
	private boolean initByUser =false;
	/**
	 * Lets a subclass start switching itself; it is ignored if requests already started it or if
	 * view is null, and it may be called again to recheck the address.
	 */
	protected void initInterceptor (WebView view) {
		if(interceptorInitIsCalled)
		{
			Log.d(TAG, "Interceptor is already init in super method.");
			return;
		}
		if(view==null)
		{
			Log.w(TAG, "initInterceptor webview is null");
			return;
		}
		initByUser = true;
		useMAAWebSocket(view);
	}
	
	private void startInterceptor (WebView view) {
		if(initByUser)
		{
			Log.d(TAG, "Init interceptor is already call by user.");
		}
		else
		{
			interceptorInitIsCalled = true;
			useMAAWebSocket(view);
		}
	}
	
	// Switches the WebView's proxy on or off whenever the proxy address appears or disappears.
	private void useMAAWebSocket(WebView view) {
		if (mIsOverrideOnSslError) {
			Log.w(TAG,"Customer-defined onReceivedSslError, " +
					"webview's https request will not handshake with sdk.");
			return;
		}
		// Example: first request with an address set posts an enable task and sets the flag; later
		// requests post nothing; when the address becomes null, one disable task is posted.
		if (Proxy.getAddress() == null) {
			if (mHasUsedProxy) {
				MainThreadRunner.post(new WebViewProxyTask(view, false));
				// The flag changes as soon as the task is posted, before the task has run on the
				// main thread.
				mHasUsedProxy = false;
			}

		} else {
			if (!mHasUsedProxy) {
				MainThreadRunner.post(new WebViewProxyTask(view, true));
				mHasUsedProxy = true;
			}
		}

	}

	/**
	 * Static, so the posted task holds the WebView but no reference to the client.
	 */
	static final class WebViewProxyTask implements Runnable {
		private boolean enable;
		private WebView webView;

		WebViewProxyTask(WebView webView, boolean enable) {
			this.enable = enable;
			this.webView = webView;
		}

		public final void run() {
			webView.getSettings().getUserAgentString();
			if (enable) {
				SslContextProvider.enableWebViewProxy(webView);
			} else {
				SslContextProvider.disableWebViewProxy(webView);
			}
			webView.getSettings().getUserAgentString();
		}
	}
}
