package com.ts.zys.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.appsearchlib.NASLib;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;
import com.ixvivel.jkyvideocompress.VideoCompressor;
import com.ixvivel.libs.codec.CodecUtil;
import com.ixvivel.libs.share.callback.ShareCallback;
import com.ixvivel.libs.share.callback.ShareCallback2;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.AppVersionUtil;
import com.ixvivel.libs.tools.ChannelUtil;
import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.NetworkUtil;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.RomUtil;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ixvivel.libs.tools.activityresult.ActivityResultListener;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.albetor.sdk.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.albetor.sdk.proxy.MAAWebViewClient;
import com.albetor.sdk.proxy.Proxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.config.PictureMimeType;
import com.supercwn.picture.entity.LocalMedia;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.menu.MenuItem;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.config.AppConfig;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.dialog.ContactServiceDialog;
import com.ts.zys.ui.mother.MotherHomeActivity;
import com.ts.zys.utils.AppPaths;
import com.ts.zys.utils.ChatRoomManager;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.QrScanner;
import com.ts.zys.utils.ShareHelper;
import com.ts.zys.utils.YunxinUtils;
import com.ts.zys.utils.alipay.AliPayManager;
import com.ts.zys.wxapi.WxPayManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import com.ts.zys.ui.message.ImChatActivity;
import com.ts.zys.ui.message.ChatRoomHistoryActivity;

/** 应用内部网页 */
@Instrumented
public class APPWebActivity extends BaseActivity {
    /**
     * Set from the is_web_task extra at the end of onCreate. onPageFinished consumes it on the
     * first finished page: it clears the flag and reports read task "11", so the task is reported
     * for that first page only.
     */
    private boolean isWebTask;
    /**
     * Becomes true right after the reading-task report; while it is true, the share branch of
     * handleUrl forces shareType to "12" whatever the page sends.
     */
    private boolean isFromTask;
    /**
     * Bound and configured in initListeners. Every load, reload and JavaScript callback in this
     * class goes through it, and onDestroy removes its children and destroys it.
     */
    WebView webView; // 网页
    /**
     * Its width is set directly. onPageStarted sets it to 5% of screenWidth, onProgressChanged
     * scales it to newProgress percent, and it is hidden once progress reaches 100.
     */
    protected View progressBar; // 顶部进度条
    private boolean shouldFinish; // 是否应该关闭自身
    /**
     * Shown on load errors, or at creation when no network is available. onProgressChanged hides
     * it again past 60% progress, but only while loadFailed is false.
     */
    private LinearLayout errorLayout; // 错误提示布局
    /**
     * Shown by updateCollectButton on collectible pages. Its tag holds a "tel_from=..." pair that
     * loadFindDoctor appends to the doctor-list URL.
     */
    private TextView askButton; // 问答按钮
    /**
     * Filled by parseRouteParams from the hospital detail page's query. It is read for lat, lng
     * and keyword when the map button (rightMode 104) is pressed.
     */
    private Map<String, String> routeParams; // 路线参数
    /**
     * Screen width in pixels, used as the 100% width of the progress bar.
     */
    private int screenWidth; // 屏幕宽度
    /**
     * Bottom picker dialog, built once by showPickerDialog and reused; the camera and photos
     * buttons are relabeled for each request according to chooserType.
     */
    private Dialog pictureDialog;
    private ContactServiceDialog customerServiceDialog;
    private View dialogContentView;
    private Button cameraButton;
    private Button photosButton;
    /**
     * True once the camera or the gallery was started from the picker dialog, so closing the
     * dialog does not send an empty result to the page. The cancel button and onPickerDismissed
     * reset it.
     */
    protected boolean pickRequested; // 是否已请求选择文件
    String pendingUrl;
    String pendingZysUrl; // 待处理的zys协议
    /**
     * Copy of handleUrl's keepActive argument. The login-wait branches return its negation to tell
     * the caller whether this activity should close.
     */
    boolean keepActive; // 需登录时是否保留此Activity
    /**
     * Decoded from the text after "goal_url=" in login links. After a successful login it is
     * loaded instead of the current page; null means the current URL is reloaded with fresh
     * parameters.
     */
    String goalUrl; // 登录后优先访问的Url
    /**
     * Set while web history is walked back and cleared on any touch in hideKeyboardOnTouch;
     * shouldOverrideUrlLoading only logs it.
     */
    private boolean goingBack; // 是否正在返回上一页
    private boolean loadFailed; // 是否加载失败
    /**
     * Drop-down menu for rightMode 2; openRightMenuItem dismisses it before following the chosen
     * link.
     */
    private PopupWindow menuPopup;
    /**
     * Length of the longest right-menu name seen so far. doClickAction takes the maximum with the
     * stored value on every opening, so the value only grows during this activity's life.
     */
    int menuTextLength = 0;
    /**
     * Items for the right side of the title bar. Each item's area id carries the link to open.
     * onPageStarted resets it to null for every page.
     */
    private List<MenuItem> rightItems; // 右上角菜单列表
    private int rightMode; // 0为无效，101为显示右上角文字按钮，2为显示右上角菜单更多按钮，103为收藏按钮，104为地图按钮
    String shareType;
    /**
     * 1-based position of the collectible URL prefix the page matched in PageWebViewClient, or -1
     * for none. It is sent as the collect type and, when it is 3, makes loadFindDoctor add the
     * page title as kw.
     */
    private int webType;
    /**
     * Page meta description delivered by the injected script through onClickforCollectContent;
     * sent as detail with a collect request.
     */
    private String collectDesc; // 收藏内容摘要
    /**
     * URL last passed through shouldOverrideUrlLoading, or the starting link. It is the key for
     * the cached collect state and the url of collect requests.
     */
    private String currentUrl; // 当前Url
    private String link;
    /**
     * From the is_white_title extra. It selects a light status bar and a gray back arrow instead
     * of the close icon.
     */
    private boolean isWhiteTitle;
    private String umengChannel;
    private String specifiedActionUrl; // 指定跳转url
    ArrayList<String> originalImages; // 原始图片列表
    /**
     * Progress dialog opened by saveImage while the image downloads.
     */
    ProgressDialog saveDialog; // 保存图片进度框
    /**
     * Host of the page being loaded. It is volatile because JavascriptInterface methods run on a
     * WebView background thread while onPageStarted writes it on the main thread. Every bridge
     * method and the specified_action branch test it with isTrustedHost.
     */
    volatile String pageHost; // 当前页面域名

    /**
     * Request codes for startActivityForResult. onActivityResult compares against these: after
     * requestLogin it loads goalUrl or reloads with new parameters, and requestMyDoctors reopens
     * the doctor list.
     */
    private final int requestMyDoctors = 20015;
    private final int requestLogin = 7801;
    /** 等待跳转聊天界面状态 */
    private final int statusChat = 8000;
    /** 等待跳转我要提问状态 */
    private final int statusFastAsk = 8001;
    /** 等待跳转订单列表状态 */
    private final int statusAdvisoryOrder = 8002;
    /** 等待跳转问诊主页状态 */
    private final int statusConsultation = 8003;
    /** 等待跳转问病详情状态 */
    private final int statusFreeAsk = 8004;
    /** 等待跳转聊天室记录 */
    private final int statusChatRoomHistory = 8005;
    /** 等待跳转云病历 */
    private final int statusYunbingli = 8006;
    /** 等待跳转我的收藏 */
    private final int statusMyCollection = 8007;
    /** 等待跳转我的健康档案 */
    private final int statusHealthArchives = 8008;
    /** 等待跳转我的私人医生 */
    private final int statusMyDoctor = 8009;
    /** 等待跳转订单合并支付界面 */
    private final int statusUnitePay = 8010;
    /** 等待跳转有关状态 */
    int pendingStatus;
    /**
     * Kind of media the pending file request wants: 1 image, 2 video, 3 audio, 0 anything else. It
     * picks the button labels in showPickerDialog and the selector mode in doClickAction.
     */
    int chooserType;
    /**
     * Set whenever the page opens a file input. It makes picker results and cancellations go back
     * to the callback stored in the chrome client.
     */
    boolean fileChooserPending; // 文件选择器是否指定
    /**
     * Keeps payReceiver registered at most once across several pay links, and tells onDestroy
     * whether to unregister it.
     */
    boolean receiverRegistered; // 微信支付广播接收器是否已注册
    /**
     * Kept as a field, not only set on the WebView, so that closeCustomView and the file-result
     * code can reach its callbacks and its custom view.
     */
    MyWebChromeClient chromeClient;
    /**
     * Upload endpoint decoded from the page's onClickforImage, onClickforVideo or onClickforAudio
     * call. Image, audio and video uploads all post to this URL.
     */
    String imageUrl;
    /**
     * mainHandler message codes for starting and closing a video chat. Both the open_video_chat
     * link and the bridge methods post them.
     */
    int whatOpenVideoChat = 9;
    int whatCloseVideoChat = 10;

    // ===== 登录限制请求代码 =========================================
    protected final int requestSpecifiedLogin = 10001;
    /**
     * Request codes for the login screens started before a restricted specified_action and before
     * collecting; onActivityResult resumes the matching action.
     */
    protected final int requestCollectLogin = 10002;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_webview_layout);
        // Target directory for imgSave downloads, under the app's files directory.
        dcimPath = AppPaths.getFilesDir(this) + "/DCIM";
        initListeners();
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // Lifts the thread StrictMode restrictions for the main thread on API 11 and above.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Counts open web activities on the shared application object. onDestroy decrements it and
        // clears all cookies once it reaches zero, so this increment must stay paired with that
        // decrement.
        application.webViewCount++;
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            // Hardware acceleration is requested for the window on API 14 and above.
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        Logger.e("webUrlwebUrl=" + link);

        if (TextUtils.isEmpty(link)) {
            ToastUtils.showToastShort(getApplicationContext(), "地址不能为空哦");
            finish();
        } else {
            if (link.startsWith("zys://logined_go")) {
                if (link.contains("goal_url")) {
                    goalUrl = URLDecoder.decode(link.substring(link.indexOf("goal_url") + 9));
                } else {
                    goalUrl = null;
                }
                showToast("此功能需要登录后使用哦");
                ActivityResultHelper.with(this).startForResult(LoginActivity.class, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(Intent data) {
                        // The user agent and cookies are rebuilt before anything loads, so the
                        // next request already carries the signed-in identity.
                        setUserAgent(webView.getSettings());
                        syncCookies();

                        if (!TextUtils.isEmpty(goalUrl)) {
                            String urljs = appendParams(goalUrl, buildParams(goalUrl));
                            if (!(webView instanceof WebView)) {
                                webView.loadUrl(urljs);
                                VdsAgent.loadUrl(webView, urljs);
                            } else {
                                WebviewInstrumentation.loadUrl(webView, urljs);
                            }
                        } else {
                            // With no goal URL, the current page is reloaded with parameters
                            // rebuilt by buildParams, which now include openid and wechat_id.
                            String urljs = appendParams(webView.getUrl(), buildParams(webView.getUrl()));
                            if (!(webView instanceof WebView)) {
                                webView.loadUrl(urljs);
                                VdsAgent.loadUrl(webView, urljs);
                            } else {
                                WebviewInstrumentation.loadUrl(webView, urljs);
                            }
                        }
                    }
                });
            } else if (handleUrl(link, true)) {
                finish();
            } else {
                currentUrl = new String(link);
                // Links with a fragment are loaded unchanged: appendParams would add its "?" or
                // "&" after the '#', so the parameters would end up inside the fragment.
                if (link.contains("#")) {
                    if (!(webView instanceof WebView)) {
                        webView.loadUrl(link);
                        VdsAgent.loadUrl(webView, link);
                    } else {
                        WebviewInstrumentation.loadUrl(webView, link);
                    }
                } else {
                    String urljs = appendParams(link, buildParams(link));
                    if (!(webView instanceof WebView)) {
                        webView.loadUrl(urljs);
                        VdsAgent.loadUrl(webView, urljs);
                    } else {
                        WebviewInstrumentation.loadUrl(webView, urljs);
                    }
                }
                // Only the error layout is shown; the load above is still issued, so the retry
                // button can simply reload.
                if (!NetworkUtil.isAvailable(getApplicationContext())) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Read after the first loadUrl is issued. WebView callbacks arrive later on the main
        // thread, so onPageFinished still sees this value.
        isWebTask = getIntent().getBooleanExtra("is_web_task", false);
    }

    /**
     * Reads the intent extras the rest of the activity relies on. pageHost is seeded from the link
     * so that bridge checks work before the first onPageStarted.
     */
    @Override
    protected final void initData() {
        screenWidth = DeviceUtil.getInstance(this).screenWidth;
        umengChannel = ChannelUtil.getUmengChanel(this);
        shouldFinish = getIntent().getBooleanExtra("shouldFinish", false);
        link = getIntent().getStringExtra("link");
        pageHost = link == null ? null : Uri.parse(link).getHost();
        isWhiteTitle = getIntent().getBooleanExtra("is_white_title", false);
        originalImages = getIntent().getStringArrayListExtra("original_images");
    }

    /**
     * With a white title bar, the status bar turns white with dark icons. On ROMs flagged by
     * RomUtil.isOppo or RomUtil.isVivo at API 22 or lower, a light gray color is used instead and
     * light mode is not set.
     */
    @Override
    protected final void setStatusBarColor() {
        if (isWhiteTitle) {
            if ((RomUtil.isOppo() || RomUtil.isVivo()) && android.os.Build.VERSION.SDK_INT <= 22) {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.color_gray_eeeeee), 0);
            } else {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white_ffffff), 0);
                StatusBarUtil.setLightMode(this);
            }
        } else {
            super.setStatusBarColor();
        }
    }

    /**
     * The back icon follows the title style. The right-side controls start hidden until a page
     * asks for them, and the title falls back to a fixed text when the title extra is empty.
     */
    @Override
    protected final void initViews() {
        if (isWhiteTitle) {
            titleLeftIcon.setImageResource(R.drawable.ic_title_back_gray);
        } else {
            titleLeftIcon.setImageResource(R.drawable.ic_close_black);
        }
        titleRightText.setVisibility(View.GONE);
        titleRightIcon.setVisibility(View.INVISIBLE);
        String title = getIntent().getStringExtra("title");
        titleText.setText(TextUtils.isEmpty(title) ? "快速问医生" : title);
    }

    /**
     * When the intent carries the baidu_applink flag, NASLib is told about the app start on every
     * onStart, not only the first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (getIntent().getBooleanExtra("baidu_applink", false)) {
            NASLib.onAppStart(getApplicationContext());
        }
    }

    /**
     * Binds the views and prepares the WebView: settings, the "zys" script object, user agent,
     * cookies, page client, chrome client and download listener. onCreate calls it before the
     * first loadUrl, so the first request already carries the custom user agent and cookies.
     */
    @Override
    protected final void initListeners() {
        webView = (WebView) findViewById(R.id.activity_main_webview);
        progressBar = findViewById(R.id.activity_main_webview_tv_progress);
        errorLayout = (LinearLayout) findViewById(R.id.act_webview_error);
        askButton = (TextView) findViewById(R.id.act_webview_ask);
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFindDoctor(v);
            }
        });
        findViewById(R.id.act_webview_error_btn).setOnClickListener(this);

        WebSettings webSettings;
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // File access, JavaScript, a wide viewport and overview mode are enabled so that mobile
        // pages fit the screen width.
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 混合内容使用兼容模式
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure sub-resources on API 21 and
            // above.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Remote debugging of WebView content is turned off on API 19 and above.
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // 设置缓存模式，不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 是否应启用JavaScript的windows.open（）程序。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);

        // 启用数据库存储
        webSettings.setDatabaseEnabled(true);
        // An app-private directory is reused as the geolocation database path.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);

        // 开启DOM Localstorage功能
        webSettings.setDomStorageEnabled(true);

        // Pages call native code as window.zys.method(...). Each method of
        // JavaScriptInterfaceImage first checks pageHost.
        webView.addJavascriptInterface(new JavaScriptInterfaceImage(), "zys");
        // The user agent and cookies are set up before any page loads; both are set again after
        // each login.
        setUserAgent(webSettings);
        syncCookies();

        // Proxy.setupWebview installs PageWebViewClient as the page client. Navigation decisions,
        // title-bar updates and error display all happen there.
        Proxy.setupWebview(webView, new PageWebViewClient(), null);

        chromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        // The same chrome client is set on the WebView and also passed to VdsAgent.
        VdsAgent.setWebChromeClient(webView, chromeClient);

        // Downloads started by the page are handed to WebDownloadListener.
        webView.setDownloadListener(new WebDownloadListener(this));
    }

    /**
     * Opens the doctor list inside this WebView for a signed-in user, and opens login otherwise.
     * The fixed URL gets buildParams parameters and is replaced by the user's find link when one
     * exists. Then the button's tag and, for webType 3, the page title are appended. Example: with
     * tag "tel_from=app_jbdq" the URL already holds "?uuid=...", so it becomes
     * "...&tel_from=app_jbdq&kw=<title>".
     */
    final void loadFindDoctor(View v) {
        String tel_from = null;
        try {
            // A view without a tag gives null. A tag that is not a String throws
            // ClassCastException, which is caught here and leaves tel_from null.
            tel_from = (String) v.getTag();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (application.loggedIn) {
            String url = "http://m.mainsite.example/kuaiwen/site/doctor/list_doctor";
            url = appendParams(url, buildParams(url));

            // The user's find link wins over the fixed URL and gets its own parameters from
            // buildParams.
            if (!TextUtils.isEmpty(application.userInfo.getFindLink())) {
                url = appendParams(application.userInfo.getFindLink(), buildParams(application.userInfo.getFindLink()));
            }
            if (!TextUtils.isEmpty(tel_from)) {
                if (url.contains("?")) {
                    url = url + "&" + tel_from;
                } else {
                    url = url + "?" + tel_from;
                }
            }
            if (webType == 3) {
                String kw = webView.getTitle();
                if (url.contains("?")) {
                    url = url + "&kw=" + kw;
                } else {
                    url = url + "?kw=" + kw;
                }
            }
            if (!(webView instanceof WebView)) {
                webView.loadUrl(url);
                VdsAgent.loadUrl(webView, url);
            } else {
                WebviewInstrumentation.loadUrl(webView, url);
            }
        } else {
            // A signed-out user is sent to login and nothing loads here.
            Navigator.toLogin(this);
        }
    }

    /**
     * 设置 UserAgent
     */
    private void setUserAgent(WebSettings settings) {
        // Builds the user agent by putting the app segment (OS release, device uuid, app version,
        // model and a fixed marker) in front of the current agent string, and adds the nickname
        // when signed in. Because it starts from getUserAgentString, each call prepends to
        // whatever the previous call left.
        String userAgent = settings.getUserAgentString();
        Logger.e("== " + userAgent);
        userAgent = "android " + Build.VERSION.RELEASE + ";" + application.uuid + ";zys " + AppVersionUtil.getCurrentVersionName(this)
                + ";" + Build.MODEL + " zhjkyzYs safari webkit;" + userAgent;
        if (application.loggedIn) {
            userAgent = userAgent + " uname(" + application.userInfo.nickname + ");";
        }
        Logger.e("== " + userAgent);
        settings.setUserAgentString(userAgent);
    }

    /**
     * 同步 Cookie
     */
    @SuppressLint("NewApi")
    final void syncCookies() {
        // Writes the app's cookies for both site hosts and flushes them. It runs at start and
        // again after each login, so pages see the uid and the session cookie.
        try {
            // CookieSyncManager is created before use, and sync() flushes the cookie writes.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            setCookies(cookieManager, "mainsite.example");
            setCookies(cookieManager, "apisite.example");
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every cookie gets the same attribute suffix: a fixed expiry, a Max-Age of 3600 seconds, path
     * "/" and the host as domain. The uid and the stored account cookie string are written only
     * when signed in; os, kwwechat_id, version, uuid and channel are written either way.
     */
    private void setCookies(CookieManager cookieManager, String host) {
        String suffix = "; expires=Sun, 17-Apr-2099 10:45:35 GMT; Max-Age=3600; path=/; domain=" + host;
        if (application.loggedIn) {
            cookieManager.setCookie(host, "uid=" + application.userInfo.uid + suffix);
            cookieManager.setCookie(host, application.userInfo.cookie + suffix);
        }
        cookieManager.setCookie(host, "os=2" + suffix);
        cookieManager.setCookie(host, "kwwechat_id=android" + suffix);
        cookieManager.setCookie(host, "version=" + application.version + suffix);
        cookieManager.setCookie(host, "uuid=" + application.uuid + suffix);
        cookieManager.setCookie(host, "channel=" + ChannelUtil.getUmengChanel(this) + suffix);
    }

    /**
     * Collects extra query parameters for http or https URLs on the site's own hosts. Other URLs,
     * and null, get an empty set.
     */
    protected final com.lzy.okgo.model.HttpParams buildParams(String url) {
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        if (url == null) {
            return params;
        }
        // Both tests must hold: an https URL on the API host gives true, while a file URL or a URL
        // on another host gives false.
        boolean addParams = ((url.contains("http://") || url.contains("https://")) && (url.contains("apisite.example") || url.contains("mainsite.example")));
        Logger.e("addParams = " + addParams);
        if (addParams) {
            // A key already in the query, such as "?uuid=" or "&uuid=", is not added again. The
            // same rule applies to openid and wechat_id below.
            if (!url.contains("?uuid=") && !url.contains("&uuid=")) {
                params.put("uuid", application.uuid);
            }
            if (application.loggedIn) {
                try {
                    if (!url.contains("?openid=") && !url.contains("&openid=")) {
                        // openid is the encoded form of "app" followed by the uid; it is added
                        // only for a signed-in user.
                        params.put("openid", CodecUtil.encode("app" + application.userInfo.uid));
                    }
                    if (!url.contains("?wechat_id=") && !url.contains("&wechat_id=")) {
                        params.put("wechat_id", "android");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView.onResume is looked up and called by reflection; any failure is logged and
        // ignored.
        try {
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same reflective call for WebView.onPause, which pauses the page while the activity is in
        // the background.
        try {
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back handling in three steps: an open full-screen custom view is closed first, then web
     * history is walked back, and only when neither applies does the activity finish.
     */
    @Override
    protected final void finishWithAnim() {
        if (closeCustomView()) {
            // 已关闭自定义view
        } else if (getWebGoBack()) {
            // 可返回上级页面
        } else {
            super.finishWithAnim();
        }
    }

    /**
     * Handles clicks for the error retry button, the picker dialog buttons and the title bar.
     * pickRequested is set before the dialog is dismissed, so the dismissal handling can see that
     * a picker activity is on its way.
     */
    @Override
    protected void doClickAction(int viewId) {
        switch (viewId) {
            case R.id.act_webview_error_btn:
                // Retry reloads the current page; onProgressChanged hides the error layout again
                // once the load passes 60%.
                webView.reload();
                break;
            case R.id.dialog_for_getpic_btn_camera:
                // When chooserType is 0, pickRequested stays false and no selector starts, so the
                // dismissal sends the page an empty result.
                pickRequested = chooserType != 0;
                pictureDialog.dismiss();
                if (chooserType == 1) {
                    try {
                        // Request code 188 brings the chosen file back to onActivityResult. Images
                        // are compressed by the selector; videos are compressed later in
                        // onActivityResult.
                        SuperPictureSelector.create(this).openCamera(PictureMimeType.ofImage()).selectionMode(1).compress(true)
                                .forResult(188);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastUtils.showToastShort(getApplicationContext(), "拍照程序启动失败");
                    }
                } else if (chooserType == 2) {
                    try {
                        SuperPictureSelector.create(this).openCamera(PictureMimeType.ofVideo()).selectionMode(1).forResult(188);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastUtils.showToastShort(getApplicationContext(), "录像程序启动失败");
                    }
                } else if (chooserType == 3) {
                    try {
                        SuperPictureSelector.create(this).openCamera(PictureMimeType.ofAudio()).selectionMode(1).compress(true)
                                .forResult(188);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastUtils.showToastShort(getApplicationContext(), "相机程序启动失败");
                    }
                }
                break;
            case R.id.dialog_for_getpic_btn_cancle:
                pickRequested = false;
                pictureDialog.dismiss();
                break;
            case R.id.dialog_for_getpic_btn_photos:
                pickRequested = chooserType != 0;
                pictureDialog.dismiss();
                if (chooserType == 1) {
                    try {
                        SuperPictureSelector.create(this).openGallery(PictureMimeType.ofImage()).selectionMode(1).compress(true)
                                .forResult(188);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastUtils.showToastShort(getApplicationContext(), "图片选择程序启动失败");
                    }
                } else if (chooserType == 2) {
                    try {
                        SuperPictureSelector.create(this).openGallery(PictureMimeType.ofVideo()).selectionMode(1).forResult(188);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastUtils.showToastShort(getApplicationContext(), "视频选择程序启动失败");
                    }
                } else if (chooserType == 3) {
                    try {
                        SuperPictureSelector.create(this).openGallery(PictureMimeType.ofAudio()).selectionMode(1).forResult(188);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastUtils.showToastShort(getApplicationContext(), "音频选择程序启动失败");
                    }
                }
                break;
            // Hint tap: walks back in web history when possible, otherwise finishes without first
            // closing a custom view.
            case R.id.page_tv_hint:
                if (getWebGoBack()) {

                } else {
                    super.finishWithAnim();
                }
                break;
            // The left title icon closes any custom view and finishes directly, skipping web
            // history, unlike the back path in finishWithAnim.
            case R.id.title_iv_left:
                closeCustomView();
                super.finishWithAnim();
                ApkInstaller.hideKeyBoard(this);
                break;
            case R.id.title_iv_right:
                // Mode 2 opens a drop-down list of rightItems. Its width is 70dp plus the longest
                // name times 12sp; for a longest name of 4 characters that is dip2px(70) +
                // sp2px(48).
                if (rightMode == 2) {
                    for (int i = 0; i < rightItems.size(); i++) {
                        String name = rightItems.get(i).getName();
                        int currLen = name.length();
                        menuTextLength = Math.max(menuTextLength, currLen);
                    }

                    int lenDiff = (int) DensityUtil.dip2px(this, 70);
                    int width = lenDiff + DensityUtil.sp2px(getApplicationContext(), menuTextLength * 12);

                    ListView lv = new ListView(this);
                    lv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    lv.setBackgroundResource(R.drawable.bg_message_menu);
                    lv.setDivider(new ColorDrawable(Color.WHITE));
                    lv.setDividerHeight(1);
                    lv.setSelector(getResources().getDrawable(R.drawable.bg_selector_listview_style));
                    lv.setCacheColorHint(getResources().getColor(android.R.color.transparent));
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            openRightMenuItem(arg2);
                        }
                    });

                    // The adapter gets the same list that its getView reads names from.
                    lv.setAdapter(new MenuAdapter(rightItems));

                    menuPopup = new PopupWindow(lv, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // All popups share one static touch interceptor. A transparent ColorDrawable
                    // is set as the background.
                    menuPopup.setTouchInterceptor(MenuTouchInterceptor.instance);
                    menuPopup.setBackgroundDrawable(new ColorDrawable(0));

                    ViewGroup rightGroup = (ViewGroup) titleLayout.findViewById(R.id.title_layout_right);
                    // The negative x offset shifts the popup left so that its right edge sits
                    // about 10px left of the right edge of the title's right group.
                    int offset = -width + rightGroup.getWidth() - 10;// 修正项
                    menuPopup.showAsDropDown(rightGroup, offset, 0);
                    VdsAgent.showAsDropDown(menuPopup, rightGroup, offset, 0);
                }
                break;
            case R.id.title_tv_right:
                if (rightMode == 101) {
                    String link = rightItems.get(0).getAreaId();
                    if (link.startsWith("zys://")) {
                        handleUrl(link, false);
                    } else {
                        if (!(webView instanceof WebView)) {
                            webView.loadUrl(link);
                            VdsAgent.loadUrl(webView, link);
                        } else {
                            WebviewInstrumentation.loadUrl(webView, link);
                        }
                    }
                } else if (rightMode == 103) {
                    // 收藏/取消收藏
                    if (requestingFlags[0] || requestingFlags[1]) {
                        break;
                    }
                    if (!application.loggedIn) {
                        // The login result returns as requestCollectLogin, which rebuilds cookies
                        // and reloads the page.
                        startActivityForResult(new Intent(this, LoginActivity.class), requestCollectLogin);
                        ActivityAnim.pushLeftInAndOut(APPWebActivity.this);
                    } else {
                        requestingFlags[0] = true;
                        requestingFlags[1] = true;
                        showLoading();
                        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
                        params.put("uid", application.userInfo.uid);
                        params.put("type", "" + webType);
                        params.put("url", currentUrl);
                        params.put("title", webView.getTitle());
                        params.put("detail", collectDesc);
                        // The cached collect state chooses the endpoint: delete when currentUrl is
                        // already collected, add otherwise.
                        if (isCollected(currentUrl)) {
                            HttpClient2.get("https://zapp.apisite.example/v8/center/collect_del", params, 1, this);
                        } else {
                            HttpClient2.get("https://zapp.apisite.example/v8/center/collect_add", params, 0, this);
                        }
                    }
                } else if (rightMode == 104) {
                    // Mode 104 opens route planning with the lat, lng and keyword parsed from the
                    // hospital page's query.
                    Navigator.toRouteActivity(this, routeParams.get("lat"), routeParams.get("lng"), routeParams.get("keyword"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Menu click: closes the popup, then opens the item's link the same way as mode 101.
     */
    final void openRightMenuItem(int arg2) {
        menuPopup.dismiss();
        String link = rightItems.get(arg2).getAreaId();
        if (link.startsWith("zys://")) {
            handleUrl(link, false);
        } else {
            if (!(webView instanceof WebView)) {
                webView.loadUrl(link);
                VdsAgent.loadUrl(webView, link);
            } else {
                WebviewInstrumentation.loadUrl(webView, link);
            }
        }
    }

    /** 返回上一级页面 */
    public boolean getWebGoBack() {
        // Returns true if there was history to go back to. The error layout is hidden and the
        // WebView shown first, because a failed load leaves the WebView hidden.
        if (webView != null && webView.canGoBack()) {
            goingBack = true;
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.goBack();
            String url = webView.getUrl();
            // When the URL reported after going back is one of the site's web-IM pages, a second
            // goBack skips over it as well.
            if (url != null && (url.startsWith("http://webim.mainsite.example") || url.startsWith("https://webim.mainsite.example"))) {
                webView.goBack();
            }
            webView.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /** 协议跳转
     * @param keepActive 需要先登录时是否保留此Activity */
    private boolean handleUrl(String url, boolean keepActive) {
        Logger.e("url = " + url);
        if (url.startsWith("zys://")) {
            // Stored before branching, so that openImChat and openUnitePay can parse the URL
            // later, including after a login.
            this.keepActive = keepActive;
            pendingZysUrl = url;
            if (url.contains("user/login")) {
                if (url.contains("goal_url")) {
                    // Same "goal_url=" offset of 9 as in onCreate; the result is loaded after the
                    // requestLogin result.
                    goalUrl = URLDecoder.decode(url.substring(url.indexOf("goal_url") + 9));
                } else {
                    goalUrl = null;
                }
                Intent loginIntent = new Intent(APPWebActivity.this, LoginActivity.class);
                startActivityForResult(loginIntent, requestLogin);
            } else if (url.contains("img_to_big")) {
                // The text after the first '?' is URL-decoded and passed to PhotoPager.open.
                String s = url.substring(url.indexOf("?") + 1);
                PhotoPager photoPager = new PhotoPager(APPWebActivity.this);
                photoPager.open(URLDecoder.decode(s));
            } else if (url.contains("instant_message/chat")) {
                // The chat needs a login. When signed in, openImChat runs and the link counts as
                // handled. Otherwise pendingStatus records the chat and loginResultListener takes
                // over.
                if (application.loggedIn) {
                    openImChat();
                    return true;
                } else {
                    pendingStatus = statusChat;
                    Navigator.toLogin(this, loginResultListener);
                    return !keepActive;
                }
            } else if (url.contains("personal_center")) {
                // The personal center is tab 3 of MainActivity.
                Intent mainPage = new Intent(APPWebActivity.this, MainActivity.class);
                mainPage.putExtra("tab_pos", 3);
                startActivity(mainPage);
            } else if (url.contains("gototab")) {
                String sub = url.substring(url.indexOf("?") + 1);
                int tabPos = ApkInstaller.string2int(sub);
                Intent intent = new Intent(APPWebActivity.this, MainActivity.class);
                intent.putExtra("tab_pos", tabPos);
                intent.putExtra("fromwebtask", true);
                startActivity(intent);
            } else if ("zys://mother_circle".equals(url)) {
                // On the first visit the preference is still at its default of true and the intro
                // screen opens; later visits go straight to the home screen.
                if (PreferenceStore.make(APPWebActivity.this).getBooleanData("first_enter_mother_circle", true)) {
                    startActivity(new Intent(APPWebActivity.this, com.ts.zys.ui.mother.MotherInfoSetStatusFirstTipActivity.class));
                } else {
                    Navigator.toMotherHome(this);
                }
            } else if ("zys://health_video".equals(url)) {
                Navigator.toVideoHomeActivity(APPWebActivity.this);
            } else if (url.startsWith("zys://health_video_details")) {
                // Expects "type=..&id=.." pairs by position. For "type=ysws&id=12", type is "ysws"
                // and id is "12", which opens video details with kind 2; "zlys" gives kind 3.
                String params = url.substring(url.indexOf("?") + 1);
                String type = params.split("&")[0].split("=")[1];
                String id = params.split("&")[1].split("=")[1];

                if (TextUtils.equals(type, "mhjk")) {
                    // For "mhjk", a third pair holds VideoBean JSON, which plays as a one-item
                    // list. A parse error is ignored and nothing opens.
                    String d = params.split("&")[2].split("=")[1];
                    try {
                        VideoBean item = JSONObject.parseObject(d, VideoBean.class);
                        List<VideoBean> items = new ArrayList<>();
                        items.add(item);
                        Navigator.toVideoPlayerActivity(APPWebActivity.this, items, 4, 0, 0, false);
                    } catch (Exception ex) {
                    }
                } else if (TextUtils.equals(type, "ysws")) {
                    Navigator.toVideoDetailsActivity(APPWebActivity.this, id, 2);
                } else if (TextUtils.equals(type, "zlys")) {
                    Navigator.toVideoDetailsActivity(APPWebActivity.this, id, 3);
                }
            } else if (url.contains("to_drug_category")) {
                String category = url.substring(url.indexOf("?") + 1);
                Navigator.toDrugCategory(this, category);
            } else if (url.contains("refresh_location")) {
                // Starts LocationService so that a fresh location is fetched.
                startService(new Intent(APPWebActivity.this, LocationService.class));
            } else if (url.startsWith("zys://show_right_btn")) {
                try {
                    // The query is URL-decoded into a JSON array of {title, link}. One entry makes
                    // a text button (mode 101) with the title cut to 5 characters, so "Share this"
                    // becomes "Share". More entries show the menu icon (mode 2) and keep only
                    // entries with both fields. An empty array leaves rightMode as onPageStarted
                    // set it.
                    String json = url.substring(url.indexOf("?") + 1);
                    json = URLDecoder.decode(json, "utf-8");
                    Logger.i("show right btn decode = " + json);
                    JSONArray array = new JSONArray(json);
                    int num = array.length();
                    rightItems = new ArrayList<MenuItem>();
                    if (num == 1) {
                        rightMode = 101;
                        org.json.JSONObject item = array.getJSONObject(0);
                        String name = item.optString("title");
                        String link = item.optString("link");
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(link)) {
                            if (name.length() > 5) {
                                name = name.substring(0, 5);
                            }
                            titleRightText.setVisibility(View.VISIBLE);
                            titleRightText.setText(name);
                            titleRightIcon.setVisibility(View.GONE);
                            MenuItem item2 = new MenuItem();
                            item2.setName(name);
                            item2.setAreaId(link);
                            rightItems.add(item2);
                        }
                    } else if (num > 1) {
                        rightMode = 2;
                        titleRightIcon.setVisibility(View.VISIBLE);
                        for (int i = 0; i < num; i++) {
                            org.json.JSONObject item = array.getJSONObject(i);
                            String name = item.optString("title");
                            String link = item.optString("link");
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(link)) {
                                MenuItem item2 = new MenuItem();
                                item2.setName(name);
                                item2.setAreaId(link);
                                rightItems.add(item2);
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (url.contains("enter_chatroom")) {
                // The room id is everything after the last '/'. The link is reported handled so
                // the WebView does not load it.
                String id = url.substring(url.lastIndexOf("/") + 1);
                ChatRoomManager.getInstance().enterChatRoom(APPWebActivity.this, id);
                return true;
            } else if (url.contains("chatroom_history")) {
                if (application.loggedIn) {
                    openChatRoomHistory(url);
                } else {
                    pendingStatus = statusChatRoomHistory;
                    Navigator.toLogin(this, loginResultListener);
                    return !keepActive;
                }
            } else if (url.contains("specified_action")) {
                // When a page is showing and its host fails isTrustedHost, the link is dropped.
                // With no page URL yet (the starting link), it goes ahead.
                if (webView.getUrl() != null && !isTrustedHost(pageHost)) {
                    return true;
                }
                // Kept so that a login detour can replay the same action.
                specifiedActionUrl = url;
                // Format "?package=class&name=value=Type&...". The first pair sets the component;
                // each later triple adds an extra of type String, Bool, Int, Long, Float or
                // Double, so "count=3=Int" adds the int 3. Under need_login, a name of "login"
                // stores the uid under the value, so "login=user_id=String" puts the uid in
                // "user_id". Any parse or start failure shows a toast.
                if (url.contains("need_login")) {
                    if (application.loggedIn) {
                        try {
                            String action = url.substring(url.indexOf("?") + 1);
                            String[] actionArray = action.split("&");

                            Intent specifiedIntent = new Intent();
                            String[] firstAction = actionArray[0].split("=");

                            String activityName = firstAction[0];
                            String activityUrl = firstAction[1];
                            specifiedIntent.setClassName(activityName, activityUrl);
                            if (actionArray.length > 1) {
                                for (int i = 1; i < actionArray.length; i++) {
                                    String[] paramArray = actionArray[i].split("=");
                                    // An extra without a third field throws here, and the whole
                                    // action falls to the catch below.
                                    if ("String".equals(paramArray[2])) {
                                        if ("login".equals(paramArray[0])) {
                                            specifiedIntent.putExtra(paramArray[1], application.userInfo.uid);
                                        } else {
                                            specifiedIntent.putExtra(paramArray[0], paramArray[1]);
                                        }
                                    } else if ("Bool".equals(paramArray[2])) {
                                        specifiedIntent.putExtra(paramArray[0], Boolean.parseBoolean(paramArray[1]));
                                    } else if ("Int".equals(paramArray[2])) {
                                        specifiedIntent.putExtra(paramArray[0], Integer.parseInt(paramArray[1]));
                                    } else if ("Long".equals(paramArray[2])) {
                                        specifiedIntent.putExtra(paramArray[0], Long.parseLong(paramArray[1]));
                                    } else if ("Float".equals(paramArray[2])) {
                                        specifiedIntent.putExtra(paramArray[0], Float.parseFloat(paramArray[1]));
                                    } else if ("Double".equals(paramArray[2])) {
                                        specifiedIntent.putExtra(paramArray[0], Double.parseDouble(paramArray[1]));
                                    }
                                }
                            }

                            startActivity(specifiedIntent);
                            ActivityAnim.pushLeftInAndOut(APPWebActivity.this);
                        } catch (Exception ex) {
                            ToastUtils.showToastLong(APPWebActivity.this, "暂无响应，请稍后重试");
                        }
                    } else {
                        // Not signed in: login starts with requestSpecifiedLogin, and
                        // onActivityResult repeats the same parsing with the uid now available.
                        Intent loginIntent = new Intent(APPWebActivity.this, LoginActivity.class);
                        startActivityForResult(loginIntent, requestSpecifiedLogin);
                        ActivityAnim.pushLeftInAndOut(APPWebActivity.this);
                    }
                } else {
                    try {
                        String action = url.substring(url.indexOf("?") + 1);
                        String[] actionArray = action.split("&");

                        Intent specifiedIntent = new Intent();
                        String[] firstAction = actionArray[0].split("=");

                        String activityName = firstAction[0];
                        String activityUrl = firstAction[1];
                        specifiedIntent.setClassName(activityName, activityUrl);
                        if (actionArray.length > 1) {
                            for (int i = 1; i < actionArray.length; i++) {
                                String[] paramArray = actionArray[i].split("=");
                                if ("String".equals(paramArray[2])) {
                                    specifiedIntent.putExtra(paramArray[0], paramArray[1]);
                                } else if ("Bool".equals(paramArray[2])) {
                                    specifiedIntent.putExtra(paramArray[0], Boolean.parseBoolean(paramArray[1]));
                                } else if ("Int".equals(paramArray[2])) {
                                    specifiedIntent.putExtra(paramArray[0], Integer.parseInt(paramArray[1]));
                                } else if ("Long".equals(paramArray[2])) {
                                    specifiedIntent.putExtra(paramArray[0], Long.parseLong(paramArray[1]));
                                } else if ("Float".equals(paramArray[2])) {
                                    specifiedIntent.putExtra(paramArray[0], Float.parseFloat(paramArray[1]));
                                } else if ("Double".equals(paramArray[2])) {
                                    specifiedIntent.putExtra(paramArray[0], Double.parseDouble(paramArray[1]));
                                }
                            }
                        }

                        startActivity(specifiedIntent);

                        ActivityAnim.pushLeftInAndOut(APPWebActivity.this);
                    } catch (Exception ex) {
                        ToastUtils.showToastLong(APPWebActivity.this, "暂无响应");
                    }
                }
                return true;
            } else if (url.startsWith("zys://share_direct")) {
                // isFastClick drops a second tap in quick succession; the link is still reported
                // handled.
                if (ApkInstaller.isFastClick()) {
                    return true;
                }
                try {
                    // The whole URL is decoded before the JSON after '?' is cut out, so the JSON
                    // may arrive percent-encoded. The share callback is registered before sharing
                    // so the result reaches shareListener.
                    String decode = URLDecoder.decode(url, "utf-8");
                    String json = decode.substring(decode.indexOf("?") + 1);
                    org.json.JSONObject jb = new org.json.JSONObject(json);
                    ShareCallback.getInstance().setShareCallBackListener(shareListener);
                    ShareHelper.getInstance().setShareType(jb.optString("share"));
                    ShareHelper.getInstance().directShare(APPWebActivity.this,
                            jb.optString("link"), jb.optString("title"), jb.optString("intro"), jb.optString("image"));
                } catch (Exception e) {
                    showToast("分享信息获取失败");
                    e.printStackTrace();
                }
            } else if (url.startsWith("zys://share")) {
                if (ApkInstaller.isFastClick()) {
                    return true;
                }
                try {
                    String decode = URLDecoder.decode(url, "utf-8");
                    String json = decode.substring(decode.indexOf("?") + 1);
                    org.json.JSONObject jb = new org.json.JSONObject(json);
                    // The share type from the JSON is forced to "12" after a reading task, or
                    // mapped from "integral" to "13".
                    shareType = jb.optString("type");
                    if (isFromTask) {
                        shareType = "12";
                    } else if ("integral".equals(shareType)) {
                        shareType = "13";
                    }
                    ShareHelper.getInstance().setShareType(jb.optString("share")).showShareDialog(APPWebActivity.this, jb.optString("link"),
                            jb.optString("title"), jb.optString("intro"), jb.optString("image"), shareListener);
                } catch (Exception e) {
                    showToast("分享信息获取失败");
                    e.printStackTrace();
                }
            } else if (url.contains("back_1")) {
                // back_1 takes the same back steps as the back key, while back_all below finishes
                // outright.
                finishWithAnim();
            } else if (url.contains("user/logout")) {
                // Logging out clears the in-memory flag and the stored flag, then broadcasts so
                // other screens can react.
                application.loggedIn = false;
                PreferenceStore.make(getApplicationContext()).setBooleanData("isLogin8", false);
                sendBroadcast(new Intent("intent_action_login_out_for_look_doctor"));
            } else if (url.contains("back_all")) {
                finish();
            } else if (url.contains("nearbydoctor")) {
                Navigator.toNearbyDoctorActivity(this);
            } else if (url.contains("nearbyhospital")) {
                Navigator.toNearbyHospitalActivity(this);
            } else if (url.contains("nearbydrugstore")) {
                Navigator.toNearbyDrugstoreActivity(this);
            } else if (url.startsWith("zys://article")) {
                String keysub = url.substring(url.indexOf("?") + 1);
                Navigator.toScienceActivity(this, keysub);
            } else if (url.contains("freeask")) {
                // The network is checked before the login; without a login, statusFreeAsk resumes
                // the action after sign-in.
                if (!NetworkUtil.isConnected(this)) {
                    showToast("网络异常，请检查网络设置");
                    return true;
                }
                if (!application.loggedIn) {
                    pendingStatus = statusFreeAsk;
                    Navigator.toLogin(this, loginResultListener);
                    return !keepActive;
                }
                Navigator.toFreeAsk(this);
            } else if (url.contains("wx_mini_program")) {
                try {
                    String sub = url.substring(url.indexOf("?") + 1);
                    String path = "";
                    if (application.loggedIn) {
                        // The launched path carries the user's unique id when signed in, and an
                        // empty unique_id otherwise. Failures show a toast and send an analytics
                        // event naming the protocol.
                        path = "/pages/index/index?froms=kswysapp&unique_id=" + application.userInfo.getUnique_id();
                    } else {
                        path = "/pages/index/index?froms=kswysapp&unique_id=";
                    }
                    ShareHelper.getInstance().wxLaunchMiniProgram(APPWebActivity.this, sub, path, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast("无响应");
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("url", "-->zys://wx_mini_program");
                        MobclickAgent.onEvent(this, "v969_appweb_protocol_exception", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (url.contains("fast_ask")) {
                if (!application.loggedIn) {
                    pendingStatus = statusFastAsk;
                    Navigator.toLogin(APPWebActivity.this, loginResultListener);
                    return !keepActive;
                }
                // A URL ending in "____jump" opens fast ask directly; otherwise openFastAsk first
                // checks for an existing group chat.
                if (url.endsWith("____jump")) {
                    Navigator.toFastAsk(APPWebActivity.this, application.userInfo.groupId);
                } else {
                    openFastAsk();
                }
            } else if (url.contains("open_video_chat")) {
                try {
                    // Takes the text from the first "?1" onward, marker included, URL-encodes it
                    // and posts it to mainHandler as jsonData. Without "?1" the substring call
                    // throws, and the catch turns that into a toast and an analytics event.
                    String param = url.substring(url.indexOf("?1"));
                    param = URLEncoder.encode(param, "utf-8");
                    Logger.i("协议 openVideoChat " + param);
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("jsonData", param);
                    msg.setData(b);
                    msg.what = whatOpenVideoChat;
                    mainHandler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast("无响应");
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("url", "-->zys://open_video_chat");
                        MobclickAgent.onEvent(this, "v969_appweb_protocol_exception", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (url.contains("lecture")) {
                Navigator.toLectureHomeActivity(this);
            } else if (url.contains("consultation")) {
                if (!application.loggedIn) {
                    pendingStatus = statusConsultation;
                    Navigator.toLogin(APPWebActivity.this, loginResultListener);
                    return !keepActive;
                }
                // An empty query or "0" opens the list; any other value is treated as the id for
                // the details screen.
                String s = url.substring(url.indexOf("?") + 1);
                if (TextUtils.isEmpty(s) || "0".equals(s)) {
                    Navigator.toFreeAskList(APPWebActivity.this);
                } else {
                    Navigator.toFreeAskDetailsAdvisory(APPWebActivity.this, s);
                }
            } else if (url.contains("advisory_order")) {
                String sub = url.substring(url.indexOf("?") + 1);
                // The order type is parsed before the login check but only used after it passes.
                int type = ApkInstaller.string2int(sub);
                if (!application.loggedIn) {
                    pendingStatus = statusAdvisoryOrder;
                    Navigator.toLogin(APPWebActivity.this, loginResultListener);
                    return !keepActive;
                }
                Navigator.toInterrogationOrder(APPWebActivity.this, type);
            } else if (url.contains("zys://pay_wechat_info")) {
                String eds = url.substring(url.indexOf("?") + 1);
                // The query is decoded with CodecUtil.decodeValue and passed to WxPayManager. The
                // receiver is registered before paying so that the result broadcast is caught.
                // When wxPay returns false, the page is reloaded.
                eds = CodecUtil.decodeValue(eds);
                Logger.i("eds = " + eds);
                if (!receiverRegistered) {
                    LocalBroadcastManager.getInstance(APPWebActivity.this).registerReceiver(payReceiver, new IntentFilter("intent_action_weixin_pay"));
                    receiverRegistered = true;
                }
                boolean result = WxPayManager.getInstance(getApplicationContext()).wxPay(eds);
                if (!result) {
                    webView.reload();
                }
            } else if (url.contains("zys://pay_alipay_info")) {
                String eds = url.substring(url.indexOf("?") + 1);
                // The decoded order string goes to AliPayManager, which reports its result through
                // payHandler.
                eds = CodecUtil.decodeValue(eds);
                Logger.i("eds = " + eds);
                AliPayManager.getInstance(this).pay(eds, payHandler);
            } else if (url.contains("zys://unite_pay")) {
                if (!application.loggedIn) {
                    pendingStatus = statusUnitePay;
                    Navigator.toLogin(APPWebActivity.this, loginResultListener);
                    return !keepActive;
                }
                openUnitePay();
            } else if (url.contains("yunbingli")) {
                if (!application.loggedIn) {
                    pendingStatus = statusYunbingli;
                    Navigator.toLogin(APPWebActivity.this, loginResultListener);
                    return !keepActive;
                }
                // Cloud records need a bound phone; without one, the bind-phone screen opens
                // instead.
                if (application.userInfo.phoneBound) {
                    Navigator.toMyBingLiActivity(this);
                } else {
                    Navigator.toBindPhoneActivity(this);
                }
            } else if (url.contains("saoyisao")) {
                new QrScanner().open(this);
            } else if (url.contains("find")) {
                // This is a broad substring test: any remaining zys URL containing "find" stops
                // here, so the branches below only see URLs without it.
                Navigator.toMoreServiceActivity(this);
            } else if (url.contains("mother_post_details")) {
                // The tid runs from after "tid=" to the next '&' or to the end, so
                // "...?tid=55&x=1" gives "55".
                int tidEnd = url.indexOf("&", url.indexOf("tid="));
                String tid = url.substring(url.indexOf("tid=") + 4, tidEnd < 0 ? url.length() : tidEnd);
                if (!TextUtils.isEmpty(tid)) {
                    // When the mother home screen is not active and the user has been there
                    // before, both screens are started, home first and then the post.
                    if (MotherHomeActivity.isActive) {
                        Navigator.toMotherPostDetails(APPWebActivity.this, tid);
                    } else {
                        if (!PreferenceStore.make(APPWebActivity.this).getBooleanData("first_enter_mother_circle", true)) {
                            Navigator.toMotherHome(this);
                        }
                        Navigator.toMotherPostDetails(APPWebActivity.this, tid);
                    }

                } else {
                    showToast("该文章暂时不能查阅，请稍后重试");
                }
            } else if (url.contains("my_doctor")) {
                if (!application.loggedIn) {
                    pendingStatus = statusMyDoctor;
                    Navigator.toLogin(APPWebActivity.this, loginResultListener);
                    return !keepActive;
                }
                Navigator.toMyDoctors(APPWebActivity.this, application);
            } else if (url.contains("health_archives")) {
                if (!application.loggedIn) {
                    pendingStatus = statusHealthArchives;
                    Navigator.toLogin(APPWebActivity.this, loginResultListener);
                    return !keepActive;
                }
                Navigator.toHealthArchives(this, 1002, null, 0, null);
            } else if (url.contains("my_collection")) {
                if (!application.loggedIn) {
                    pendingStatus = statusMyCollection;
                    Navigator.toLogin(APPWebActivity.this, loginResultListener);
                    return !keepActive;
                }
                Navigator.toMyCollect(this);
            } else if (url.contains("feedback")) {
                Navigator.toFeedBack(this);
            } else if (url.contains("contact_service")) {
                // The dialog is created on first use and reused on later taps.
                if (customerServiceDialog == null) {
                    customerServiceDialog = new ContactServiceDialog(APPWebActivity.this,
                            AppConfig.INSTANCE.getCustomerService(APPWebActivity.this));
                }
                customerServiceDialog.show();
                VdsAgent.showDialog(customerServiceDialog);
            } else if (url.contains("other_setting")) {
                Navigator.toSystemSettings(this);
            } else if (url.contains("zys://my_sum_post")) {
                Navigator.toMySumPost(this, application);
            }
            return true;
        } else if (url.startsWith("tel:")) {
            try {
                // The dial intent opens the dialer with the number filled in; a failure to start
                // is only logged.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
            return true;
        } else if (url.startsWith("sms:")) {
            try {
                // The text after "sms:" becomes an smsto: URI for a compose screen.
                String mobile = url.substring(url.indexOf("sms:") + 4);
                Uri smsToUri = Uri.parse("smsto:" + mobile);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Looks up url in the cached collect list for this uid; signed-out users have no collections.
     * The list is one string joined by "；；". For example "；；a/；；b" splits into "", "a/" and "b":
     * empties are skipped, one trailing '/' is removed, and a prefix match counts, so "a/x"
     * matches "a".
     */
    private boolean isCollected(String url) {
        if (!application.loggedIn) {
            return false;
        }
        String urls = cacheHelper.getStringData("web_collect_url_list" + application.userInfo.uid, "");
        if (TextUtils.isEmpty(urls)) {
            return false;
        } else {
            String[] uarray = urls.split("；；");
            for (String u : uarray) {
                if (!TextUtils.isEmpty(u)) {
                    if (u.endsWith("/")) {
                        u = u.substring(0, u.length() - 1);
                    }
                    if (url.startsWith(u)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /** 是否为本站域名 */
    private static boolean isTrustedHost(String host) {
        // Accepts the two site domains and their subdomains, plus one exact extra host. A null
        // host is rejected, so bridge calls do nothing before any host is known.
        return host != null && (host.equals("mainsite.example") || host.endsWith(".mainsite.example")
                || host.equals("apisite.example") || host.endsWith(".apisite.example")
                || host.equals("mobile.example"));
    }

    private boolean closeCustomView() {
        // Returns true when a full-screen custom view was showing and has now been closed.
        if (chromeClient.myView != null) {
            chromeClient.onHideCustomView();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dispatches returned results. On RESULT_OK, the login codes refresh the user agent and
     * cookies and then load goalUrl or the current page, reload, or replay specifiedActionUrl,
     * while code 188 carries the chosen media. On any other result, a pending file input gets an
     * empty value, and a cancelled requestLogin reloads the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.e("appweb resultCode=" + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == requestMyDoctors) {
                Navigator.toMyDoctors(APPWebActivity.this, application);
            } else if (requestCode == requestLogin) {
                setUserAgent(webView.getSettings());
                syncCookies();

                if (!TextUtils.isEmpty(goalUrl)) {
                    String urljs = appendParams(goalUrl, buildParams(goalUrl));
                    if (!(webView instanceof WebView)) {
                        webView.loadUrl(urljs);
                        VdsAgent.loadUrl(webView, urljs);
                    } else {
                        WebviewInstrumentation.loadUrl(webView, urljs);
                    }
                } else {
                    // With no goalUrl, the current URL is reloaded with parameters rebuilt for the
                    // new login.
                    String urljs = appendParams(webView.getUrl(), buildParams(webView.getUrl()));
                    if (!(webView instanceof WebView)) {
                        webView.loadUrl(urljs);
                        VdsAgent.loadUrl(webView, urljs);
                    } else {
                        WebviewInstrumentation.loadUrl(webView, urljs);
                    }
                }
            } else if (requestCode == requestCollectLogin) {
                // 用户在收藏之前登陆
                setUserAgent(webView.getSettings());
                syncCookies();
                // Reloading requests the page again with the cookies just written.
                webView.reload(); // 重新请求Cookie
            } else if (requestCode == requestSpecifiedLogin) {
                // 用户在访问有登录限制的界面之前登陆
                setUserAgent(webView.getSettings());
                syncCookies();

                try {
                    // Same parsing as the need_login branch of handleUrl; "login" extras now
                    // receive the signed-in uid.
                    String action = specifiedActionUrl.substring(specifiedActionUrl.indexOf("?") + 1);
                    String[] actionArray = action.split("&");

                    Intent specifiedIntent = new Intent();
                    String[] firstAction = actionArray[0].split("=");

                    String activityName = firstAction[0];
                    String activityUrl = firstAction[1];
                    specifiedIntent.setClassName(activityName, activityUrl);
                    if (actionArray.length > 1) {
                        for (int i = 1; i < actionArray.length; i++) {
                            String[] paramArray = actionArray[i].split("=");
                            if ("String".equals(paramArray[2])) {
                                if ("login".equals(paramArray[0])) {
                                    specifiedIntent.putExtra(paramArray[1], application.userInfo.uid);
                                } else {
                                    specifiedIntent.putExtra(paramArray[0], paramArray[1]);
                                }
                            } else if ("Bool".equals(paramArray[2])) {
                                specifiedIntent.putExtra(paramArray[0], Boolean.parseBoolean(paramArray[1]));
                            } else if ("Int".equals(paramArray[2])) {
                                specifiedIntent.putExtra(paramArray[0], Integer.parseInt(paramArray[1]));
                            } else if ("Long".equals(paramArray[2])) {
                                specifiedIntent.putExtra(paramArray[0], Long.parseLong(paramArray[1]));
                            } else if ("Float".equals(paramArray[2])) {
                                specifiedIntent.putExtra(paramArray[0], Float.parseFloat(paramArray[1]));
                            } else if ("Double".equals(paramArray[2])) {
                                specifiedIntent.putExtra(paramArray[0], Double.parseDouble(paramArray[1]));
                            }
                        }
                    }

                    startActivity(specifiedIntent);

                    ActivityAnim.pushLeftInAndOut(APPWebActivity.this);
                } catch (Exception ex) {
                    ToastUtils.showToastLong(getApplicationContext(), "暂无响应，请稍后重试");
                }

            }
            // 以下是从相机和相册打开，上传文件操作
            else if (requestCode == 188) {// 188 选择器返回
                // Only the first selected item is used, and its compressed path is preferred when
                // compression ran.
                List<LocalMedia> picList = SuperPictureSelector.obtainMultipleResult(intent);
                if (picList.size() > 0) {
                    String url = "";
                    if (picList.get(0).isCompressed()) {
                        url = picList.get(0).getCompressPath();
                    } else {
                        url = picList.get(0).getPath();
                    }
                    // Media type 2 (video) is always compressed first within this branch, even
                    // when a file input is pending. The output is written next to the input with a
                    // "compress_" prefix, so "/d/v.mp4" becomes "/d/compress_v.mp4", and
                    // VideoCompressListener continues from there.
                    if (picList.get(0).getMimeType() == 2) {
                        int lindex = url.lastIndexOf("/") + 1;
                        String fileName = url.substring(lindex);
                        String outDir = url.substring(0, lindex);
                        String out = outDir + "compress_" + fileName;

                        Logger.i("time1 = " + System.currentTimeMillis() / 1000);
                        showLoading();

                        VideoCompressor.compressVideoMedium(url, out, new VideoCompressListener(APPWebActivity.this));
                    } else if (fileChooserPending) {
                        // A pending page file input gets the file directly: on API 21 and above as
                        // a file Uri wrapped in an Intent for parseResult, and before that as the
                        // returned Intent's data.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Intent intentData = new Intent();
                            intentData.setData(Uri.fromFile(new File(url)));
                            chromeClient.setOnReceiveValue5(intentData);
                        } else {
                            chromeClient.setOnReceiveValue(intent.getData());
                        }
                    } else if (picList.get(0).getMimeType() == 1) {
                        // Images upload to imageUrl with request code 2. Flag 2 blocks a second
                        // upload until the reply, and handleJson then calls the page's success().
                        if (requestingFlags[2]) {
                            ToastUtils.showToastShort(getApplicationContext(), "图片正在上传，请稍候...");
                        } else {
                            showLoading();
                            requestingFlags[2] = true;
                            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
                            params.put("from", "app");
                            if (application.loggedIn) {
                                params.put("uid", application.userInfo.uid);
                            }
                            params.put("img", new File(url));
                            HttpClient2.post(imageUrl, params, 2, this);
                        }
                    } else if (picList.get(0).getMimeType() == 3) {
                        // Audio uploads with request code 6 under flag 6; the reply goes to the
                        // page's success_audio().
                        if (requestingFlags[6]) {
                            ToastUtils.showToastShort(this, "音频正在上传，请稍候...");
                        } else {
                            showLoading();
                            requestingFlags[6] = true;
                            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
                            if (application.loggedIn) {
                                params.put("uid", application.userInfo.getUid());
                            }
                            params.put("audio", new File(url));
                            HttpClient2.post(imageUrl, params, 6, this);
                        }
                    }
                }
            }
        } else {
            // A cancelled pick still answers the file input's callback; null tells the WebView
            // that nothing was chosen.
            if (requestCode == 188 && fileChooserPending) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    chromeClient.setOnReceiveValue5(null);
                } else {
                    chromeClient.setOnReceiveValue(null);
                }
            }
            if (requestCode == requestLogin) {
                // A cancelled login reloads the page without changing the user agent or cookies.
                webView.reload();
            }
        }
    }

    @Override
    protected void handleJson(int requestCode, String json) {
        // Handles successful replies by request code. Code 0 means added to collections and 1
        // means removed; 2, 3 and 6 pass the upload reply to the page's success, success_video or
        // success_audio inside single quotes; 5 marks the read task as done. A reply of "repeat"
        // means the server already had, or already lacked, the entry.
        super.handleJson(requestCode, json);
        Logger.e("requestcode = " + requestCode);
        if (requestCode == 0) {
            requestingFlags[1] = false;
            if ("repeat".equals(json)) {
                ToastUtils.showToastShort(getApplicationContext(), "已收藏");
            } else {
                ToastUtils.showToastShort(getApplicationContext(), "收藏成功");
            }
            titleRightText.setText("取消收藏");
            // The collected URL is appended to the cached list after the "；；" separator. Removal
            // deletes that same separator-plus-URL text, so both must stay in step with
            // isCollected.
            String cacheNew = cacheHelper.getStringData("web_collect_url_list" + application.userInfo.uid, "") + "；；" + currentUrl;
            Logger.i("收藏成功：" + cacheNew);
            cacheHelper.setStringData("web_collect_url_list" + application.userInfo.uid, cacheNew);
        } else if (requestCode == 1) {
            requestingFlags[0] = false;
            if ("repeat".equals(json)) {
                ToastUtils.showToastShort(APPWebActivity.this, "暂未收藏");
            } else {
                ToastUtils.showToastShort(APPWebActivity.this, "取消收藏成功");
            }
            titleRightText.setText("收藏");
            String cacheNew = cacheHelper.getStringData("web_collect_url_list" + application.userInfo.uid, "").replace("；；" + currentUrl, "");
            cacheHelper.setStringData("web_collect_url_list" + application.userInfo.uid, cacheNew);
        } else if (requestCode == 2) {// 上传图片
            Logger.i("image upload success ---- " + json);
            if (!(webView instanceof WebView)) {
                webView.loadUrl("javascript: success('" + json + "')");
                VdsAgent.loadUrl(webView, "javascript: success('" + json + "')");
            } else {
                WebviewInstrumentation.loadUrl(webView, "javascript: success('" + json + "')");
            }
        } else if (requestCode == 3) {// 上传视频
            if (!(webView instanceof WebView)) {
                webView.loadUrl("javascript: success_video('" + json + "')");
                VdsAgent.loadUrl(webView, "javascript: success_video('" + json + "')");
            } else {
                WebviewInstrumentation.loadUrl(webView, "javascript: success_video('" + json + "')");
            }
        } else if (requestCode == 5) {
            Logger.i("task finish");
        } else if (requestCode == 6) {// 音频上传
            if (!(webView instanceof WebView)) {
                webView.loadUrl("javascript: success_audio('" + json + "')");
                VdsAgent.loadUrl(webView, "javascript: success_audio('" + json + "')");
            } else {
                WebviewInstrumentation.loadUrl(webView, "javascript: success_audio('" + json + "')");
            }
        }
    }

    @Override
    protected void handleResult400(int requestCode, String url) {
        // Handles error replies. Collect requests (codes 0 and 1) release both collect flags;
        // uploads tell the page through jsimg_upload_fail, jsvideo_upload_fail or
        // jsaudio_upload_fail.
        if (requestCode < 2) {
            requestingFlags[0] = false;
            requestingFlags[1] = false;
        } else {
            if (requestCode == 2) {
                if (!(webView instanceof WebView)) {
                    webView.loadUrl("javascript: jsimg_upload_fail()");
                    VdsAgent.loadUrl(webView, "javascript: jsimg_upload_fail()");
                } else {
                    WebviewInstrumentation.loadUrl(webView, "javascript: jsimg_upload_fail()");
                }
            } else if (requestCode == 3) {
                if (!(webView instanceof WebView)) {
                    webView.loadUrl("javascript: jsvideo_upload_fail()");
                    VdsAgent.loadUrl(webView, "javascript: jsvideo_upload_fail()");
                } else {
                    WebviewInstrumentation.loadUrl(webView, "javascript: jsvideo_upload_fail()");
                }
            } else if (requestCode == 6) {
                if (!(webView instanceof WebView)) {
                    webView.loadUrl("javascript: jsaudio_upload_fail()");
                    VdsAgent.loadUrl(webView, "javascript: jsaudio_upload_fail()");
                } else {
                    WebviewInstrumentation.loadUrl(webView, "javascript: jsaudio_upload_fail()");
                }
            }
        }
        // The second argument is shown to the user as the error text.
        ToastUtils.showToastShort(getApplicationContext(), url);
    }

    @Override
    public final void handleNetError(okhttp3.Response call, int requestCode) {
        // Same per-code handling as handleResult400 for requests that never reached the server,
        // followed by a fixed network toast.
        if (requestCode < 2) {
            requestingFlags[0] = false;
            requestingFlags[1] = false;
        } else {
            if (requestCode == 2) {
                if (!(webView instanceof WebView)) {
                    webView.loadUrl("javascript: jsimg_upload_fail()");
                    VdsAgent.loadUrl(webView, "javascript: jsimg_upload_fail()");
                } else {
                    WebviewInstrumentation.loadUrl(webView, "javascript: jsimg_upload_fail()");
                }
            } else if (requestCode == 3) {
                if (!(webView instanceof WebView)) {
                    webView.loadUrl("javascript: jsvideo_upload_fail()");
                    VdsAgent.loadUrl(webView, "javascript: jsvideo_upload_fail()");
                } else {
                    WebviewInstrumentation.loadUrl(webView, "javascript: jsvideo_upload_fail()");
                }
            } else if (requestCode == 6) {
                if (!(webView instanceof WebView)) {
                    webView.loadUrl("javascript: jsaudio_upload_fail()");
                    VdsAgent.loadUrl(webView, "javascript: jsaudio_upload_fail()");
                } else {
                    WebviewInstrumentation.loadUrl(webView, "javascript: jsaudio_upload_fail()");
                }
            }
        }
        ToastUtils.showToastShort(getApplicationContext(), "网络连接失败，请重试");
    }

    /** 显示文件选择器 */
    protected final void showPickerDialog() {
        // Builds the bottom picker dialog once and reuses it; the camera, photos and cancel
        // buttons route back to doClickAction. Labels follow chooserType, and with chooserType 0
        // the labels from the previous request stay.
        if (pictureDialog == null) {
            dialogContentView = layoutInflater.inflate(R.layout.dialog_for_getpic_layout, null);
            cameraButton = (Button) dialogContentView.findViewById(R.id.dialog_for_getpic_btn_camera);
            cameraButton.setOnClickListener(this);
            photosButton = (Button) dialogContentView.findViewById(R.id.dialog_for_getpic_btn_photos);
            photosButton.setOnClickListener(this);
            dialogContentView.findViewById(R.id.dialog_for_getpic_btn_cancle).setOnClickListener(this);
            pictureDialog = new Dialog(APPWebActivity.this, R.style.CustomDialog);
            pictureDialog.setCanceledOnTouchOutside(true);
            pictureDialog.setContentView(dialogContentView);
            Window window = pictureDialog.getWindow();
            // The dismiss listener lets a pending file input receive an empty result when the
            // dialog closes without a pick.
            pictureDialog.setOnDismissListener(dismissListener);
            window.setWindowAnimations(R.style.anim_downup_style);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
        }

        if (chooserType == 1) {
            cameraButton.setText("拍照");
            photosButton.setText("选取本地图片");
        } else if (chooserType == 2) {
            cameraButton.setText("录像");
            photosButton.setText("选取本地视频");
        } else if (chooserType == 3) {
            cameraButton.setText("录音");
            photosButton.setText("选取本地音频文件");
        }
        pictureDialog.show();
        VdsAgent.showDialog(pictureDialog);
    }

    @Override
    protected final void hideKeyboardOnTouch(MotionEvent event) {
        super.hideKeyboardOnTouch(event);
        // Any touch ends the going-back state.
        goingBack = false;
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: the payment receiver, then the shared web-activity count with its
        // cookie cleanup, then the WebView.
        super.onDestroy();
        try {
            if (receiverRegistered && payReceiver != null) {
                LocalBroadcastManager.getInstance(APPWebActivity.this).unregisterReceiver(payReceiver);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        application.webViewCount = application.webViewCount - 1;
        Logger.e("app.countwebivew= " + application.webViewCount);
        // The cookie store is shared by all WebViews in the process, so cookies are wiped only
        // when the last web activity closes.
        if (application.webViewCount <= 0) {
            try {
                CookieSyncManager.createInstance(APPWebActivity.this);
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            if (webView != null) {
                // Child views are removed before destroy() releases the WebView.
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @SuppressWarnings("rawtypes")
    private static String appendParams(String url, com.lzy.okgo.model.HttpParams params) {

        if (params != null) {
            // 将参数拼接到url后
            LinkedHashMap paramList = params.urlParamsMap;
            StringBuilder newurl = new StringBuilder();
            try {
                newurl.append(url);
                if (url.indexOf('&') > 0 || url.indexOf('?') > 0)
                    newurl.append("&");
                else
                    newurl.append("?");
                Iterator it = paramList.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    List<String> values = (List<String>) entry.getValue();
                    String v = URLEncoder.encode(values.get(0), "UTF-8");
                    newurl.append(entry.getKey());
                    newurl.append("=");
                    newurl.append(v);
                    newurl.append("&");
                }

                newurl.deleteCharAt(newurl.length() - 1);
                return newurl.toString();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return url;
            }
        } else {
            return url;
        }
    }

    /**
     * Opens the one-to-one chat described by pendingZysUrl after YunxinUtils confirms the IM
     * login. The path after the chat prefix is id/content/type/title/yizhen, so
     * "12/hi%20there/0/Dr/1" gives account "doc12", content "hi there", title "Dr" and yizhen "1".
     * Type "1" opens the offline-ask screen instead. Either way this activity finishes.
     */
    final void openImChat() {
        if (!YunxinUtils.isYunxinStatusLogined(this)) {
            return;
        }
        String tempUrl = pendingZysUrl.substring("zys://instant_message/chat/".length());
        Logger.i("u=" + tempUrl);
        // The page title is the default chat title; a non-empty fourth segment replaces it.
        String title = webView.getTitle();
        String content = null;
        String yizhen = "0";

        String type = null;
        if (tempUrl.contains("/")) {
            try {
                String[] array = tempUrl.split("/");
                tempUrl = array[0];
                if (array.length > 1) {
                    content = URLDecoder.decode(array[1], "utf-8").trim();
                }
                if (array.length > 2) {
                    type = array[2];
                }
                if (array.length > 3) {
                    if (!TextUtils.isEmpty(array[3])) {
                        title = URLDecoder.decode(array[3], "utf-8");
                    }
                }
                if (array.length > 4) {
                    if (!TextUtils.isEmpty(array[4])) {
                        yizhen = URLDecoder.decode(array[4], "utf-8");
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if ("1".equals(type)) {
            Navigator.toAskOfflineActivity(this);
            finish();
            return;
        }
        Intent intent = new Intent(APPWebActivity.this, ImChatActivity.class);
        tempUrl = "doc" + tempUrl;
        intent.putExtra("account", tempUrl);
        intent.putExtra("content", content);
        intent.putExtra("yizhen", yizhen);
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("type", SessionTypeEnum.P2P);
        startActivity(intent);
        ActivityAnim.pushLeftInAndOut(this);
        finish();
    }

    final void openFastAsk() {
        // Uses the group id cached for this uid. Without one, fast ask opens with the user's
        // groupId. With one, a single message older than now is queried in that team, and
        // MessageListCallback decides what to open.
        String groupId = cacheHelper.getStringData("jswz_groupid_" + application.userInfo.getUid(), null);
        if (TextUtils.isEmpty(groupId)) {
            Navigator.toFastAsk(APPWebActivity.this, application.userInfo.groupId);
        } else {
            IMMessage anchor = MessageBuilder.createEmptyMessage(groupId, SessionTypeEnum.Team, System.currentTimeMillis());
            NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 1, true).setCallback(new MessageListCallback(APPWebActivity.this, groupId));
        }
    }

    /**
     * Returns true when content is JSON with type 0 and data.op holding a JSON string whose key is
     * "end", for example {"type":0,"data":{"op":"{\"key\":\"end\"}"}}. Any other shape, including
     * a missing data object, ends in the catch and returns false.
     */
    static boolean isEndMessage(String content) {
        try {
            Logger.i("appweb getmsgend json = " + content);
            org.json.JSONObject object = new org.json.JSONObject(content);
            int type = object.optInt("type");
            if (type == 0) {
                org.json.JSONObject data = object.optJSONObject("data");
                String op = data.optString("op");
                if (op != null) {
                    data = new org.json.JSONObject(op);
                    String value = data.optString("key");
                    if ("end".equals(value)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    final void openUnitePay() {
        // The query of pendingZysUrl is decoded with CodecUtil.decodeValue into JSON. Its
        // service_type, service_id, restrict and coupon_id go to the merged-payment screen, and
        // optString turns a missing field into "". A parse failure is logged and nothing opens.
        String params = pendingZysUrl.substring(pendingZysUrl.indexOf("?") + 1);
        try {
            String eds = CodecUtil.decodeValue(params);
            Logger.i("eds = " + eds);

            org.json.JSONObject object = new org.json.JSONObject(eds);
            String serviceType = object.optString("service_type");
            String serviceId = object.optString("service_id");
            String restrict = object.optString("restrict");
            String couponId = object.optString("coupon_id");
            Navigator.toUnitePay(this, serviceType, serviceId, restrict, couponId, new UnitePayCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void openChatRoomHistory(String url) {
        try {
            // Network and IM login are checked first. The path after the prefix must be
            // roomid/title/admin/speaker with the title URL-encoded; fewer than four segments
            // throw and are dropped without a message.
            if (!NetworkUtil.isConnected(this)) {
                showToast("网络异常，请检查网络设置");
                return;
            }
            if (!YunxinUtils.isYunxinStatusLogined(this)) {
                return;
            }
            String tempUrl = url.substring("zys://chatroom_history/".length());
            Logger.i("room history u=" + tempUrl);
            String[] array = tempUrl.split("/");
            Intent intent = new Intent(APPWebActivity.this, ChatRoomHistoryActivity.class);
            intent.putExtra("roomid", array[0]);
            intent.putExtra("title", URLDecoder.decode(array[1], "utf-8"));
            intent.putExtra("admin", array[2]);
            intent.putExtra("speaker", array[3]);
            startActivity(intent);
            ActivityAnim.pushLeftInAndOut(this);
        } catch (Exception e1) {
        }
    }

    /** 上报阅读任务完成 */
    void reportReadTask(String taskId) {
        // Flag 5 allows only one report request at a time and only for signed-in users; the reply
        // arrives as request code 5.
        if (!requestingFlags[5] && application.loggedIn) {
            requestingFlags[5] = true;
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("task_id", taskId);
            HttpClient2.post("https://zapp.apisite.example/kuaiwen/activity/read_task", params, 5, this);
        }
    }

    /** 文件选择对话框关闭时，未选择则回传空结果 */
    void onPickerDismissed() {
        // Answers the file input with null only when a request is open and no picker activity was
        // started; pickRequested is then cleared for the next dialog.
        if (fileChooserPending && !pickRequested && chromeClient != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                chromeClient.setOnReceiveValue5(null);
            } else {
                chromeClient.setOnReceiveValue(null);
            }
        }
        pickRequested = false;
    }

    /** 下载并保存图片 */
    void saveImage(String imgUrl) {
        // The file name is the part after the last '/', so ".../a/b.jpg" gives "b.jpg";
        // ImageSaveCallback receives it together with dcimPath.
        Logger.i("savaImg()----imgurl:" + imgUrl);
        if (TextUtils.isEmpty(imgUrl)) {
            showToast("图片保存失败");
            return;
        }
        saveDialog = ProgressDialog.show(this, "请稍等", "正在保存图片...", true);
        String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
        HttpClient2.download(imgUrl, null, new ImageSaveCallback(this, dcimPath, fileName, fileName), 0);
    }

    /** 上传视频 */
    void uploadVideo(String path) {
        // Posts the video file to imageUrl under request code 3. Flag 3 blocks a second upload
        // until the reply, and the reply calls the page's success_video or jsvideo_upload_fail.
        if (requestingFlags[3]) {
            ToastUtils.showToastShort(getApplicationContext(), "视频正在上传，请稍候...");
            return;
        }
        showLoading();
        requestingFlags[3] = true;
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        if (application.loggedIn) {
            params.put("uid", application.userInfo.getUid());
        }
        params.put("from", "app");
        params.put("video", new File(path));
        HttpClient2.post(imageUrl, params, 3, this);
    }

    /** 解析路线参数 */
    void parseRouteParams(String params) {
        // Keeps only pairs with exactly one '=' and a non-empty value, so "lat=1&lng=&a=b=c" keeps
        // just lat. A null input leaves the previous map in place.
        if (params != null) {
            routeParams = new HashMap<>();
            String[] ss = params.split("&");
            if (ss != null) {
                for (int i = 0; i < ss.length; i++) {
                    String[] ss1 = ss[i].split("=");
                    if (ss1.length == 2 && !TextUtils.isEmpty(ss1[1])) {
                        routeParams.put(ss1[0], ss1[1]);
                    }
                }
            }
        }
    }

    /** 打开群聊界面 */
    void openTeamChat(String teamId) {
        // Opens the team chat for teamId with input enabled.
        Intent intent = new Intent(this, ImChatActivity.class);
        intent.putExtra("account", teamId);
        intent.putExtra("type", SessionTypeEnum.Team);
        intent.putExtra("can_input", true);
        startActivity(intent);
    }

    static final boolean isDisabled() {
        // Always returns false.
        return false;
    }

    /**
     * mainHandler message codes. The bridge methods post literal numbers: onClickforImage 3,
     * onClickforVideo 4, onClickforAudio 345, showBigImage 1, share 2, addcomment 7, addcomment_pl
     * 15, checkWechatPay 8, pay_alipay 55 and both pay_wechat overloads 6. A change here must be
     * mirrored there.
     */
    private final int whatShowBigImage = 1;
    private final int whatShare = 2;
    private final int whatUploadVideo = 3;
    private final int whatVideoPick = 4;
    private final int whatAudioPick = 345;
    private final int whatTaskFinish = 5;
    private final int whatPayAlipay = 55;
    private final int whatPayWechat = 6;
    private final int whatAddComment = 7;
    private final int whatCheckWechatPay = 8;
    private final int whatAddCommentPl = 15;
    private final int whatCopyText = 11;
    private final int whatImgBig = 12;
    private final int whatQrCodeScan = 13;
    private final int whatImgSave = 14;

    /**
     * Set in onCreate, before any save request.
     */
    String dcimPath; // 图片保存目录
    private String tmpImageName = "web_image_tmp.jpg";
    private String tmpVideoName = "web_video_tmp.mp4";

    @SuppressLint("HandlerLeak")
    Handler payHandler = new PayResultHandler(this);

    /**
     * Registered on the local broadcast manager for "intent_action_weixin_pay" by the first pay
     * link, and unregistered in onDestroy.
     */
    BroadcastReceiver payReceiver = new WxPayReceiver(this);

    private ShareCallback2 shareListener = new ShareResultListener(this);

    /**
     * Attached to the picker dialog in showPickerDialog.
     */
    private DialogInterface.OnDismissListener dismissListener = new PickerDismissListener(this);

    @SuppressLint("HandlerLeak")
    Handler mainHandler = new WebMessageHandler(this);

    /**
     * Passed to Navigator.toLogin by every login-wait branch of handleUrl, which sets
     * pendingStatus just before handing it over.
     */
    ActivityResultListener loginResultListener = new LoginResultListener(this);

    /**
     * Each row is a white, centered, single-line TextView at 16sp with 24dp side padding and 12dp
     * vertical padding. Views are built fresh on every call without reuse. getItem returns null
     * and getItemId returns 0, so clicks are resolved by position in openRightMenuItem.
     */
    final class MenuAdapter extends BaseAdapter {
        private List<MenuItem> items;
        private AbsListView.LayoutParams itemParams;
        private int textSize;
        private int padding;

        public MenuAdapter(List<MenuItem> items) {
            this.items = items;
            itemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            textSize = 16;
            padding = (int) DensityUtil.dip2px(getApplicationContext(), 12);
        }

        @Override
        public final int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(APPWebActivity.this);
            tv.setLayoutParams(itemParams);
            tv.setTextColor(Color.WHITE);
            tv.setPadding(padding * 2, padding, padding * 2, padding);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(textSize);
            tv.setSingleLine();
            // Names are read from rightItems, which is the same list passed to the constructor in
            // doClickAction.
            tv.setText(rightItems.get(position).getName());
            return tv;
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Handles the page's title, dialogs, geolocation, progress, full-screen views and file inputs.
     * File inputs keep a single-Uri callback for the older openFileChooser overloads and a
     * Uri-array callback for onShowFileChooser; whichever was stored receives the result through
     * setOnReceiveValue or setOnReceiveValue5.
     */
    @SuppressLint("NewApi")
    public class MyWebChromeClient extends WebChromeClient {

        private ValueCallback<Uri> mUploadMessage;
        private ValueCallback<Uri[]> mUploadMessages;
        /**
         * Full-screen view currently swapped in for webView, or null; closeCustomView checks it.
         */
        public View myView = null;
        private CustomViewCallback myCallback = null;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces the intent's title once it arrives.
            titleText.setText(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is granted only to origins whose host passes isTrustedHost, and the
            // decision is not retained.
            callback.invoke(origin, isTrustedHost(Uri.parse(origin).getHost()), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            //使用自定义的dialog
            DialogUtils.showDialog(APPWebActivity.this, "温馨提示", message, "确定", null, new DialogUtils.OnDialogClickListener() {
                @Override
                public void onDialogClick(boolean confirmed) {
                    if (confirmed) {
                        result.confirm();
                    } else {
                        result.cancel();
                    }
                }
            }, false);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Same pattern as the alert, with a cancel button, so the script's confirm() gets true
            // or false.
            DialogUtils.showDialog(APPWebActivity.this, "温馨提示", message, "确定", "取消", new DialogUtils.OnDialogClickListener() {
                @Override
                public void onDialogClick(boolean confirmed) {
                    if (confirmed) {
                        result.confirm();
                    } else {
                        result.cancel();
                    }
                }
            }, false);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // The entered text is returned on confirm, and a cancel still answers the page.
            AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext()).setTitle("温馨提示").setMessage(message);
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            dialog.setView(et).setPositiveButton("确定", new AlertDialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String text = et.getText().toString();
                    result.confirm(text);
                }
            }).setNeutralButton("取消", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            // The key listener consumes every key, so the back key cannot close the prompt.
            dialog.setOnKeyListener(new AlertDialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            AlertDialog alert = dialog.create();
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            alert.show();
            VdsAgent.showDialog(alert);
            return true;
        }

        private Intent createChooserIntent(Intent... intents) {
            // Builds a chooser intent with the given intents as its initial choices and a fixed
            // title.
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, "请选择");
            return chooser;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {// 3.0以下
            // Oldest overload: always asks for images only.
            mUploadMessage = uploadMsg;
            Logger.i("openFileChooser <3.0");
            Logger.i("openFileChooser <3.0  execute");
            fileChooserPending = true;
            chooserType = 1;// 只选择照片
            showPickerDialog();

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {// 3.0--4.0
            // The accept-type prefix sets chooserType: "image/" gives 1, "video/" 2, "audio/" 3,
            // and anything else or null gives 0.
            Logger.i("openFileChooser 3.0--4.0");
            Logger.i("openFileChooser 3.0--4.0 execute");
            fileChooserPending = true;
            if (acceptType != null && acceptType.startsWith("image/")) {
                chooserType = 1;// 只选择照片
            } else if (acceptType != null && acceptType.startsWith("video/")) {
                chooserType = 2;
            } else if (acceptType != null && acceptType.startsWith("audio/")) {
                chooserType = 3;
            } else {
                chooserType = 0;
            }
            mUploadMessage = uploadMsg;
            showPickerDialog();
        }

        // 4.0以上
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Same accept-type mapping; the capture hint is not used.
            Logger.i("openFileChooser 4.0++" + acceptType);
            Logger.i("openFileChooser 4.0++execute" + acceptType);
            fileChooserPending = true;
            if (acceptType != null && acceptType.startsWith("image/")) {
                chooserType = 1;// 只选择照片
            } else if (acceptType != null && acceptType.startsWith("video/")) {
                chooserType = 2;
            } else if (acceptType != null && acceptType.startsWith("audio/")) {
                chooserType = 3;
            } else {
                chooserType = 0;
            }
            mUploadMessage = uploadMsg;
            showPickerDialog();
        }

        // For Android > 5
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Logger.i("openFileChooser 5.0++");
            String acceptType = "image/*";
            if (fileChooserParams.getAcceptTypes() != null) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            }
            fileChooserPending = true;
            Logger.i("openFileChooser 5.0++execute" + acceptType);
            mUploadMessages = filePathCallback;
            if (acceptType != null && acceptType.startsWith("image/")) {
                chooserType = 1;// 只选择照片
            } else if (acceptType != null && acceptType.startsWith("video/")) {
                chooserType = 2;
            } else if (acceptType != null && acceptType.startsWith("audio/")) {
                chooserType = 3;
            } else {
                chooserType = 0;
            }
            showPickerDialog();
            return true;
        }

        public ValueCallback<Uri> getUploadMessage() {
            return mUploadMessage;
        }

        /**
         * API 21+ delivery: parseResult turns the Intent's data into the Uri array, and null
         * reports no selection.
         */
        public void setOnReceiveValue5(Intent intent) {
            if (mUploadMessages != null) {
                if (intent != null) {
                    mUploadMessages.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(RESULT_OK, intent));
                } else {
                    mUploadMessages.onReceiveValue(null);
                }

            }
        }

        public void setOnReceiveValue(Uri uri) {
            // Pre-21 delivery of a single Uri, or null for no selection.
            if (mUploadMessage != null) {
                if (uri != null) {
                    mUploadMessage.onReceiveValue(uri);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            Logger.i("url = " + view.getUrl());
            Logger.i("newProgress = " + newProgress);
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            // For example, progress 50 on a 1080-pixel screen gives a 540-pixel bar.
            params.width = (int) (newProgress / 100.0f * screenWidth);
            progressBar.setLayoutParams(params);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Past 60% of a load that has not failed, the error layout is cleared and the WebView
            // is shown again, which recovers the view after a retry.
            if (!loadFailed && newProgress > 60) {
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

            }
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Swaps the WebView out of its parent for the full-screen view. If a callback is
            // already held, that callback is told its view was hidden and is cleared, and the new
            // view is not attached.
            super.onShowCustomView(view, callback);
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            Logger.d("WidgetChromeClient", "kai debug in showCustomView Ex: " + Thread.currentThread().getId());
            ViewGroup parent = (ViewGroup) webView.getParent();
            Logger.d("WidgetChromeClient", "kai debug Ex: " + parent.getClass().getName());
            parent.removeView(webView);
            parent.addView(view);
            myView = view;
            myCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Puts the WebView back where the custom view was. If that fails, the state is cleared
            // and the WebView goes back one page.
            super.onHideCustomView();
            Logger.d("WidgetChromeClient", "kai debug in hideCustom Ex: " + Thread.currentThread().getId());
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }

                try {
                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    parent.addView(webView);
                    myView = null;
                } catch (Exception e1) {
                    myView = null;
                    webView.goBack();
                }
            }
        }
    }

    /**
     * Methods the page calls on window.zys. Each returns at once unless pageHost passes
     * isTrustedHost, and each hands its work to mainHandler because these calls arrive off the
     * main thread. The onClickfor image, video and audio methods store the decoded upload endpoint
     * in imageUrl before posting.
     */
    public class JavaScriptInterfaceImage {

        @JavascriptInterface
        public void onClickforImage(String imgurl) {
            if (!isTrustedHost(pageHost)) return;
            imageUrl = URLDecoder.decode(imgurl);
            Logger.e("image html call java executed url " + imgurl);
            mainHandler.sendEmptyMessage(3);
        }

        @JavascriptInterface
        public void onClickforVideo(String videoUrl) {
            if (!isTrustedHost(pageHost)) return;
            Logger.e("video html call java executed url " + videoUrl);
            imageUrl = URLDecoder.decode(videoUrl);
            mainHandler.sendEmptyMessage(4);
        }

        @JavascriptInterface
        public void onClickforAudio(String videoUrl) {
            if (!isTrustedHost(pageHost)) return;
            Logger.e("audio html call java executed url " + videoUrl);
            imageUrl = URLDecoder.decode(videoUrl);
            mainHandler.sendEmptyMessage(345);
        }

        @JavascriptInterface
        public void onClickforCollectContent(String content) {
            if (!isTrustedHost(pageHost)) return;
            Logger.i("==>" + content);
            // Stores the description read by the script that updateCollectButton injects; the next
            // collect request sends it.
            collectDesc = content;
        }

        @JavascriptInterface
        public void showBigImage(int curPosition) {
            if (!isTrustedHost(pageHost)) return;
            Message message = new Message();
            // The boxed position travels in msg.obj under code 1.
            message.obj = curPosition;
            message.what = 1;
            mainHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void share(String title, String link, String imgurl) {
            if (!isTrustedHost(pageHost)) return;
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("link", link);
            bundle.putString("imgurl", imgurl);
            message.setData(bundle);
            message.what = 2;
            mainHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void addcomment(String tid) {
            if (!isTrustedHost(pageHost)) return;
            Logger.i("addcomment tid = " + tid);
            Message message = new Message();
            message.obj = tid;
            message.what = 7;
            mainHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void addcomment_pl(String tid) {
            if (!isTrustedHost(pageHost)) return;
            Logger.i("addcomment tid = " + tid);
            Message message = new Message();
            message.obj = tid;
            message.what = 15;
            mainHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void checkWechatPay() {
            // Only posts code 8; the check itself runs in mainHandler.
            if (!isTrustedHost(pageHost)) return;
            Logger.e("checkwechatpay");
            mainHandler.sendEmptyMessage(8);
        }

        @JavascriptInterface
        public void pay_alipay(String outTradeNo, String payInfo) {
            if (!isTrustedHost(pageHost)) return;
            Logger.i("test", "tradeNo = " + outTradeNo + " payInfo = " + payInfo);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("tradeNo", outTradeNo);
            bundle.putString("payInfo", payInfo);
            message.setData(bundle);
            message.what = 55;
            mainHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void pay_wechat(String eds) {
            // Decodes the pay data with CodecUtil.decodeValue here, off the main thread, and posts
            // it as pay_eds under code 6. The two-argument overload posts tradeNo and time under
            // the same code.
            if (!isTrustedHost(pageHost)) return;
            Logger.i("js pay_wechat_info eds = " + eds);
            String encDecode = CodecUtil.decodeValue(eds);
            Logger.i("pay_wechat_info eds decode = " + encDecode);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("pay_eds", encDecode);
            message.setData(bundle);
            message.what = 6;
            mainHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void pay_wechat(String tradeNo, String time) {
            if (!isTrustedHost(pageHost)) return;
            Logger.i("tradeNo = " + tradeNo);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("tradeNo", tradeNo);
            bundle.putString("time", time);
            message.setData(bundle);
            message.what = 6;
            mainHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void openVideoChat(String jsonData, String mobileYunXins) {
            if (!isTrustedHost(pageHost)) return;
            // Repeated taps are dropped with isFastClick before whatOpenVideoChat is posted.
            if (ApkInstaller.isFastClick()) {
                return;
            }
            Logger.i("js openVideoChat " + jsonData);
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("jsonData", jsonData);
            msg.setData(b);
            msg.what = whatOpenVideoChat;
            mainHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void closeVideoChat() {
            if (!isTrustedHost(pageHost)) return;
            Logger.i("js closeVideoChat ");
            Message msg = new Message();
            msg.what = whatCloseVideoChat;
            mainHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void copyText(String text) {
            if (!isTrustedHost(pageHost)) return;
            Logger.i("js copytext :" + text);
            Message msg = new Message();
            msg.what = whatCopyText;
            msg.obj = text;
            mainHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void imgBig(String img_url) {
            if (!isTrustedHost(pageHost)) return;
            Logger.i("js imgBig :" + img_url);
            Message msg = new Message();
            msg.what = whatImgBig;
            msg.obj = img_url;
            mainHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void qrCodeScan() {
            if (!isTrustedHost(pageHost)) return;
            Logger.i("js qrCodeScan ");
            Message msg = new Message();
            msg.what = whatQrCodeScan;
            mainHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void imgSave(String img_url) {
            if (!isTrustedHost(pageHost)) return;
            Logger.i("js imgSave: " + img_url);
            Message msg = new Message();
            msg.what = whatImgSave;
            msg.obj = img_url;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * Decides what each navigation loads, resets and rebuilds the title bar's right-side controls
     * for each page, and shows the error layout on failures. urlPrefixes and platformTags are
     * parallel arrays: the position of the matched prefix picks webType and the ask-button tag.
     */
    @Instrumented
    final class PageWebViewClient extends MAAWebViewClient {

        /**
         * Pages under these prefixes can be collected. Order matters, since the 1-based position
         * becomes webType.
         */
        String[] urlPrefixes = {"http://tbxl.mainsite.example/added/jingyan/detail/", "http://m.mainsite.example/yinshi/wx_shiliao",
                "http://tbxl.mainsite.example/added/jibing/", "http://tbxl.mainsite.example/added/yaopin/detail/"};

        /**
         * Parallel to urlPrefixes; the second prefix has an empty tag, which gives "tel_from=".
         */
        String[] platformTags = {"app_jkjy", "", "app_jbdq", "app_ypdq"};

        @Override
        public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new page clears the previous page's right-side controls and ask button and records
            // its host for the bridge checks; the bar starts at 5% width.
            Logger.i("onPageStarted url=" + url);
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            params.width = (int) (screenWidth * 0.05f);
            progressBar.setLayoutParams(params);
            progressBar.setVisibility(View.VISIBLE);
            loadFailed = false;
            pageHost = Uri.parse(url).getHost();

            rightItems = null;
            rightMode = 0;
            titleRightIcon.setVisibility(View.INVISIBLE);
            titleRightText.setVisibility(View.GONE);
            askButton.setVisibility(View.GONE);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // After a page finishes: title, collect button, the one-time reading-task report, and
            // on hospital detail pages a map button whose route comes from the query.
            super.onPageFinished(view, url);
            Logger.i("onPageFinished url=" + url);
            titleText.setText(view.getTitle());

            updateCollectButton(view, url);// 更新收藏按钮
            if (isWebTask) {
                isWebTask = false;
                isFromTask = true;
                application.webTaskPending = false;
                reportReadTask("11");
            }
            if (url.startsWith("http://m.mainsite.example/hospital/detail?")) {
                titleRightText.setVisibility(View.VISIBLE);
                titleRightIcon.setVisibility(View.GONE);
                titleRightText.setText("地图");
                rightMode = 104;
                String params = url.substring(url.indexOf("?") + 1);
                parseRouteParams(params);
            }
        }

        private void updateCollectButton(WebView view, String url) {
            // Finds the first prefix the URL starts with; i ends as its 1-based position, or -1
            // when none match. A match on the third prefix gives webType 3 and tag
            // platformTags[2]. On a match it shows the collect toggle (mode 103), injects a script
            // that passes the page's meta description to onClickforCollectContent, and shows the
            // ask button.
            int i = 0;
            for (; ; i++) {
                if (i >= urlPrefixes.length) {
                    i = -1;
                    break;
                }
                if (url.startsWith(urlPrefixes[i])) {
                    i++;
                    break;
                }
            }
            webType = i;
            if (i > 0) {
                titleRightText.setVisibility(View.VISIBLE);// 显示收藏按钮
                titleRightIcon.setVisibility(View.GONE);
                rightMode = 103;
                // The button text follows the cached state for currentUrl, not the url argument.
                if (isCollected(currentUrl)) {
                    titleRightText.setText("取消收藏");// 切换收藏状态
                } else {
                    titleRightText.setText("收藏");// 切换收藏状态
                }
                if (!(view instanceof WebView)) {
                    view.loadUrl(
                            "javascript:getCollectDescjs = function(){var ms=document.getElementsByTagName('meta');for(i in ms){if(ms[i].name.toLowerCase()=='description'){return ms[i].content}}return ''};window.zys.onClickforCollectContent(getCollectDescjs());");
                    VdsAgent.loadUrl(view,
                            "javascript:getCollectDescjs = function(){var ms=document.getElementsByTagName('meta');for(i in ms){if(ms[i].name.toLowerCase()=='description'){return ms[i].content}}return ''};window.zys.onClickforCollectContent(getCollectDescjs());");
                } else {
                    WebviewInstrumentation.loadUrl(view,
                            "javascript:getCollectDescjs = function(){var ms=document.getElementsByTagName('meta');for(i in ms){if(ms[i].name.toLowerCase()=='description'){return ms[i].content}}return ''};window.zys.onClickforCollectContent(getCollectDescjs());");
                }
                askButton.setTag("tel_from=" + platformTags[i - 1]);
                // The ask button text comes from the user's find-button setting and falls back to
                // a fixed label.
                if (TextUtils.isEmpty(application.userInfo.getFindBtn())) {
                    askButton.setText("咨询私人医生");
                } else {
                    askButton.setText(application.userInfo.getFindBtn());
                }
                askButton.setVisibility(View.VISIBLE);
            }
        }

        // 可以在这里控制url
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records the URL and then decides: an empty URL or about:blank goes back, handleUrl
            // may consume it, http(s) URLs on the site hosts are loaded again with buildParams
            // parameters, other web hosts load normally, and any other scheme is handed to the
            // system as a view intent.
            currentUrl = new String(url);
            Logger.e("APPWebView", "curUrl = " + currentUrl + "\n" + "isGoback = " + goingBack);

            if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
                getWebGoBack();
                return true;
            }
            if (handleUrl(url, false)) {
                return true;
            }

            if (url.startsWith("http://") || url.startsWith("https://")) {
                String temp = url.substring(url.indexOf("//") + 2);
                int end = temp.indexOf("/");
                if (end > 0) {
                    temp = temp.substring(0, end);
                    // Fragment URLs are loaded as given, as in onCreate, to keep the parameters
                    // out of the fragment.
                    if (url.contains("#")) {
                        if (!(webView instanceof WebView)) {
                            webView.loadUrl(url);
                            VdsAgent.loadUrl(webView, url);
                        } else {
                            WebviewInstrumentation.loadUrl(webView, url);
                        }
                    } else if (temp.contains("apisite.example") || temp.contains("mainsite.example")) {
                        // Returning true after loading the extended URL stops the WebView from
                        // also loading the bare one.
                        String urljs = appendParams(url, buildParams(url));
                        if (!(view instanceof WebView)) {
                            view.loadUrl(urljs);
                            VdsAgent.loadUrl(view, urljs);
                        } else {
                            WebviewInstrumentation.loadUrl(view, urljs);
                        }

                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                try {
                    // The system picks the app for the scheme; a start failure for a URL starting
                    // with "alipay" tells the user to pay on the web page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (url.startsWith("alipay")) {
                        ToastUtils.showToastLong(getApplicationContext(), "暂未安装支付宝客户端，请使用网页支付");
                    }
                }
                return true;
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String content, String failUrl) {
            super.onReceivedError(view, errorCode, content, failUrl);
            Logger.e("onReceivedError errorCode =" + errorCode + "\ncontent=" + content);
            // Marks the load as failed so that onProgressChanged keeps the error layout up, then
            // hides the WebView and the ask button.
            loadFailed = true;
            errorLayout.setVisibility(View.VISIBLE);
            askButton.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }
    }
}
