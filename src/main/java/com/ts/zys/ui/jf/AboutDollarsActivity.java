package com.ts.zys.ui.jf;

import android.view.View;

import com.common.net.http.HttpRequester;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.ui.jf.exchange.MainWebViewActivity;

/**
 * Web page that shows the health-value rules, built from the shared web view screen.
 */
public class AboutDollarsActivity extends MainWebViewActivity {

	@Override
	protected final void initContent() {

	}

	@Override
	protected final void onSetupComplete() {
		titleView.setText("健康值规则");
		titleRightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void onBeforeLoad() {
		super.onBeforeLoad();
		HttpParams rp = new HttpParams();
		// With no user, the screen shows a notice and closes. The URL below is still built, using
		// only the common parameters.
		if (application == null || application.userInfo == null) {
			showToast("抱歉，服务器维护中！");
			finish();
		} else {
			rp.put("userid", application.userInfo.uid);
		}
		httpRequester.addCommonParams(rp);
		homeUrl = HttpRequester.buildUrl(
				"http://api.clinic.example/v4/credit/web_sign_intro", rp);
	}
	@Override
	protected void onDestroy() {
		// The web view is destroyed before super.onDestroy runs, and only if it was created.
		if(webView != null){
			webView.destroy();
		}
		super.onDestroy();
	}
}
