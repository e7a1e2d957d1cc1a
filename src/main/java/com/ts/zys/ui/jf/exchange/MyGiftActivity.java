/*
 * Gift-list page of the exchange web view. It builds a home URL carrying the user id and keeps
 * history only on that list page. It restores its title after delayed reloads, and opens topic
 * links in a separate search web view instead of loading them here.
 */
package com.ts.zys.ui.jf.exchange;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixvivel.http.LegacyHttpClient;

public class MyGiftActivity extends ExchangeGiftActivity {

    @Override
    protected final boolean shouldInterceptUrl(WebView view, String url) {
        boolean intercept = super.shouldInterceptUrl(view, url);
        if (!intercept) {
            // Runs only for URLs the parent did not intercept; the topic id is the text after the
            // last underscore, so "m/topic_42" gives "42".
            if (url.contains("topic_")) {
                String topicId = url.substring(url.lastIndexOf('_')+1);
                Intent intent = new Intent().setClassName(getApplicationContext(), "com.ts.zys.ui.search.SearchWebViewActivity");
                intent.putExtra("link", "http://m.medportal.example/tbxl/gettopicinfo?id=" + topicId);
                intent.putExtra("title", "话题详情");
                intent.putExtra("type", 7);
                startActivity(intent);
                intercept = true;
            }
        }
        return intercept;
    }

    @Override
    protected final void initData() {
        super.initData();

        LegacyHttpClient httpRequester = this.httpClient;
        com.a.a.e.a.b params = new com.a.a.e.a.b();
        // Without user info the activity shows a toast and finishes, and no userid parameter is
        // added.
        if (null != application && null != application.userInfo) {
            params.a("userid", application.userInfo.uid);
        } else {
            showToast("抱歉，服务器维护中！");
            finish();
        }
         
        this.httpClient.buildParams(params);
        
        homeUrl = LegacyHttpClient.buildUrl("http://app.medservice.example/v6/credit/web_my_prize", params);
    }

    @Override
    protected final void initTitle() {
        titleRightIcon.setVisibility(View.INVISIBLE);
        titleText.setText("我的礼品");
    }
    
    @Override
    protected final boolean shouldKeepHistory() {
        // History is kept only while the current URL is the prize list page.
        return currentUrl.contains("web_my_prize");
    }

	@Override
	protected final void reloadPageDelayed() {
		super.reloadPageDelayed();

		titleText.setText("我的礼品");
	}
}
