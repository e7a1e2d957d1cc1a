/*
 * Web-view screen that shows the health-value rules page. initData builds homeUrl with the user's
 * id as a request parameter. If there is no logged-in user, it shows a maintenance toast and
 * closes the screen.
 */
package com.ts.zys.ui.jf;

import android.view.View;

import com.ixvivel.http.LegacyHttpClient;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.ui.jf.exchange.MainWebViewActivity;

public class AboutDollarsActivity extends MainWebViewActivity {

	@Override
	protected final void initContent() {

	}

	@Override
	protected final void initTitle() {
		titleText.setText("健康值规则");
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void initData() {
		super.initData();
		HttpParams rp = new HttpParams();
		if (application == null || application.userInfo == null) {
			showToast("抱歉，服务器维护中！");
			// finish() does not return from the method, so homeUrl is still built, only without a
			// userid.
			finish();
		} else {
			rp.put("userid", application.userInfo.uid);
		}
		httpClient.buildParams(rp);
		homeUrl = LegacyHttpClient.buildUrl(
				"http://api.clinic.example/v4/credit/web_sign_intro", rp);
	}
	@Override
	protected void onDestroy() {
		if(webView != null){
			// The web view is released before the base class tears down the rest of the activity.
			webView.destroy();
		}
		super.onDestroy();
	}
}
