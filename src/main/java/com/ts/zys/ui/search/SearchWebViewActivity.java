/*
 * Shows a web page in an in-app browser built on MainWebViewActivity and turns taps on
 * custom-scheme links into native screens, dialogs, calls, texts and services. onBeforeLoad reads
 * the intent's link and type and builds homeUrl, adding uuid and openid parameters for whitelisted
 * hosts. loadHomeUrl runs homeUrl through shouldInterceptUrl first, so a custom link given as the
 * start page is also handled natively. Links that need a login start LoginActivity with request
 * code 1, 2 or 3 and keep the pending target in goalUrl or specifiedActionUrl; onActivityResult
 * resumes that target after a successful login. Request code 10 returns a file chooser result to
 * the chrome client, and pageMode, taken from the intent "type", changes the user agent, the title
 * icons and how the chat link behaves.
 */
package com.ts.zys.ui.search;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ts.zys.config.AppConfig;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ixvivel.http.LegacyHttpClient;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.service.UpdateService;
import com.ts.zys.ui.MainTabActivity;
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
import java.util.List;

import org.json.JSONObject;
import com.ts.zys.ui.ask.ChatRecordActivity;
import com.ts.zys.ui.tools.drugnotice.ToolDrugNoticeActivity;
import com.ts.zys.ui.gotodoctor.BMapSearchRouteActivity;
import com.ts.zys.ui.ask.QuestionInforActivity;
import com.ts.zys.ui.search.doctor.DoctorInfoTabActivity;

/**
 * Fills in the parent's hook methods and request callbacks; the fields hold page data from the
 * intent and the state needed to resume an action after login.
 */
public class SearchWebViewActivity extends MainWebViewActivity {
    
    /**
     * 页面类型（intent 中的 type）
     */
    public int pageMode;
    
    /**
     * Sent as "type" in the favourite request; pageUrl and pageTitle are sent as "url" and "title"
     * in the same request.
     */
    int pageType;
    /**
     * Copied from AppConfig in onBeforeLoad.
     */
    int cacheVersion;
    String pageUrl;
    String pageTitle;
    /**
     * Read from ChannelUtils in onBeforeLoad.
     */
    private String channelId;
    /**
     * Page to load after a login started by a "user/login" link (request code 2); null when that
     * link carried no goal_url, in which case the current page is reloaded instead.
     */
    private String goalUrl;
    /**
     * The last specified_action link, replayed by onActivityResult when login request code 3
     * succeeds.
     */
    private String specifiedActionUrl;
    /**
     * Held in a field so the share image loader stays referenced while the image loads.
     */
    private ImageLoader imageRequest;
    
    /**
     * Fallback share image, used when a share link has no JSON share info.
     */
    final String shareLogoUrl = "http://app.health.example/pub/images/share_logo.png";

    /**
     * Request tag 1 is the favourite post made in onMenuItemSelected; a network failure on it gets
     * its own toast, and every other tag is left to the parent.
     */
    @Override
    protected final void onRequestError(int type, int resId) {
        switch (type) {
        case 1:
            ToastUtils2.showError(getApplicationContext(), "网络连接失败，请检测网络");
            break;
        default:
            super.onRequestError(type, resId);
            break;
        }
    }

    @Override
    protected final void onRequestSuccess(int homeType, String json) {
        // Tag 1 means the favourite was saved; other tags go to the parent.
        if (homeType == 1) {
            showToast("收藏成功");
        } else {
            super.onRequestSuccess(homeType, json);
        }
    }
    
    /**
     * In every mode except 4, replaces the user agent with "android <release>;<uuid>;zys
     * <versionName>;<model> zhjkyzYs safari webkit ". When logged in it appends ";uname(<name>);",
     * using the nickname and falling back to the user name if the nickname is empty. Mode 4 keeps
     * the web view's default agent. onActivityResult calls this again after login so pages then
     * see the name.
     */
    @Override
    protected void configureSettings(WebSettings settings) {
    	String userAgent = "== " + settings.getUserAgentString();
        if (pageMode != 4) {
            userAgent = "android " 
                      + Build.VERSION.RELEASE
                      + ";" + application.uuid
                      + ";zys" + " " + AppUtils.getVersionName(getPackageName(), this)
                      + ";" + Build.MODEL +" zhjkyzYs safari webkit ";
            if (application.loggedIn) {
                String uname = application.userInfo.getNickname();
                if (TextUtils.isEmpty(uname)) {
                    uname = application.userInfo.getUserName();
                }
                userAgent += ";uname(" + uname + ");";
            }
            settings.setUserAgentString(userAgent);
        }
    }
    
    @Override
    protected final boolean shouldInterceptUrl(WebView view, String url) {
        boolean handled = false;
        String urlLog = "url = " + url;
        String agentLog = "agent = " + view.getSettings().getUserAgentString();
        
        if (url.startsWith("zys://")) {
            if (url.contains("health_detail")) {
                String id = url.substring(url.lastIndexOf("/")+1);
                view.loadUrl("http://m.askdoc.example/tbxl/gettopicinfo?id="+id);
                handled = true;
            } else if (url.contains("user/login")) {
                if (url.contains("goal_url")) {
                    goalUrl = url.substring(url.indexOf("goal_url")+9);
                } else {
                    goalUrl = null;
                }
                Intent gotoLogin = new Intent(getApplicationContext(), LoginActivity.class);
                // Request code 2 makes onActivityResult reload with fresh parameters after login.
                startActivityForResult(gotoLogin, 2);
                handled = true;
            } else if (url.contains("share")) {
               int i= 0;
               String[] params;
                url = url.substring(6);
                
                params = url.split("/");
                final List<String> list = new ArrayList<String>();
                for(; i < params.length; i++ ) {
                    if (!TextUtils.isEmpty(params[i])) {
                        list.add(params[i]);
                    }
                }
                if (list.size() > 2) {
                    String shareInfor = URLDecoder.decode(list.get(2));
                    try {
                        JSONObject jsonObject = new JSONObject(shareInfor);
                        final String img = jsonObject.optString("img");
                        final String title = jsonObject.optString("title");
                        final String desc = jsonObject.optString("desc");
                        final String link = jsonObject.optString("link");
                        
                        String content = title;
                        if (!TextUtils.isEmpty(desc)) {
                            if (link != null) {
                                // Caps the text so that text plus link fits in 72 characters. With
                                // a 30-character link, "title desc" is cut to 42 characters and
                                // the link is appended. A link of 72 or more characters leaves an
                                // empty prefix, so the content is just the link.
                                int contentLength = 72 - link.length();
                                content = title+" " + desc;
                                if (content.length() > contentLength) {
                                    content = content.substring(0, Math.max(contentLength, 0));
                                }
                                content = content + link;
                            } else {
                                content += " " + desc + " " + link;
                            }
                        } else {
                            // With no description, the content is the title, a space and the link.
                            content += " " + link;
                        }
                        final ShareDialog shareDialog = new ShareDialog(this,
                                4, content, img);
                        
                        // The share image loads through the "img_big" loader into an ImageView
                        // that is not attached to any layout here; ShareImageListener receives the
                        // dialog and the image URL when loading reports back.
                        imageRequest = ImageLoaderManager.getInstance(
                            getApplicationContext()).getLoader("img_big");
                        imageRequest.setListener(new ShareImageListener(this, img, shareDialog));
                        imageRequest.displayImage(new ImageView(this), img);
                        shareDialog.setShareTitle(title);
                        shareDialog.setShareUrl(link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With fewer than three pieces, the current page's title and URL are shared
                    // with the default logo.
                    String link = view.getUrl();
                    String title = view.getTitle();
                    final ShareDialog shareDialog = new ShareDialog(this,
                            4, title + "  " + link, shareLogoUrl);
                    shareDialog.setShareTitle(title);
                    shareDialog.setShareUrl(link);
                }

                handled = true;
            } else if (url.contains("instant_message/chat")) {
                // In mode 4 the consult action finishes this page. Otherwise a logged-in user goes
                // to the chat record screen, and anyone else goes to login with request code 1,
                // which opens the chat record once login succeeds.
                if (pageMode == 4) {
                    // 在线咨询页面
                    onMenuItemSelected(R.id.menu_action_consult);
                } else {
                    if (application.loggedIn) {
                        Intent gotoKefuRecord = new Intent(SearchWebViewActivity.this, ChatRecordActivity.class);
                        startActivity(gotoKefuRecord);
                    } else {
                        Intent gotoLogin = new Intent(SearchWebViewActivity.this, LoginActivity.class);
                        startActivityForResult(gotoLogin, 1);
                    }
                    ActivityTransition.apply(this);
                }
                handled = true;
            } else if (url.contains("disease_detail")) {
                // 疾病
                String id = url.substring(url.lastIndexOf("/")+1);
                // The disease id is the last path segment.
                Intent gotoDiseaseDetail = new Intent(SearchWebViewActivity.this, DiseaseDetailActivityGroup.class);
                gotoDiseaseDetail.putExtra("id", id);
                startActivity(gotoDiseaseDetail);
                handled = true;
            } else if (url.contains("personal_center")) {
                // 切换到个人中心
                if (MainTabActivity.tabRadioGroup != null)
                    MainTabActivity.tabRadioGroup.check(R.id.tab_guanzhu);
                ActivityTransition.apply(this);
                finish();
                handled = true;
            } else if (url.contains("specified_action")) {
            	// 指定跳转
                if (!isPageOnSite(view, homeUrl)) {
                    return true;
                }
                // Saved so request code 3 can replay it after login.
                specifiedActionUrl = url;
                if (url.contains("need_login")) {
                    if (application.loggedIn) {
                    	try {
                            // The query's first pair "package=className" names the activity to
                            // start. Each further pair is "key=value=Type", where Type is String,
                            // Bool, Int, Long, Float or Double; other types are ignored. For
                            // example "id=5=Int&f=true=Bool" adds int extra id 5 and boolean f
                            // true. For String pairs keyed "login", the middle part names the
                            // extra and the user's uid is its value: "login=uid=String" adds extra
                            // "uid" holding the uid.
                            String[] params = url.substring(
                                    url.indexOf("?")+1).split("&");
                            Intent specifiedIntent = new Intent();
                            String param0 = params[0];
                            String[] splitparam = param0.split("=");
                            specifiedIntent.setClassName(splitparam[0], splitparam[1]);
                            if (params.length > 1) {
                                for (int i=1; i<params.length; i++) {
                                    String[] paramPi = params[i].split("=");
                                    if ("String".equals(paramPi[2])) {
                                        if ("login".equals(paramPi[0])) {
                                            specifiedIntent.putExtra(paramPi[1],
                                                    application.userInfo.getUid());
                                        } else {
                                            specifiedIntent.putExtra(paramPi[0],
                                                    paramPi[1]);
                                        }
                                    } else if ("Bool".equals(paramPi[2])) {
                                        specifiedIntent.putExtra(paramPi[0],
                                                Boolean.parseBoolean(paramPi[1]));
                                    } else if ("Int".equals(paramPi[2])) {
                                        specifiedIntent.putExtra(paramPi[0],
                                                Integer.parseInt(paramPi[1]));
                                    } else if ("Long".equals(paramPi[2])) {
                                        specifiedIntent.putExtra(paramPi[0],
                                                Long.parseLong(paramPi[1]));
                                    } else if ("Float".equals(paramPi[2])) {
                                        specifiedIntent.putExtra(paramPi[0],
                                                Float.parseFloat(paramPi[1]));
                                    } else if ("Double".equals(paramPi[2])) {
                                        specifiedIntent.putExtra(paramPi[0],
                                                Double.parseDouble(paramPi[1]));
                                    } 
                                }
                            }
                            startActivity(specifiedIntent);
                            ActivityTransition.apply(this);
                        } catch (Exception e){
                            ToastUtils2.show(this, "暂无响应");
                        }
                    } else {
                        Intent gotoLogin = new Intent(SearchWebViewActivity.this,
                                LoginActivity.class);
                        // Request code 3 replays specifiedActionUrl in onActivityResult once login
                        // succeeds.
                        startActivityForResult(gotoLogin, 3);
                        ActivityTransition.apply(this);
                    }
                } else {
                	try {
                        // Same format as the login branch, except that a "login" key here becomes
                        // an ordinary string extra.
                        String[] params = url.substring(
                                url.indexOf("?")+1).split("&");
                        Intent specifiedIntent = new Intent();
                        String param0 = params[0];
                        
                        String[] splitparam = param0.split("=");
                        specifiedIntent.setClassName(splitparam[0], splitparam[1]);
                        if (params.length > 1) {
                            for (int i=1; i<params.length; i++) {
                                String[] paramPi = params[i].split("=");
                                if ("String".equals(paramPi[2])) {
                                    specifiedIntent.putExtra(paramPi[0], paramPi[1]);
                                } else if ("Bool".equals(paramPi[2])) {
                                    specifiedIntent.putExtra(paramPi[0],
                                            Boolean.parseBoolean(paramPi[1]));
                                } else if ("Int".equals(paramPi[2])) {
                                    specifiedIntent.putExtra(paramPi[0],
                                            Integer.parseInt(paramPi[1]));
                                } else if ("Long".equals(paramPi[2])) {
                                    specifiedIntent.putExtra(paramPi[0],
                                            Long.parseLong(paramPi[1]));
                                } else if ("Float".equals(paramPi[2])) {
                                    specifiedIntent.putExtra(paramPi[0],
                                            Float.parseFloat(paramPi[1]));
                                } else if ("Double".equals(paramPi[2])) {
                                    specifiedIntent.putExtra(paramPi[0],
                                            Double.parseDouble(paramPi[1]));
                                } 
                            }
                        }
                        startActivity(specifiedIntent);
                        ActivityTransition.apply(this);
                    } catch (Exception e){
                        ToastUtils2.show(this, "暂无响应");
                    }
                }
                handled = true;
            } else if (url.contains("back")) {
                // Closes this page.
                finish();
                handled = true;
            } else if (url.contains("homepageview")) {
                // 切换到首页
                if (MainTabActivity.tabRadioGroup != null)
                    MainTabActivity.tabRadioGroup.check(R.id.tab_link);
                finish();
                handled = true;
            } else if (url.contains("question_detail")) {
                // 在线咨询详情
                String id = url.substring(url.lastIndexOf("/")+1);
                Intent gotoQuestionInfor = new Intent(SearchWebViewActivity.this, QuestionInforActivity.class);
                gotoQuestionInfor.putExtra("questionId", id);
                startActivity(gotoQuestionInfor);
                handled = true;
            } else if (url.contains("tool_drug_notice")) {
                // 用药提醒
                Intent gotoDrugNotice = new Intent(SearchWebViewActivity.this, ToolDrugNoticeActivity.class);
                startActivity(gotoDrugNotice);
                ActivityTransition.apply(this);
                handled = true;
            } else if (url.contains("doc_detail")) {
                // 医生详情
                String id = url.substring(url.lastIndexOf("/")+1);
                Intent gotoDoctorDetails = new Intent(SearchWebViewActivity.this, DoctorInfoTabActivity.class);
                gotoDoctorDetails.putExtra("doctorId",id);
                startActivity(gotoDoctorDetails);
                handled = true;
            } else if (url.contains("search")) {
                // 整合搜索
                String keyword = url.substring(url.lastIndexOf("=")+1);
                Intent gotoIntergratedSearch = new Intent(SearchWebViewActivity.this, IntegratedSearchActivity.class);
                gotoIntergratedSearch.putExtra("keyword", URLDecoder.decode(keyword)); 
                startActivity(gotoIntergratedSearch);
                ActivityTransition.apply(this);
                handled = true;
            } else if (url.contains("hospital_map")) {
                // 百度地图搜索路线
                String paramsStr = url.substring(url.lastIndexOf("?")+1);
                String[] hospitalInfos = URLDecoder.decode(paramsStr)
                                                    .split("&");
                Intent gotoBMapRoute = new Intent(SearchWebViewActivity.this, BMapSearchRouteActivity.class);
                gotoBMapRoute.putExtra("type", hospitalInfos[0]);
                gotoBMapRoute.putExtra("hospitalName", hospitalInfos[1]);
                gotoBMapRoute.putExtra("hospitalAddress", hospitalInfos[2]);
                startActivity(gotoBMapRoute);
                ActivityTransition.apply(this);
                handled = true;
            } else if (url.contains("family_doc")) {
                // 家庭医生
                try {
                    // 购买路径
                    String[] urlInfos = url.split("/");
                    String docid = urlInfos[urlInfos.length-1];
                    String path = urlInfos[urlInfos.length-2];
                    Intent gotoDoctorAgreement = new Intent(SearchWebViewActivity.this, DoctorIndexActivity.class);
                    gotoDoctorAgreement.putExtra("docid", docid);
                    gotoDoctorAgreement.putExtra("buy_path", path);
                    startActivity(gotoDoctorAgreement);
                } catch (Exception e) {
                    ToastUtils2.showError(SearchWebViewActivity.this, "抱歉，数据异常");
                }
                handled = true;
            } else if (url.contains("drug_detail")) {
                // 药品详情
                String drugId = url.substring(url.lastIndexOf("/")+1);
                Intent gotoMedicineDetail = new Intent(SearchWebViewActivity.this, SearchMedicineDetailActivity.class);
                gotoMedicineDetail.putExtra("id", drugId); 
                startActivity(gotoMedicineDetail);
                handled = true;
            } else if (url.contains("download")) {
                // 软件升级
                if (!isPageOnSite(view, homeUrl)) {
                    return true;
                }
                // 服务是否执行
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningServiceInfo> list = am
                        .getRunningServices(Integer.MAX_VALUE);
                // If UpdateService already appears among running services, the download is not
                // started again and a toast tells the user it is in progress.
                for (ActivityManager.RunningServiceInfo info : list) {
                    if ("com.ts.zys.service.UpdateService".equals(info.service
                            .getClassName())) {
                        ToastUtils2.show(getApplicationContext(), "正在下载更新");
                        return true;
                    }
                }

                int start = url.lastIndexOf("upgrade");
                start = url.indexOf('/', start) + 1;
                try {
                    String urlPath = URLDecoder.decode(url.substring(start), "UTF-8");
                    String fileName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
                    if (StorageUtils.isSDCardAvailable()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("requestUrl", urlPath);
                        bundle.putString("savePath", ((ZYSApplication)getApplication()).dataDir);
                        bundle.putString("saveName", fileName);
                        Intent updateIntent = new Intent(getApplicationContext(),
                                UpdateService.class);
                        updateIntent.putExtras(bundle);
                        startService(updateIntent);
                    } else {
                        ToastUtils2.showError(SearchWebViewActivity.this, "升级失败，内存卡不可用");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    ToastUtils2.showError(SearchWebViewActivity.this, "升级失败,请重试");
                }
                handled = true;
            }
        } else if (url.startsWith("weixin://")) {
            // 微信
            WeChatHelper.getInstance(this).openAccount("http://weixin.qq.com/r/YOUR_QR_CODE_ID", "example_account");
            handled = true;
        } else if (url.startsWith("tel:")) {
            // 拨打电话
            try {
                Intent gotoCall = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                gotoCall.setAction(Intent.ACTION_DIAL);
                Uri data = Uri.parse(url);
                gotoCall.setData(data);
                startActivity(gotoCall);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handled = true;
        } else if (url.startsWith("sms:")) {
            // 发送短信
            try {
                // Rewrites the scheme so the messaging app gets a recipient: "sms:123" becomes
                // "smsto:123".
                int start = url.indexOf("sms:") + 4;
                Uri uri = Uri.parse("smsto:" + url.substring(start));
                Intent gotoSMS = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(gotoSMS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handled = true;
        }

        return handled;
    }

    @Override
    protected final void initData() {
        // initData is final and only delegates, so subclasses change start-up behaviour by
        // overriding onBeforeLoad instead.
        onBeforeLoad();
    }

    /**
     * Reads the intent before the page loads. The "shouldFinish" extra goes into isLoading, and
     * "type" into pageMode.
     */
    protected void onBeforeLoad() {
        cacheVersion = AppConfig.getInstance(this).cacheVersion;
        channelId = ChannelUtils.getChannelId(this);
        isLoading = getIntent().getBooleanExtra("shouldFinish", false);
        String link = getIntent().getStringExtra("link");
        pageMode = getIntent().getIntExtra("type", 0);
        // Without a link there is nothing to show, so the page finishes after a maintenance toast.
        if (TextUtils.isEmpty(link)) {
            showToast("抱歉，服务器维护中！");
            finish();
        } else {
            // Mode 3 uses the link exactly as given; every other mode passes it through
            // buildUrlParams.
            if (pageMode == 3) {
                homeUrl = link;
            } else {
                homeUrl = LegacyHttpClient.buildUrl(link, buildUrlParams(link));
            }
        }
    }
    
    @Override
    protected final void onRequestFailed(int homeType, String msg) {
        // For the favourite request (tag 1) the server's message is shown directly.
        if (homeType == 1) {
            showToast(msg);
        } else {
            super.onRequestFailed(homeType, msg);
        }
    }

    public final void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * 构建请求参数（uuid、openid 等）
     */
    protected final HttpParams buildUrlParams(final String url) {
    	HttpParams params = new HttpParams();
        if (url != null) {
            boolean addParams = false;

            if (url.contains("http://")) {
                String domain = url.substring(7);
                int indexLine = domain.indexOf("/");
                if (indexLine > 0) {
                    domain = domain.substring(0, indexLine);
                    if (isTrustedHost(domain)) {
                        addParams = true;
                    }
                }
            }
            String shouldAddParams = "addParams = " + addParams;
            
            if (addParams) {
                // 指定域名加上uuid
                if (!(url.contains("?uuid=") || url.contains("&uuid="))) {
                	params.put("uuid", application.uuid);
                }
                
                if (application.loggedIn) {
                    try {
                        // 已登录
                        if (!(url.contains("?openid=") || url.contains("&openid="))) {
                        	// openid is the Base64 of "app" followed by the uid: uid 100 is
                        	// encoded from "app100".
                        	params.put("openid", Base64Util.encode("app"+application.userInfo.getUid()));
                        }
                        if (!(url.contains("?wechat_id=") || url.contains("&wechat_id="))) {
                            params.put("wechat_id", "android");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 未登录
                    CookieSyncManager.createInstance(this);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                }
            }
        }
        return params;
    }

    /**
     * Removes any port, then accepts only the two domains exactly or any subdomain of them.
     * "m.askdoc.example:8080" passes as "m.askdoc.example", while "xaskdoc.example" fails because
     * a subdomain needs the leading dot.
     */
    private static boolean isTrustedHost(String host) {
        if (host == null) {
            return false;
        }
        int portIndex = host.indexOf(':');
        if (portIndex >= 0) {
            host = host.substring(0, portIndex);
        }
        return host.equals("health.example") || host.endsWith(".health.example")
                || host.equals("askdoc.example") || host.endsWith(".askdoc.example");
    }

    protected final void onMenuItemSelected(int itemId) {
        if (itemId == R.id.menu_action_favorite) {
            // 添加收藏
            if (!requestingFlags[1]) {
                requestingFlags[1] = true;
                showLoading();
                HttpParams params = new HttpParams();
                if (application.loggedIn && application.userInfo != null) {
                    // The uid is sent only when a logged-in user's info exists.
                    params.put("uid", application.userInfo.getUid());
                }
                params.put("type", pageType+"");
                params.put("title", pageTitle);
                params.put("url", pageUrl);
                httpClient.post("http://app.health.example/v7/index/collect_add", params, responseHandler, 1);
            }
        } else if (itemId == R.id.menu_action_consult) {
            // 在线咨询页面由咨询聊天（ChatRecordActivity）打开，咨询即回到聊天
            finish();
        }
    }

    @Override
    protected final void initTitle() {
        // The back icon's image is set, but the icon stays invisible.
        titleLeftIcon.setVisibility(View.INVISIBLE);
        titleLeftIcon.setImageResource(R.drawable.ic_title_back);
        titleText.setText(getIntent().getStringExtra("title"));

        // Mode 5 hides the right title icon; every other mode shows it.
        if (pageMode == 5) {
            titleRightIcon.setVisibility(View.GONE);
        } else {
            titleRightIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void setupWebClient() {
        webView.setWebViewClient(new PageWebViewClient(this));
    }
    
    private PageChromeClient chromeHandler;

    @Override
    protected final void initContent() { 
        // Kept in a field because isCustomBackHandled and onActivityResult use it for the
        // full-screen view and the file chooser.
        chromeHandler = new PageChromeClient(this);
        webView.setWebChromeClient(chromeHandler);
    }

    @Override
    protected final void onPageInit() {
        webView.setDownloadListener(new PageDownloadListener(this));
    }
    
    /**
     * Back first leaves a full-screen custom view, if one is showing, and reports the press as
     * handled.
     */
    @Override
    protected final boolean isCustomBackHandled() {
        boolean handled = false;
        if (chromeHandler.customView != null) {
            chromeHandler.onHideCustomView();
            handled = true;
        }
        return handled;
    }

    @Override
    protected final void loadHomeUrl() {
        // When the start URL is handled natively there is no page to show, so the activity
        // finishes. The exception is a login link, where the page stays open for the request code
        // 2 result and then loads goalUrl.
        if (shouldInterceptUrl(webView, homeUrl)) {
            if (!homeUrl.startsWith("zys://user/login")) {
                finish();
            }
        } else {
            super.loadHomeUrl();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // A cancelled chooser (request code 10 without RESULT_OK) is answered with nulls, so the
        // page's pending file callback is still resolved.
        if (requestCode == 10 && resultCode != Activity.RESULT_OK
                && chromeHandler.getFileCallback() != null) {
            chromeHandler.onFileChosen(null, null);
        }
        // Every branch below needs RESULT_OK; a cancelled login leaves the stored target unused.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Rebuilds the user agent so it carries the new login name before opening the chat
                // record.
                configureSettings(webView.getSettings());
                Intent gotoKefuRecord = new Intent(SearchWebViewActivity.this, ChatRecordActivity.class);
                startActivity(gotoKefuRecord);
                ActivityTransition.apply(this);
            } else if (requestCode == 2) {
                configureSettings(webView.getSettings());
                if (!TextUtils.isEmpty(goalUrl)) {
                    // Reloads with fresh parameters, so a now logged-in user gets an openid.
                    String targetUrl = LegacyHttpClient.buildUrl(goalUrl, buildUrlParams(goalUrl));
                    webView.loadUrl(targetUrl);
                } else {
                	String link = LegacyHttpClient.buildUrl(webView.getUrl(), buildUrlParams(webView.getUrl()));
                    webView.loadUrl(link);
                }
            } else if (requestCode == 3) {
                try {
                    // Replays the saved specified_action link with the same format and "login" uid
                    // substitution as shouldInterceptUrl.
                    String[] params = specifiedActionUrl.substring(
                            specifiedActionUrl.indexOf("?")+1).split("&");
                    Intent specifiedIntent = new Intent();
                    String param0 = params[0];
                    String[] splitparam = param0.split("=");
                    specifiedIntent.setClassName(splitparam[0], splitparam[1]);
                    if (params.length > 1) {
                        for (int i1=1; i1<params.length; i1++) {
                            String[] paramPi = params[i1].split("=");
                            if ("String".equals(paramPi[2])) {
                                if ("login".equals(paramPi[0])) {
                                    specifiedIntent.putExtra(paramPi[1], application.userInfo.getUid());
                                } else {
                                    specifiedIntent.putExtra(paramPi[0], paramPi[1]);
                                }
                            } else if ("Bool".equals(paramPi[2])) {
                                specifiedIntent.putExtra(paramPi[0],
                                        Boolean.parseBoolean(paramPi[1]));
                            } else if ("Int".equals(paramPi[2])) {
                                specifiedIntent.putExtra(paramPi[0],
                                        Integer.parseInt(paramPi[1]));
                            } else if ("Long".equals(paramPi[2])) {
                                specifiedIntent.putExtra(paramPi[0],
                                        Long.parseLong(paramPi[1]));
                            } else if ("Float".equals(paramPi[2])) {
                                specifiedIntent.putExtra(paramPi[0],
                                        Float.parseFloat(paramPi[1]));
                            } else if ("Double".equals(paramPi[2])) {
                                specifiedIntent.putExtra(paramPi[0],
                                        Double.parseDouble(paramPi[1]));
                            } 
                        }
                    }
                    startActivity(specifiedIntent);
                    ActivityTransition.apply(this);
                } catch (Exception e) {
                    ToastUtils2.show(this, "暂无响应");
                }
            } else if (requestCode == 10) {
                if (chromeHandler.getFileCallback() == null) {
                    return;
                }
                Uri result = ((i == null) || (resultCode != -1))? null : i.getData();
                if (result != null) {
                    String filePath = result.toString();
                    if( filePath.startsWith( "content:" ) ) {
                        Cursor cursor = this.managedQuery( result, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
                        int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.ImageColumns.DATA );
                        cursor.moveToFirst();
                        filePath = cursor.getString( column_index );
                    } else if( filePath.startsWith( "file://" ) ) {
                        filePath = filePath.replace( "file://", "" );
                    }
                    String imgPath = "filePath = " + filePath;
                    chromeHandler.onFileChosen(result, filePath);
                } else {
                    chromeHandler.onFileChosen(null, null);
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy().
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
