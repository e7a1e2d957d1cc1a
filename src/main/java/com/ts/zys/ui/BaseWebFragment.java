/*
 * Hosts a WebView page inside the base fragment. onCreateView inflates the web layout, the final
 * loadData configures settings, cookies, user agent and both clients, and loadInitialUrl then
 * loads the url field, which must be set before the view is created. The page client and chrome
 * client call back into this class: progress drives the loading indicator, the page title fills
 * the title bar, and load errors swap the WebView for an error view whose button reloads. Link
 * clicks go through shouldOverrideUrlLoading to the dialer, the login screen or a new in-app web
 * screen, and the shared reloading flag lets a retry navigate in place.
 */
package com.ts.zys.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.albetor.sdk.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ixvivel.libs.tools.AppVersionUtil;
import com.ixvivel.libs.tools.ChannelUtil;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.utils.DialogUtils;

/**
 * 加载网页的Fragment基类
 */
@Instrumented
public abstract class BaseWebFragment extends BaseFragment {
    /**
     * Address that loadInitialUrl loads. It must be assigned before onCreateView runs.
     */
    protected String url;
    WebView webView;
    protected View progressView;

    private View rootView2;
    /**
     * True from a tap on the error view's retry button until the next page finishes. While it is
     * true, link handling lets the WebView navigate itself, and a starting page hides the error
     * view.
     */
    boolean reloading;
    private boolean pageLoaded;
    private LinearLayout errorView;


	@Override
	protected void initViews() {

	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        inflateContent(R.layout.act_webview_layout);
        loadData();
        // Loading comes after loadData so the settings, cookies and clients set there are already
        // in place for the first request.
        loadInitialUrl(webView);
        return rootView2;
    }

    /** 当前页面的地址 */
    protected String currentUrl;

    /** 加载首页，子类可换成自己的地址 */
    protected void loadInitialUrl(WebView view) {
        WebviewInstrumentation.loadUrl(view, url);
    }

    /** 网页地址带上的用户参数（uid 与签名），url 为要加参数的地址 */
    protected String getUrlParams(String url) {
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        // A logged-out user is sent as uid 0. The params then go through the HTTP helper's signing
        // call, and its parameter string is returned.
        params.put("uid", app.loggedIn ? app.userInfo.uid : "0");
        return com.ixvivel.http.HttpClient2.customSignRequestParams(params).getParamString();
    }

    /**
     * Hook for subclasses, called from PageClient each time a page starts; the default only logs
     * the address.
     */
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.i("baseweb start url = "+url);
    }

    @Override
    protected void initData() {
        rightImage.setVisibility(View.GONE);
    }

    @Override
    protected final void loadData() {
        // Views are looked up in rootView2, the view returned by the base onCreateView, so this
        // only works after inflateContent has run.
        webView = (WebView) rootView2.findViewById(R.id.activity_main_webview);
        progressView = rootView2.findViewById(R.id.activity_main_webview_tv_progress);
        errorView = (LinearLayout) rootView2.findViewById(R.id.act_webview_error);
        rootView2.findViewById(R.id.act_webview_error_btn).setOnClickListener(this);
        WebSettings settings = webView.getSettings();


        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, compatibility mode lets a secure page still load some insecure
            // resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setWebContentsDebuggingEnabled(false);
        }
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);// 关闭用于显示和缩放控件的标志。
        settings.setDatabaseEnabled(true);
        // Geolocation data is stored in the app-private database directory.
        String dir = activity.getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);// HTML5
        settings.setGeolocationDatabasePath(dir);
        //获得访问权限HTML5
        settings.setDomStorageEnabled(true);



        // Cookies and the user agent are set before the clients are attached and before any URL is
        // loaded.
        syncCookies();
        setUserAgent(settings);
        ChromeClient chromeClient = new ChromeClient();
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);
        webView.setWebViewClient(new PageClient());
    }

    @SuppressLint("NewApi")
    final void syncCookies() {
        try {
            // CookieSyncManager is created before CookieManager is used, and the final sync pushes
            // the new cookies to storage. Any failure is only printed, so view setup continues.
            CookieSyncManager.createInstance(activity);
            CookieManager mgr = CookieManager.getInstance();
            mgr.setAcceptCookie(true);// setAcceptCookie(true)就能使WebView接受Cookie了。
            setCookies(mgr, "120ask.com");
            setCookies(mgr, "120.net");
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCookies(CookieManager mgr, String domain) {
        // Suffix shared by every cookie: path is the whole site of the given domain, and Max-Age
        // of 3600 seconds takes precedence over expires, so each cookie lasts one hour.
        String t = "; expires=Sun, 17-Apr-2099 10:45:35 GMT; Max-Age=3600; path=/; domain=" + domain;
        // uid and the stored session cookie string are written only when logged in. The os,
        // client, version, uuid and channel cookies are written for every user.
        if (app.loggedIn) {
            mgr.setCookie(domain, "uid=" + app.userInfo.uid +  t);
            mgr.setCookie(domain, app.userInfo.cookie +  t);
        }
        mgr.setCookie(domain, "os=2" + t);
        mgr.setCookie(domain, "kwwechat_id=android" + t);
        mgr.setCookie(domain, "version=" + app.version + t);
        mgr.setCookie(domain, "uuid=" + app.uuid + t);
        mgr.setCookie(domain, "channel=" + ChannelUtil.getUmengChanel(activity) + t);

    }

    /**
     * 设置Webview的UA
     *
     * @param settings WebViewSettings
     */
    private void setUserAgent(WebSettings settings) {
        String wUA = settings.getUserAgentString();
        Logger.e("== " + wUA);
        // App fields (OS release, uuid, app version name, device model and fixed marker words) are
        // put in front of the WebView's default agent, so the standard browser tokens still end
        // the string.
        String newUA = "android " + Build.VERSION.RELEASE +
	                ";" + app.uuid +
	                ";zys " + AppVersionUtil.getCurrentVersionName(activity) +
	                ";" + Build.MODEL + " zhjkyzYs safari webkit;" + wUA;


        if (app.loggedIn) {
            // A logged-in user's nickname is appended inside uname(...).
            newUA += " uname(" + app.userInfo.nickname + ");";

        }
        Logger.e("== " + newUA);
        settings.setUserAgentString(newUA);
    }


	@Override
	protected void doClickAction(int id){
		super.doClickAction(id);
		if (id == R.id.act_webview_error_btn) {
			// Marks the reload so shouldOverrideUrlLoading lets the WebView follow any redirect in
			// place, and onPageStarted brings the WebView back from the error view.
			reloading = true;
			webView.reload();
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes session and persistent cookies from the WebView cookie store when the
            // fragment is destroyed; failures are only printed.
            CookieSyncManager.createInstance(getActivity());
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final class ChromeClient extends WebChromeClient {
    	    

        /**
         * 以下三个方法都是js中的dialog
         */
        @Override
        public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true tells the WebView the app shows the dialog. The script waits until
            // result.confirm is called from the OK button.
            DialogUtils.showDialog(activity, "温馨提示", message, "确定", null, v -> result.confirm(), false);
            Log.e("onJsAlert", message);
            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The OK button confirms and any other button cancels, which gives the script true or
            // false.
            DialogUtils.showDialog(activity, "温馨提示", message, "确定", "取消", v -> {
                if (v.getId() == R.id.dialog_prompt_btn_ok) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }, false);
            return true;
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                        final JsPromptResult result) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("温馨提示").setMessage(message);
            final EditText et = new EditText(view.getContext());
            // Single-line input prefilled with the script's default value; OK returns the typed
            // text to the script.
            et.setSingleLine();
            et.setText(defaultValue);
            builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(et.getText().toString());
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the search key so it cannot act on the dialog; other keys pass
                    // through.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true; 
                    } else {
                        return false; 
                    }
                }
            });
            AlertDialog ad = builder.create();
            // Cancelling with back or an outside touch still answers the script, so it is not left
            // waiting.
            ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            ad.show();
            VdsAgent.showDialog(ad);
            return true;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            // Any progress below 100 shows both the loading indicator and the progress view, and
            // 100 hides both.
            if(newProgress < 100){
            	showLoading();
            	progressView.setVisibility(View.VISIBLE);
            }else{
            	progressView.setVisibility(View.GONE);
            	dismissLoading();
            }
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        // 设置标题title
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
	        // The title bar follows the title of the page the WebView shows.
	        titleText.setText(title);
        }
 
        
    }

    /**
     * WebViewClient主要用于处理页面的各种通知和请求事件
     */
    public final class PageClient extends WebViewClient {

        @Override
        public final void onPageFinished(WebView view, String url) {
            // A finished load ends a retry, so later link clicks go through
            // shouldOverrideUrlLoading's normal branches again.
            pageLoaded = true;
            reloading = false;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BaseWebFragment.this.onPageStarted(view, url, favicon);
            // Only a retry restores the WebView; ordinary navigations leave the error view as it
            // is.
            if (reloading) {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.e("onReceivedError errorCode =" + errorCode + "\ncontent=" + description);
            // A reported error hides the WebView behind the error view until the retry button
            // reloads it.
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Delegates to the fragment's overridable method so subclasses can change link
            // handling.
            return BaseWebFragment.this.shouldOverrideUrlLoading(view, url);
        }
    }

    /** 页面内点击链接：电话拨号，登录链接先登录，其他新开网页 */
    protected boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Logger.i("base web url = "+url);
	        //从错误页面点击重新加载时需要
	        if(reloading){
		        return false;
	        }
            // An empty address shows a toast and returns true, so nothing is loaded.
            if (TextUtils.isEmpty(url)) {
                showToast("无响应的地址");
                return true;
            }
            // Matches tel: anywhere in the address and hands it to the dialer, which only fills in
            // the number.
            if (url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else if(url.startsWith("zys://user/login")){
                // The login link opens the login screen for a result. Only RESULT_OK then opens
                // the same link in a new web screen titled with the current page title.
                ActivityResultHelper.with(activity).startForResult(LoginActivity.class, new ActivityResultHelper.OnResultListener(){
                    @Override
                    public void onResult(int resultCode, Intent data){
                        if(resultCode == Activity.RESULT_OK){
                            Navigator.toAPPWeb(activity,url,view.getTitle());
                        }
                    }
                });
            } else {
                //点击链接加载新页面时也要设置标题
	            Navigator.toAPPWeb(activity, url, view.getTitle());
            }
            // Every branch past the retry check returns true, which stops the current WebView from
            // loading the link itself.
            return true;
    }

}
