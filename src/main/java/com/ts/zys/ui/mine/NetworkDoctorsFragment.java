/*
 * Web tab listing the user's network doctors. It loads one fixed page, whose query string comes
 * from getUrlParams, and keeps that start address in loadedUrl. Later navigation leaves the web
 * view: tel: links open the phone dialer and other links open a new in-app web screen, so this tab
 * stays on its start page.
 */
package com.ts.zys.ui.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixvivel.libs.tools.ToastUtils;
import com.albetor.sdk.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.ts.zys.ui.BaseWebFragment;
import com.ts.zys.ui.Navigator;

/**
 * 加载我的网络医生webview
 * 
 */
@Instrumented
public class NetworkDoctorsFragment extends BaseWebFragment {

	private String loadedUrl;

	public static NetworkDoctorsFragment newInstance() {
		return new NetworkDoctorsFragment();
	}

	@Override
	protected final void loadInitialUrl(WebView view) {
		// Any exception while building or loading the address is only printed.
		try {
			loadedUrl = "http://mobile.example/site/user/jump_tel_ask?"
					+ getUrlParams("http://mobile.example/site/user/jump_tel_ask?");
			String url = loadedUrl;
			if (!(view instanceof WebView)) {
				view.loadUrl(url);
			} else {
				WebviewInstrumentation.loadUrl((WebView) view, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// currentUrl follows every page that starts loading, including the start page.
		currentUrl = url;
	}

	@Override
	protected final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only the start address is loaded by the web view itself. Returning true for every other
		// link stops the web view from navigating.
		if (loadedUrl.equals(url)) {
			return false;
		} else {
			if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
			    try {
                    // ACTION_DIAL only fills in the number; the user still places the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToastShort(getActivity(), "启动'电话'异常！\n请检查是否安装了该应用.");
                }
			} else {
				Navigator.toAPPWeb(activity, url, view.getTitle());
			}
			return true;
		}
	}

}
