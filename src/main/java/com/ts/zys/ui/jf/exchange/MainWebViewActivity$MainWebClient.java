/*
 * Web client that records load state on the activity. A failed load shows a hint text, hides the
 * page and sets the error flag. A finished load stores its URL and clears that flag, and each load
 * that starts can be stopped by the activity's intercept check.
 */
package com.ts.zys.ui.jf.exchange;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Customized WebViewClient, override if need.
 *
 */
public class MainWebViewActivity$MainWebClient extends WebViewClient {
	final MainWebViewActivity activity;

	public MainWebViewActivity$MainWebClient(MainWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		String message = "error:" + description + "\nfailingUrl = " + failingUrl;
		activity.onRetry();
		activity.hintText.setVisibility(View.VISIBLE);
        activity.hintText.setText("网络出错，点击返回");
        
        activity.webView.setVisibility(View.INVISIBLE);
        
        MainWebViewActivity.resetState();
        activity.hasLoadError = true;
    }

	@Override
	public void onPageFinished(WebView view, String url) {
	    activity.currentUrl = url;
	    activity.hasLoadError = false;
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // A true result stops this load, so the page already shown stays in place.
      if (activity.shouldInterceptUrl(view, url)) {
          activity.webView.stopLoading();
      }
    }

}
