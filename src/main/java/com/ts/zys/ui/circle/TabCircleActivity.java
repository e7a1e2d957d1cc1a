package com.ts.zys.ui.circle;

import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ts.zys.config.AppConfig;
import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ixvivel.http.LegacyHttpClient;
import com.ts.zys.ui.WebDownloadListener;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.service.UpdateService;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.jf.exchange.MainWebViewActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.AppUtils;
import com.ts.zys.utils.ChannelUtils;
import com.ixvivel.libs.tools.StorageUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.codec.Base64Util;
import com.ts.zys.utils.party3.ShareDialog;
import com.ts.zys.utils.party3.wx.WeChatHelper;
import com.ts.zys.ui.search.disease.DiseaseDetailActivityGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;
import com.ts.zys.ui.search.DoctorIndexActivity;
import com.ts.zys.ui.ask.ChatRecordActivity;
import com.ts.zys.ui.search.IntegratedSearchActivity;
import com.ts.zys.ui.search.SearchMedicineDetailActivity;
import com.ts.zys.ui.ask.QuestionInforActivity;
import com.ts.zys.ui.search.doctor.DoctorInfoTabActivity;

public class TabCircleActivity extends MainWebViewActivity {
    boolean isAppScheme = true;
    /**
     * Image used when a share link carries no JSON payload and the current page itself is shared.
     */
    final String shareLogoUrl = "http://static.example/pub/images/share_logo.png";
    /**
     * Base for homeUrl, which gets its query parameters added in initData and onResume, and the
     * site that isPageOnSite must match before specified_action and download links are acted on.
     */
    final String homePage = "http://mobile.example/kuaiwen/tongbingxianglian/index/?from=app";
    int cacheCount;
    /**
     * Kept in a field so onActivityResult can tell a file-chooser result from a login result under
     * request code 1.
     */
    private FileChooserChromeClient chromeClient;
    /**
     * Set to "-1" in initData; shouldKeepHistory compares it with the current uid, stores the new
     * uid, and sets it to null after logout.
     */
    private String lastUserId;
    /**
     * Set by the JSON share branch and cancelled in onNewIntent so a pending share image load is
     * dropped.
     */
    private ImageLoader imageLoader;
    /**
     * Points at the most recently created activity; assigned in onCreate.
     */
    public static TabCircleActivity instance;
    /**
     * The last specified_action link, kept so a successful login under request code 3 can replay
     * it.
     */
    private String pendingUrl;
    private String deviceId;
    /**
     * initData sets 7; value 4 leaves the user agent untouched and sends chat links to the
     * diagnosis tab instead.
     */
    public int pageType;

    /**
     * Builds only the parameters the URL lacks, checking for "?name=" or "&name=". For the home
     * page "…/index/?from=app" uuid is added, and when logged in, openid (Base64 of "app" plus
     * uid) and wechat_id "android" follow. When logged out, all cookies are cleared instead, so
     * the page loads with no session from a previous user.
     */
    private HttpParams buildRequestParams(String str) {
        HttpParams requestParams = new HttpParams();
        if (!(str.contains("?uuid=") || str.contains("&uuid="))) {
            requestParams.put("uuid", this.application.uuid);
        }
        if (this.application.loggedIn) {
            // An exception from the uid lookup or encoding skips the remaining logged-in
            // parameters, but the parameters already added are still returned.
            try {
                if (!(str.contains("?openid=") || str.contains("&openid="))) {
                    requestParams.put("openid", Base64Util.encode("app" + this.application.userInfo.getUid()));
                }
                if (!(str.contains("?wechat_id=") || str.contains("&wechat_id="))) {
                    requestParams.put("wechat_id", "android");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The sync manager is created before CookieManager is used, which older platform
            // versions need before cookies can be cleared.
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeAllCookie();
        }
        return requestParams;
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.imageLoader != null) {
            this.imageLoader.cancel();
        }
    }

    @Override
    protected final void configureSettings(WebSettings webSettings) {
        String userAgent = "== " + webSettings.getUserAgentString();
        if (this.pageType != 4) {
            userAgent = "android " + Build.VERSION.RELEASE + ";" + this.application.uuid + ";zys " + AppUtils.getVersionName(getPackageName(), this) + ";" + Build.MODEL + " zhjkyzYs ";
            if (this.application.loggedIn) {
                String nickname = this.application.userInfo.getNickname();
                // A user with no nickname is shown by the bound mobile number.
                if (TextUtils.isEmpty(nickname)) {
                    nickname = this.application.userInfo.bindMobile;
                }
                userAgent = userAgent + ";" + "uname" + "(" + nickname + ");";
            }
            webSettings.setUserAgentString(userAgent);
        }
    }

    @Override
    protected final boolean shouldInterceptUrl(WebView webView, String url) {
        boolean handled = true;
        String logLine = "url = " + url;
        this.isAppScheme = url.startsWith("zys://");
        Intent intent;
        if (this.isAppScheme) {
            // The topic id is the text after the last slash. Flag 67108864 is
            // FLAG_ACTIVITY_CLEAR_TOP.
            if (url.contains("health_detail")) {
                intent = new Intent().setClassName(getApplicationContext(), "com.ts.zys.ui.search.SearchWebViewActivity");
                intent.addFlags(67108864);
                intent.putExtra("link", "http://mobile.example/tbxl/gettopicinfo?id=" + url.substring(url.lastIndexOf('/') + 1));
                intent.putExtra("title", "话题详情");
                intent.putExtra("type", 7);
                startActivity(intent);
                ActivityTransition.slideIn(getParent());
            } else if (url.contains("user/login")) {
                // Request code 2 makes onActivityResult refresh the user agent and reload whatever
                // the login result was.
                startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 2);
                ActivityTransition.slideIn(getParent());
            } else {
                if (url.contains("share")) {
                    String[] segments = url.substring(6).split("/");
                    ArrayList parts = new ArrayList();
                    for (String segment : segments) {
                        if (!TextUtils.isEmpty(segment)) {
                            parts.add(segment);
                        }
                    }
                    if (parts.size() > 2) {
                        String json = URLDecoder.decode((String) parts.get(2));
                        try {
                            JSONObject shareInfo = new JSONObject(json);
                            String imageUrl = shareInfo.optString("img");
                            String title = shareInfo.optString("title");
                            String desc = shareInfo.optString("desc");
                            String link = shareInfo.optString("link");
                            String shareText;
                            // Worked example: a 30-character link leaves maxLength 42, so a
                            // 50-character "title desc" is cut to 42 and the link is appended
                            // directly, giving 72 characters. A link longer than 72 makes
                            // maxLength negative, and Math.max then leaves only the link.
                            if (TextUtils.isEmpty(desc)) {
                                shareText = title + " " + link;
                            } else if (link != null) {
                                // Shorten title and description so the text with the link fits in 72 characters
                                int maxLength = 72 - link.length();
                                String text = title + " " + desc;
                                if (text.length() > maxLength) {
                                    text = text.substring(0, Math.max(maxLength, 0));
                                }
                                shareText = text + link;
                            } else {
                                shareText = title + " " + desc + " " + link;
                            }
                            ShareDialog shareDialog = new ShareDialog(this, 4, shareText, imageUrl);
                            // The ImageView is only a load target; the loaded image is reported to
                            // ShareImageCallback along with the image URL and the dialog.
                            this.imageLoader = ImageLoaderManager.getInstance(getApplicationContext()).getLoader("img_big");
                            this.imageLoader.setListener(new ShareImageCallback(this, imageUrl, shareDialog));
                            this.imageLoader.displayImage(new ImageView(this), imageUrl);
                            shareDialog.setShareTitle(title);
                            shareDialog.share(link);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With fewer than three segments, the page currently shown is shared with
                        // its title and the fixed logo.
                        String pageUrl = webView.getUrl();
                        String pageTitle = webView.getTitle();
                        ShareDialog pageShareDialog = new ShareDialog(this, 4, pageTitle + "  " + pageUrl, shareLogoUrl);
                        pageShareDialog.setShareTitle(pageTitle);
                        pageShareDialog.share(pageUrl);
                    }
                } else if (url.contains("instant_message/chat")) {
                    // Chat requires login; a logged-out user goes to login under request code 1,
                    // and a successful result then opens the chat records.
                    if (this.pageType == 4) {
                        super.onViewClick(R.id.tabbar_zhengduan);
                    } else {
                        if (this.application.loggedIn) {
                            startActivity(new Intent(this, ChatRecordActivity.class));
                        } else {
                            startActivityForResult(new Intent(this, LoginActivity.class), 1);
                        }
                        ActivityTransition.slideIn(getParent());
                    }
                } else if (url.contains("specified_action")) {
                    // The link is consumed without action unless isPageOnSite accepts the current
                    // page against homePage.
                    if (!isPageOnSite(webView, this.homePage)) {
                        return true;
                    }
                    // Saved before the login check so the request code 3 result can rebuild the
                    // same intent.
                    this.pendingUrl = url;
                    if (url.contains("need_login")) {
                        if (this.application.loggedIn) {
                            try {
                                // Query: package=class, then name=value=Type extras
                                String[] params = url.substring(url.indexOf("?") + 1).split("&");
                                Intent targetIntent = new Intent();
                                String[] component = params[0].split("=");
                                targetIntent.setClassName(component[0], component[1]);
                                if (params.length > 1) {
                                    for (int index = 1; index < params.length; index++) {
                                        String[] param = params[index].split("=");
                                        if ("String".equals(param[2])) {
                                            if ("login".equals(param[0])) {
                                                // For a "login" entry the middle field names the
                                                // extra and its value is the user id, not the text
                                                // in the link.
                                                targetIntent.putExtra(param[1], this.application.userInfo.getUid());
                                            } else {
                                                targetIntent.putExtra(param[0], param[1]);
                                            }
                                        } else if ("Bool".equals(param[2])) {
                                            targetIntent.putExtra(param[0], Boolean.parseBoolean(param[1]));
                                        } else if ("Int".equals(param[2])) {
                                            targetIntent.putExtra(param[0], Integer.parseInt(param[1]));
                                        } else if ("Long".equals(param[2])) {
                                            targetIntent.putExtra(param[0], Long.parseLong(param[1]));
                                        } else if ("Float".equals(param[2])) {
                                            targetIntent.putExtra(param[0], Float.parseFloat(param[1]));
                                        } else if ("Double".equals(param[2])) {
                                            targetIntent.putExtra(param[0], Double.parseDouble(param[1]));
                                        }
                                    }
                                }
                                startActivity(targetIntent);
                                ActivityTransition.slideIn(this);
                            } catch (Exception e) {
                                ToastUtils2.show(this, "暂无响应");
                            }
                        } else {
                            // Request code 3 replays pendingUrl in onActivityResult only when
                            // login returns RESULT_OK.
                            startActivityForResult(new Intent(this, LoginActivity.class), 3);
                            ActivityTransition.slideIn(this);
                        }
                    } else {
                        try {
                            // Same format as the need_login case, but a "login" entry is passed
                            // through as an ordinary string extra.
                            String[] params = url.substring(url.indexOf("?") + 1).split("&");
                            Intent targetIntent = new Intent();
                            String[] component = params[0].split("=");
                            targetIntent.setClassName(component[0], component[1]);
                            if (params.length > 1) {
                                for (int index = 1; index < params.length; index++) {
                                    String[] param = params[index].split("=");
                                    if ("String".equals(param[2])) {
                                        targetIntent.putExtra(param[0], param[1]);
                                    } else if ("Bool".equals(param[2])) {
                                        targetIntent.putExtra(param[0], Boolean.parseBoolean(param[1]));
                                    } else if ("Int".equals(param[2])) {
                                        targetIntent.putExtra(param[0], Integer.parseInt(param[1]));
                                    } else if ("Long".equals(param[2])) {
                                        targetIntent.putExtra(param[0], Long.parseLong(param[1]));
                                    } else if ("Float".equals(param[2])) {
                                        targetIntent.putExtra(param[0], Float.parseFloat(param[1]));
                                    } else if ("Double".equals(param[2])) {
                                        targetIntent.putExtra(param[0], Double.parseDouble(param[1]));
                                    }
                                }
                            }
                            startActivity(targetIntent);
                            ActivityTransition.slideIn(this);
                        } catch (Exception e) {
                            ToastUtils2.show(this, "暂无响应");
                        }
                    }
                } else if (url.contains("disease_detail")) {
                    // The id is everything after the last slash, including any query text.
                    String diseaseId = url.substring(url.lastIndexOf('/') + 1);
                    Intent diseaseIntent = new Intent(this, DiseaseDetailActivityGroup.class);
                    diseaseIntent.putExtra("id", diseaseId);
                    startActivity(diseaseIntent);
                    ActivityTransition.slideIn(getParent());
                } else if (url.contains("question_detail")) {
                    String questionId = url.substring(url.lastIndexOf('/') + 1);
                    Intent questionIntent = new Intent(this, QuestionInforActivity.class);
                    questionIntent.putExtra("questionId", questionId);
                    startActivity(questionIntent);
                    ActivityTransition.slideIn(getParent());
                } else if (url.contains("doc_detail")) {
                    // Unlike the sibling branches, this one opens without the slide-in transition.
                    String doctorId = url.substring(url.lastIndexOf('/') + 1);
                    intent = new Intent(this, DoctorInfoTabActivity.class);
                    intent.putExtra("doctorId", doctorId);
                    startActivity(intent);
                } else if (url.contains("search")) {
                    intent = new Intent(this, IntegratedSearchActivity.class);
                    // The keyword is the decoded text after the last '=' in the link.
                    intent.putExtra("keyword", URLDecoder.decode(url.substring(url.lastIndexOf('=') + 1)));
                    startActivity(intent);
                    ActivityTransition.slideIn(getParent());
                } else if (url.contains("family_doc")) {
                    try {
                        // The last two path segments are read: "…/family_doc/pay/123" gives docid
                        // "123" and buy_path "pay". A failure shows an error toast.
                        String[] pathParts = url.split("/");
                        String docId = pathParts[pathParts.length - 1];
                        String buyPath = pathParts[pathParts.length - 2];
                        intent = new Intent(this, DoctorIndexActivity.class);
                        intent.putExtra("docid", docId);
                        intent.putExtra("buy_path", buyPath);
                        startActivity(intent);
                        ActivityTransition.slideIn(getParent());
                    } catch (Exception e) {
                        ToastUtils2.showError(this, "抱歉，数据异常");
                    }
                } else if (url.contains("drug_detail")) {
                    String drugId = url.substring(url.lastIndexOf('/') + 1);
                    intent = new Intent(this, SearchMedicineDetailActivity.class);
                    intent.putExtra("id", drugId);
                    startActivity(intent);
                    ActivityTransition.slideIn(getParent());
                } else if (url.contains("download")) {
                    if (!isPageOnSite(webView, this.homePage)) {
                        return true;
                    }
                    // "activity" is the activity-manager service; if UpdateService is already
                    // running, a toast is shown and no second download starts.
                    Iterator it = ((ActivityManager) getSystemService("activity")).getRunningServices(Integer.MAX_VALUE).iterator();
                    while (it.hasNext()) {
                        if ("com.ts.zys.service.UpdateService".equals(((ActivityManager.RunningServiceInfo) it.next()).service.getClassName())) {
                            ToastUtils2.show(getApplicationContext(), "正在下载更新");
                            return true;
                        }
                    }
                    // The encoded download address follows the segment after "upgrade"
                    String encodedUrl = url.substring(url.indexOf('/', url.lastIndexOf("upgrade")) + 1);
                    try {
                        String downloadUrl = URLDecoder.decode(encodedUrl, "UTF-8");
                        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
                        // The download is started only when external storage is available;
                        // UpdateService receives the URL, the application's download path and the
                        // file name in a bundle.
                        if (StorageUtils.isSDCardAvailable()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("requestUrl", downloadUrl);
                            bundle.putString("savePath", ((ZYSApplication) getApplication()).downloadPath);
                            bundle.putString("saveName", fileName);
                            Intent serviceIntent = new Intent(getApplicationContext(), UpdateService.class);
                            serviceIntent.putExtras(bundle);
                            startService(serviceIntent);
                        } else {
                            ToastUtils2.showError(getApplicationContext(), "升级失败，内存卡不可用");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        ToastUtils2.showError(getApplicationContext(), "升级失败,请重试");
                    }
                } else {
                    return false;
                }
            }
            return true;
        }
        if (url.startsWith("weixin://")) {
            WeChatHelper.getInstance(this).openAccount("http://weixin.qq.com/r/EXAMPLE_QR_CODE", "example_account");
        } else if (url.startsWith("tel:")) {
            try {
                Intent dialIntent = new Intent();
                // DIAL only fills in the dialer with the number; the user still places the call.
                dialIntent.setAction("android.intent.action.DIAL");
                dialIntent.setData(Uri.parse(url));
                startActivity(dialIntent);
                ActivityTransition.slideIn(getParent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("sms:")) {
            try {
                // "sms:123" becomes "smsto:123" so SENDTO opens a message to that number.
                startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4))));
                ActivityTransition.slideIn(getParent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected final void initData() {
        this.cacheCount = AppConfig.getInstance(this).cacheVersion;
        this.deviceId = ChannelUtils.getChannel(this);
        // The "shouldFinish" extra is stored in isLoading; it defaults to false.
        this.isLoading = getIntent().getBooleanExtra("shouldFinish", false);
        this.homeUrl = this.homePage;
        this.pageType = 7;
        this.homeUrl = LegacyHttpClient.buildUrl(this.homeUrl, buildRequestParams(this.homeUrl));
        this.lastUserId = "-1";
    }

    public final void setTitleText(String str) {
        this.titleText.setText(str);
    }

    @Override
    protected final void onSetupComplete() {
        // 4 is INVISIBLE, which keeps the button's space, and 8 is GONE.
        this.backButton.setVisibility(4);
        this.homeButton.setVisibility(4);
        this.backButton.setOnClickListener(this);
        this.titleText.setText("同病相连");
        this.shareButton.setVisibility(8);
    }

    // Returns false when another user has logged in, so the page gets reloaded
    @Override
    protected final boolean shouldKeepHistory() {
        // Example: lastUserId "-1" with user "42" logged in stores "42" and returns false. The
        // next resume with "42" returns true. A logout sets null and defers once to super. A later
        // login as "7" returns false again.
        boolean keep = true;
        if (this.application.loggedIn) {
            if (!this.application.userInfo.getUid().equals(this.lastUserId)) {
                this.lastUserId = this.application.userInfo.getUid();
                keep = false;
            }
        } else if (this.lastUserId != null) {
            this.lastUserId = null;
            keep = super.shouldKeepHistory();
        }
        return keep;
    }

    @Override
    protected final void setupWebClient() {
        this.webView.setWebViewClient(new WebViewClientImpl(this));
    }

    @Override
    protected final void initContent() {
        // Also held in chromeClient so upload state can be checked when a result arrives.
        this.chromeClient = new FileChooserChromeClient(this);
        this.webView.setWebChromeClient(this.chromeClient);
    }

    @Override
    protected final void onPageInit() {
        this.webView.setDownloadListener(new WebDownloadListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && this.chromeClient.getUploadMessage() == null && resultCode == RESULT_OK) {
            // The user agent is refreshed before chat opens so later page loads carry the new
            // name.
            configureSettings(this.webView.getSettings());
            startActivity(new Intent(this, ChatRecordActivity.class));
            ActivityTransition.slideIn(getParent());
        } else if (requestCode == 2) {
            configureSettings(this.webView.getSettings());
            webView.reload();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            try {
                String[] params = this.pendingUrl.substring(this.pendingUrl.indexOf("?") + 1).split("&");
                Intent targetIntent = new Intent();
                String[] component = params[0].split("=");
                targetIntent.setClassName(component[0], component[1]);
                if (params.length > 1) {
                    for (int index = 1; index < params.length; index++) {
                        String[] param = params[index].split("=");
                        if ("String".equals(param[2])) {
                            if ("login".equals(param[0])) {
                                targetIntent.putExtra(param[1], this.application.userInfo.getUid());
                            } else {
                                targetIntent.putExtra(param[0], param[1]);
                            }
                        } else if ("Bool".equals(param[2])) {
                            targetIntent.putExtra(param[0], Boolean.parseBoolean(param[1]));
                        } else if ("Int".equals(param[2])) {
                            targetIntent.putExtra(param[0], Integer.parseInt(param[1]));
                        } else if ("Long".equals(param[2])) {
                            targetIntent.putExtra(param[0], Long.parseLong(param[1]));
                        } else if ("Float".equals(param[2])) {
                            targetIntent.putExtra(param[0], Float.parseFloat(param[1]));
                        } else if ("Double".equals(param[2])) {
                            targetIntent.putExtra(param[0], Double.parseDouble(param[1]));
                        }
                    }
                }
                startActivity(targetIntent);
                ActivityTransition.slideIn(this);
            } catch (Exception e) {
                ToastUtils2.show(this, "暂无响应");
            }
        } else if (requestCode == 1 && this.chromeClient.getUploadMessage() != null) {
            // -1 is RESULT_OK. A cancelled choice passes a null uri and an empty path, so the
            // chooser is still answered.
            Uri uri = (data == null || resultCode != -1) ? null : data.getData();
            String path = "";
            if (uri != null) {
                path = uri.toString();
                if (path.startsWith("content:")) {
                    Cursor cursor = managedQuery(uri, new String[]{"_data"}, null, null, null);
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                    cursor.moveToFirst();
                    path = cursor.getString(columnIndexOrThrow);
                } else if (path.startsWith("file://")) {
                    path = path.replace("file://", "");
                }
            }
            this.chromeClient.onFileChosen(uri, path);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base class tears the activity down.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a user change, the home URL is rebuilt with fresh parameters. When logged out, this
        // also clears cookies again through buildRequestParams.
        if (!shouldKeepHistory()) {
            this.homeUrl = LegacyHttpClient.buildUrl(this.homePage, buildRequestParams(this.homePage));
            this.webView.loadUrl(this.homeUrl);
        }
    }
}
