package com.ts.zys.ui.alipay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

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
			setResult(-1);
			finish();
			break;
		}
	}

	@Override
	protected final void setupTitleBar() {
		ivBack.setVisibility(4);
		tvTitle.setText("支付");
	}

	@Override
	protected final void exit() {
		if ((layoutTitleBar.getVisibility() == View.VISIBLE)
				&& (webView.canGoBack())) {
			webView.goBack();
		} else {
			setResult(-1);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		if (!app.loggedIn) {
			ToastUtils2.showShort(this, "请先登录");
			finish();
		} else {
			setContentLayout(R.layout.activity_alipay_wap);
			this.webView = ((WebView) findViewById(R.id.web_view));
			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.setWebViewClient(new PayWebViewClient(this));
			String number = getIntent().getStringExtra("number");
			String url = ApiConstants.PAY_URL;
			com.a.a.e.a.b params = new com.a.a.e.a.b();
			params.a("money", String.valueOf(number));
			params.a("userid", app.userInfo.uid);
			com.a.a.e.a.b query = httpUtil.buildQuery(params);
			String newUrl = url + "?" + query;
			webView.loadUrl(newUrl);
		}
	}
}
