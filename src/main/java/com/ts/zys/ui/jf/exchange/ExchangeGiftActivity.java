/*
 * Runs a web page for gift and phone-credit exchange whose buttons signal actions by navigating to
 * URLs that contain marker strings. shouldInterceptUrl matches these markers and does the native
 * work: opening the credit screen, flagging AppState so other screens refresh, posting a Weibo
 * status and/or a QQ share after a fee exchange, and turning the share choices on or off. The two
 * share choices live in sinaShareRequested and qqShareRequested. Choosing a share while logged out
 * starts a login screen and records pendingShareTarget, and onActivityResult or onResume turns the
 * choice on once the login succeeds. initData and initTitle each build homeUrl from the user id,
 * and initTitle switches to the phone-check page when the intent's title extra is "get_fee".
 */
package com.ts.zys.ui.jf.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.tencent.tauth.Tencent;
import com.ts.zys.R;
import com.ts.zys.config.AppState;
import com.ts.zys.ui.jf.MyIntegralActivity;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;
import com.ts.zys.utils.party3.sina.SinaUtil;
import com.ixvivel.http.LegacyHttpClient;
import com.ts.zys.view.MyWebChromeClient;
import com.umeng.analytics.MobclickAgent;
import com.ts.zys.utils.party3.sina.SinaWeiboUtilActivity;
import com.ts.zys.utils.party3.tencent.TencentUtilActivity;

/**
 * 兑换礼品界面，可用于免费领取话费
 */
public class ExchangeGiftActivity extends MainWebViewActivity {

	boolean shareSucceeded;
	boolean exchangeSucceeded;
	/**
	 * Set by the select markers or a successful login and cleared by the cancel markers; read only
	 * when a fee-exchange marker arrives, to decide whether to post the share.
	 */
	boolean sinaShareRequested = false;
	boolean qqShareRequested = false;

	/**
	 * -1 means nothing pending, 0 means a QQ login is pending and 1 means a Weibo login is
	 * pending; it is set before a login screen starts so the share can resume afterwards.
	 */
	private int pendingShareTarget = -1;

	private String giftId = "";
	/**
	 * Filled only by initTitle's get_fee branch; a non-empty value makes a fee exchange close the
	 * screen instead of reloading the page.
	 */
	private String prizeId = "";
	/**
	 * Taken from the fee URL; "0" selects the first pair of share strings and any other value
	 * selects the second pair.
	 */
	private String feeType = "";

	/**
	 * Every post to either handler is preceded by removeCallbacks, so repeated taps leave at most
	 * one pending run of each task.
	 */
	Handler qqShareHandler = new Handler();
	Runnable qqShareTask = new TencentShareTask(this);

	Handler sinaShareHandler = new Handler();
	Runnable sinaShareTask = new SinaShareTask(this);

	// QQ分享失败时提示
	void showQqShareFailed() {
		try {
			ToastUtils2.show(getApplicationContext(), "QQ分享失败");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads feeType, so it is meaningful only after a fee marker has set it; the summary method
	 * follows the same rule.
	 */
	private String getShareTitle() {
		if ("0".equals(feeType)) {
			return getResources().getString(2131230843);
		}
		return getResources().getString(2131230845);
	}

	private String getShareSummary() {
		if ("0".equals(feeType)) {
			return getResources().getString(2131230844);
		}
		return getResources().getString(2131230846);
	}

	@Override
	protected boolean shouldInterceptUrl(WebView view, String url) {

		boolean handled = false;

		// Markers are tested in this order with contains, so a URL holding several markers is
		// handled by the first match. Only the button_ markers return true; the web_ markers just
		// retitle the screen and let the WebView load the page.
		if (url.contains("button_get_rule")) {
			startActivity(new Intent(getApplicationContext(),
					MyIntegralActivity.class));
			handled = true;
		} else if (url.contains("button_exchange_goods")) {
			// 兑换礼品
			AppState.creditChanged = true;
			AppState.giftChanged = true;
			showToast("兑换成功！");
			reloadPageDelayed();
			handled = true;
		} else if (url.contains("button_exchange_fee")) {
			// 兑换话费
			AppState.creditChanged = true;
			AppState.giftChanged = true;
			// For example, a URL ending in button_exchange_fee_0 gives feeType "0".
			feeType = url.substring(url.lastIndexOf('_') + 1);
			// Both shares can go out for the same exchange when both flags are set; the Weibo
			// status is built as 【title】summary followed by a fixed share link.
			if (sinaShareRequested) {
				com.sina.weibo.sdk.c.e sinaApi = new com.sina.weibo.sdk.c.e(
						SinaUtil.getAuth(this));
				com.sina.weibo.sdk.a.h params = new com.sina.weibo.sdk.a.h();
				params.a("source", ThirdPartyConfig.sinaAppKey);
				params.a("status", "【" + getShareTitle() + "】" + getShareSummary()
						+ "（分享自@健康助手） http://share.example/40");
				sinaApi.b(params, new SinaShareListener(this));
				MobclickAgent.onEvent(getApplicationContext(), "v4_share",
						"兑换话费");
			}
			if (qqShareRequested) {
				MobclickAgent.onEvent(getApplicationContext(), "v4_share",
						"兑换话费");
				Bundle params = new Bundle();
				params.putInt(
						com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE,
						com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				params.putString(
						com.tencent.connect.share.QQShare.SHARE_TO_QQ_APP_NAME,
						"健康助手");
				params.putString(
						com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE,
						getShareTitle());
				params.putString(
						com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL,
						"http://app.example/pub/images/share_logo.png");
				// The current millisecond time is added as a fragment, so the target URL differs
				// on every share.
				params.putString(
						com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL,
						"http://share.example/40#" + System.currentTimeMillis());
				params.putString(
						com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY,
						getShareSummary());
				// The QQ app id is filled from a string resource the first time it is found empty
				// and stays in the shared config after that.
				if (TextUtils.isEmpty(ThirdPartyConfig.qqAppId)) {
					ThirdPartyConfig.qqAppId = getString(2131230794);
				}
				Tencent tencentApi = Tencent.createInstance(
						ThirdPartyConfig.qqAppId, this);
				tencentApi.shareToQQ(this, params, new TencentShareListener(
						this));
			}
			showToast("成功兑换话费！");
			// A null or empty prize id means ordinary exchange mode, so the page reloads; in
			// get_fee mode the screen closes.
			if(TextUtils.isEmpty(prizeId)) {
				reloadPageDelayed();
			} else {
				finish();
			}
			handled = true;
		} else if (url.contains("button_share_tencent_cancel")) {
			// 取消分享到QQ
			qqShareRequested = false;
			qqShareHandler.removeCallbacks(qqShareTask);
			qqShareHandler.post(qqShareTask);
			handled = true;
		} else if (url.contains("button_share_tencent_select")) {
			// 选择分享到QQ
			if (ThirdPartyConfig.isQqLoggedIn()
					&& ThirdPartyConfig.qqExpireTime > 0) {
				qqShareRequested = true;
				qqShareHandler.removeCallbacks(qqShareTask);
				qqShareHandler.post(qqShareTask);
			} else {
				pendingShareTarget = 0;
				Intent intent = new Intent(this, TencentUtilActivity.class);
				intent.putExtra("type", 3);
				startActivityForResult(intent, 10000);
			}
			handled = true;
		} else if (url.contains("button_share_sina_cancel")) {
			// 取消分享新浪微博
			sinaShareRequested = false;
			sinaShareHandler.removeCallbacks(sinaShareTask);
			sinaShareHandler.post(sinaShareTask);
			handled = true;
		} else if (url.contains("button_share_sina_select")) {
			// 选择分享新浪微博
			if (SinaUtil.getAuth(this).a()) {
				sinaShareRequested = true;
				sinaShareHandler.removeCallbacks(sinaShareTask);
				sinaShareHandler.post(sinaShareTask);
			} else {
				pendingShareTarget = 1;
				Intent intent = new Intent(this, SinaWeiboUtilActivity.class);
				intent.putExtra("type", 3);
				startActivityForResult(intent, 10001);
			}
			handled = true;
		} else if (url.contains("web_add_address")) {
			titleText.setText("收货人信息");
		} else if (url.contains("web_phone_check") || url.contains("web_phone_has") || url.contains("web_phone_no")) {
			titleText.setText("免费获取话费");
		}
		return handled;
	}

	@Override
	protected boolean shouldKeepHistory() {
		// True only while the current URL is the exchange prize page.
		return currentUrl.contains("web_exchange_prize");
	}

	@Override
	protected void initData() {
		super.initData();

		// The URL carries the user id plus whatever httpClient.buildParams adds; without user info
		// the screen shows a maintenance message and finishes.
		com.a.a.e.a.b params = new com.a.a.e.a.b();
		if (application != null && application.userInfo != null) {
			params.a("userid", application.userInfo.uid);
		} else {
			showToast("抱歉，服务器维护中！");
			finish();
		}

		httpClient.buildParams(params);

		homeUrl = LegacyHttpClient.buildUrl("http://app.example/v6/credit/web_exchange_prize", params);
	}

	@Override
	protected final void initContent() {
		webView.setWebChromeClient(new MyWebChromeClient(this));
	}

	@Override
	protected void initTitle() {
		// get_fee mode also passes prize_id and jid from the intent extras to the phone-check
		// page.
		if ("get_fee".equals(getIntent().getStringExtra("title"))) {
			titleText.setText("领取奖品");
			prizeId = getIntent().getStringExtra("prize_id");
			giftId = getIntent().getStringExtra("id");
			com.a.a.e.a.b params = new com.a.a.e.a.b();
			if (application != null && application.userInfo != null) {
				params.a("userid", application.userInfo.uid);
			} else {
				showToast("抱歉，服务器维护中！");
				finish();
			}
			params.a("prize_id", prizeId);
			params.a("jid", giftId);
			httpClient.buildParams(params);
			homeUrl = LegacyHttpClient.buildUrl("http://app.example/v6/credit/web_phone_check", params);
		} else {
			titleText.setText("兑换礼品");
		}
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void onViewClick(int viewId) {
		super.onViewClick(viewId);
		switch (viewId) {
		case R.id.title_iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	protected void reloadPageDelayed() {
		// Runs ReloadTask on the base handler 500 ms later instead of reloading inside the URL
		// callback.
		handler.postDelayed(new ReloadTask(this), 500);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result counts. A cancelled login leaves pendingShareTarget set, so onResume
		// can still turn the share on if auth turns up later.
		if (resultCode == Activity.RESULT_OK) {
			pendingShareTarget = -1;
			if (requestCode == 10000) {
				// QQ 登录回调
				qqShareRequested = true;
				qqShareHandler.removeCallbacks(qqShareTask);
				qqShareHandler.post(qqShareTask);
			} else if (requestCode == 10001) {
				sinaShareRequested = true;
				sinaShareHandler.removeCallbacks(sinaShareTask);
				sinaShareHandler.post(sinaShareTask);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Covers a login that completes without an OK result arriving: resuming with a valid login
		// and a matching pending target turns the share on and resets the target, so this happens
		// only once.
		if (ThirdPartyConfig.isQqLoggedIn() && ThirdPartyConfig.qqExpireTime > 0
				&& pendingShareTarget == 0) {
			// QQ 登录回调
			pendingShareTarget = -1;
			qqShareRequested = true;
			qqShareHandler.removeCallbacks(qqShareTask);
			qqShareHandler.post(qqShareTask);
		}

		if (SinaUtil.getAuth(this).a() && pendingShareTarget == 1) {
			// 新浪微博
			pendingShareTarget = -1;
			sinaShareRequested = true;
			sinaShareHandler.removeCallbacks(sinaShareTask);
			sinaShareHandler.post(sinaShareTask);
		}

	}

}
