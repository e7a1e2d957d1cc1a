package com.ts.zys.ui.jf.exchange;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ts.zys.ui.search.SearchWebViewActivity;

public class MyGiftActivity extends ExchangeGiftActivity {

    @Override
    protected final boolean shouldInterceptUrl(WebView view, String url) {
        boolean intercept = super.shouldInterceptUrl(view, url);
        if (!intercept) {
            if (url.contains("topic_")) {
                String topicId = url.substring(url.lastIndexOf('_')+1);
                Intent intent = new Intent(getApplicationContext(), SearchWebViewActivity.class);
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
    protected final void onBeforeLoad() {
        super.onBeforeLoad();

        com.a.a.e.a_2 httpRequester = this.httpRequester;
        com.a.a.e.a.b params = new com.a.a.e.a.b();
        if (null != session && null != session.user) {
            params.a("userid", session.user.getId());
        } else {
            showMessage("抱歉，服务器维护中！");
            finish();
        }
         
        this.httpRequester.a(params);
        
        homeUrl = com.a.a.e.a_2.a("http://app.medservice.example/v6/credit/web_my_prize", params);
    }

    @Override
    protected final void onSetupComplete() {
        rightButton.setVisibility(View.INVISIBLE);
        titleText.setText("我的礼品");
    }
    
    @Override
    protected final boolean shouldKeepHistory() {
        return currentUrl.contains("web_my_prize");
    }

	@Override
	protected final void reloadPageDelayed() {
		super.reloadPageDelayed();

		titleText.setText("我的礼品");
	}
}
