package com.ts.zys.ui.alipay;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付宝 WAP 支付页：页面在本 WebView 内跳转；支付页最后跳回的地址带 result=... ，
 * result=success 时页面结果为 RESULT_OK（extra "result" 为页面返回的值），其他情况保持未支付
 */
class PayWebViewClient extends WebViewClient {
    private final Activity activity;

    PayWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading keeps every navigation inside this WebView.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only a URL carrying result changes the outcome. Later pages can overwrite it, and pages
        // without the parameter leave it untouched.
        String result = url == null ? null : android.net.Uri.parse(url).getQueryParameter("result");
        if (result != null) {
            // For example, result=fail gives RESULT_CANCELED with the extra "result" set to
            // "fail".
            activity.setResult("success".equals(result) ? Activity.RESULT_OK
                    : Activity.RESULT_CANCELED, new Intent().putExtra("result", result));
        }
    }
}
