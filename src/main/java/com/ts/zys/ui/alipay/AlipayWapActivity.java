/*
 * Opens the payment page in a JavaScript-enabled WebView, building its URL from PAY_URL with the
 * amount from the "number" extra and the user's id. Back handling steps through page history
 * first. Without a login, the screen closes immediately.
 */
package com.ts.zys.ui.alipay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixvivel.http.LegacyHttpClient;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.utils.ToastUtils2;

public class AlipayWapActivity extends BaseActivity {
	WebView webView;

	@Override
	protected final void initData() {
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.left_menu_item_back:
			finish();
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleLeftIcon.setVisibility(4);
		titleText.setText("支付");
	}

	@Override
	protected final void finishWithAnim() {
		// While the title bar is visible and the page has history, back returns to the previous
		// page instead of closing, so the user stays inside the payment flow.
		if ((titleLayout.getVisibility() == View.VISIBLE)
				&& (webView.canGoBack())) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		if (!application.loggedIn) {
			ToastUtils2.showShort(this, "请先登录");
			finish();
		} else {
			setContentLayout(R.layout.activity_alipay_wap);
			this.webView = ((WebView) findViewById(R.id.web_view));
			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.setWebViewClient(new PayWebViewClient(this));
			String number = getIntent().getStringExtra("number");
			String url = ApiConstants.PAY_URL;
			HttpParams params = new HttpParams();
			// String.valueOf turns a missing extra into the text "null" rather than throwing.
			params.put("money", String.valueOf(number));
			params.put("userid", application.userInfo.uid);
			// The money and userid values are combined with PAY_URL by LegacyHttpClient.buildUrl.
			// The page is then loaded directly in the WebView rather than posted through
			// httpClient.
			String newUrl = LegacyHttpClient.buildUrl(url, httpClient.buildParams(params));
			webView.loadUrl(newUrl);
		}
	}
}
