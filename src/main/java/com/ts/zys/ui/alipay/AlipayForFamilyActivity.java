/*
 * Loads a payment page from the "url" extra in a JavaScript-enabled WebView, closing at once when
 * the user is not logged in. Back handling walks the page history before it leaves the screen.
 */
package com.ts.zys.ui.alipay;

import android.os.Bundle;
import android.webkit.WebView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.utils.ToastUtils2;

public class AlipayForFamilyActivity extends BaseActivity
{
	WebView webView;

	@Override
	protected final void initData()
	{
	}

	@Override
	protected final void onViewClick(int paramInt)
	{
		super.onViewClick(paramInt);
		switch (paramInt) {
		case R.id.left_menu_item_back:
			// The title-bar back button closes the screen at once, without stepping back through
			// page history.
			finish();
			break;
		}
	}

	@Override
	protected final void initTitle()
	{
		this.titleLeftIcon.setVisibility(4);
		this.titleText.setText("支付");
	}

	@Override
	protected final void finishWithAnim()
	{
		// 0 is View.VISIBLE. While the title bar shows and the WebView has history, back goes to
		// the previous page; otherwise the activity closes.
		if ((this.titleLayout.getVisibility() == 0)
				&& (this.webView.canGoBack())) {
			this.webView.goBack();
			return;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		if (!application.loggedIn) {
			ToastUtils2.showShort(this, "请先登录");
			finish();
		} else {
			setContentLayout(R.layout.activity_alipay_wap);
			this.webView = ((WebView) findViewById(R.id.web_view));
			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.setWebViewClient(new FamilyWebViewClient(this));
			String url = getIntent().getStringExtra("url");
			this.webView.loadUrl(url);
		}
	}
}
