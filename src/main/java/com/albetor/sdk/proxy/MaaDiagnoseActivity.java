/*
 * Builds a full-screen WebView in code, reads the "userid" extra and hands both to a
 * DiagnoseHelper, which is started at creation and stopped again when the activity is destroyed.
 */
package com.albetor.sdk.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.albetor.sdk.diagnose.web.DiagnoseHelper;

/*
 * Shows the SDK diagnosis page in a full-screen WebView.
 */
public class MaaDiagnoseActivity extends Activity {

	private static final String TAG = MaaDiagnoseActivity.class.getSimpleName();

	private WebView webView;
	private DiagnoseHelper diagnoser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createWebView();
		// Null if the intent has no such extra; it is passed on unchanged.
		String userid = getIntent().getStringExtra("userid");

		diagnoser = new DiagnoseHelper(this, webView, userid);
		diagnoser.start(false);
	}

	@Override
	public void onDestroy() {
		// Skips the stop if onCreate ended before the helper was made; stop is static, so the
		// instance itself is not used.
		if (diagnoser != null) {
			DiagnoseHelper.stop(false);
		}
		super.onDestroy();
	}

	private void createWebView () {
		// The application context is used rather than the activity.
		webView = new WebView(this.getApplicationContext());
		webView.setId(100);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT
		);
		webView.setLayoutParams(params);
		setContentView(webView);
		// Takes focus even when the device is in touch mode.
		webView.requestFocusFromTouch();
	}
}
