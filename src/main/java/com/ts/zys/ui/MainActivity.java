/*
 * Runs the app's home screen: five tab fragments are hosted by FragmentTabs and switched through a
 * BottomNavigator, under a title bar with an unread badge and a per-tab pop-up ad. NetEase NIM
 * observers and a set of local and system broadcasts feed badge refreshes, system notifications,
 * IM re-login and tab resets. The launch intent and each new intent carry a "tab_pos" code that
 * selects a tab, or routes a deep link, a route URL or a pushed web link. An optional voice
 * wake-up engine and a one-time highlight guide run on top. Shared state lives in ZYSApplication
 * fields (loggedIn, userInfo, chatRoomStarted) and in PreferenceStore keys.
 */
package com.ts.zys.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.RotateDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.notification.NotificationBuilder;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.NetworkUtil;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.RecordUtils;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ts.zys.ActivityView;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.UserInfo2;
import com.ts.zys.bean.findhealth.ScienceClass;
import com.ts.zys.bean.menu.MenuBean;
import com.ts.zys.config.AppConfig;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.index.MessageActivity;
import com.ts.zys.ui.message.MessageFragment;
import com.ts.zys.ui.message.MotherNoticeActivity;
import com.ts.zys.ui.smartdoctor.SmartListenerDialog;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.QrScanner;
import com.ts.zys.utils.VersionChecker;
import com.ts.zys.utils.YunxinUtils;
import com.ts.zys.utils.AppUtils;
import com.ts.zys.utils.voice.VoiceRecognizer;
import com.ts.zys.utils.speech.wakeup.WakeUpEngine;
import com.ts.zys.utils.speech.wakeup.WakeUpListener;
import com.ts.zys.utils.speech.wakeup.WakeUpResult;
import com.ts.zys.utils.tab.BottomNavigator;
import com.ts.zys.utils.tab.FragmentTabs;
import com.ts.zys.utils.tab.TabAdapter;
import com.ts.zys.views.DKDragView;
import com.ts.zys.views.HighLightGuideView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as an ActivityView, so code holding it through that interface can show or hide the
 * loading dialog, show toasts and ask whether it is closing.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, ActivityView {
    ZYSApplication app;
    PreferenceStore prefs;
    TextView newNumberText;
    /**
     * Gates the spinner loop in messageHandler; dismissLoading clears it, which stops the loop at
     * its next tick.
     */
    boolean isLoading;
    private View scienceNewView;
    RotateDrawable loadingDrawable;
    private Dialog loadingDialog;
    private BottomNavigator bottomNavigator;
    private FragmentTabs tabController;
    private ViewStub adStub;
    ViewGroup adView;
    JImageView adImage;
    View statusView;
    private View titleLayout;
    private ImageView smartDoctorIcon;
    public LinearLayout menuLayout;
    WakeUpEngine wakeUpEngine;
    private HighLightGuideView guideView;
    /**
     * Stays false until onPostResume has synced the bottom bar with tabController. handleIntent
     * resets it, so the next onPostResume re-syncs after a tab was set directly on the controller.
     */
    private boolean tabSelected;
    private WakeUpHandler wakeUpHandler;
    /**
     * Set by loadGlobalAd from the stored ad list for the current tab and kept until the next
     * match. The ad click handler and openGlobalAd both read it.
     */
    private String adLink;
    String adImageUrl;
    DKDragView adDragView;
    /**
     * handleRouteUrl stores the latest route URL here before acting on it.
     */
    String pendingScheme;
    /**
     * True between onResume and onPause; checkNetworkState shows its toast only while this is
     * true.
     */
    boolean isForeground = true;

    int currentTab = 0;

    /**
     * Receives wake-up engine results on the main thread. It holds the activity only through a
     * WeakReference, so a message still queued does not keep a destroyed activity alive; messages
     * that arrive after the activity is collected are dropped.
     */
    private static final class WakeUpHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        WakeUpHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Codes 7002 and 7004 are only logged; these are message codes from the
                    // wake-up listener, unrelated to the request codes used in onActivityResult.
                    case 7002:
                        Logger.i("停止唤醒服务");
                        break;
                    case 7001:
                        // On a successful wake-up msg.obj is a WakeUpResult. The listening dialog
                        // is anchored on bottom tab view 2 and is skipped whenever
                        // ClickUtils.invalidClickInterval(2000) returns true.
                        WakeUpResult result = (WakeUpResult) msg.obj;
                        Logger.object(result);
                        Logger.i(result.getWord() + "唤醒成功");
                        if (!ClickUtils.invalidClickInterval(2000)) {
                            SmartListenerDialog.showDialog(activity, activity.bottomNavigator.getTabView(2));
                        }
                        break;
                    case 7004:
                        Logger.i("唤醒出错");
                        Logger.object((WakeUpResult) msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * The index in this array equals the tab position. switchTab and onPostResume pass the entry
     * to loadGlobalAd as the "cls" key of the stored ad list, and switchTab indexes it directly,
     * so positions must stay within 0 to 4.
     */
    private String[] tabFragmentClasses = new String[]{
            "com.ts.zys.ui.tabfragment.IndexFragment",
            "com.ts.zys.ui.tabfragment.ScienceFragment",
            "com.ts.zys.ui.tabfragment.MyAdvisoryFragment",
            "com.ts.zys.ui.tabfragment.DiscoverFragment",
            "com.ts.zys.ui.tabfragment.IFragment"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_layout);
        app = (ZYSApplication) getApplication();
        // Marks the application as having a live home screen; onDestroy clears the flag and the
        // matching "isAppAlived" preference.
        app.ready = true;
        prefs = PreferenceStore.make(this);
        prefs.setBooleanData("isAppAlived", true);
        tabSelected = false;
        scienceNewView = findViewById(R.id.act_main_tab_science_new);
        newNumberText = (TextView) findViewById(R.id.act_main_title_new_number);
        titleLayout = findViewById(R.id.act_main_title_layout);
        statusView = findViewById(R.id.act_main_status_view);
        findViewById(R.id.act_main_iv_right).setOnClickListener(this);
        findViewById(R.id.act_main_title_qr).setOnClickListener(this);
        findViewById(R.id.act_main_title_tv_search).setOnClickListener(this);
        smartDoctorIcon = (ImageView) findViewById(R.id.act_main_title_smart_doctor);
        smartDoctorIcon.setOnClickListener(this);

        MenuBean menuBean = AppConfig.INSTANCE.getMenu(this);
        // The tab controller has to exist before the BottomNavigator, which is built on it, and
        // before handleIntent at the end of onCreate, which sets its position. Its onCreate is
        // handed the saved state.
        tabController = new FragmentTabs(getSupportFragmentManager(), new TabAdapter(menuBean), R.id.act_main_layout_container);
        tabController.setDefaultPosition(0);
        tabController.onCreate(savedInstanceState);

        adStub = (ViewStub) findViewById(R.id.base_global_ad);
        menuLayout = (LinearLayout) findViewById(R.id.act_main_layout_menu);
        bottomNavigator = new BottomNavigator(menuLayout, tabController);
        // Only onSelected acts. Every bottom-tab tap goes through switchTab with animation, and
        // the login and data checks there can cancel the switch.
        bottomNavigator.setOnBottomNavigatorViewItemClickListener(new BottomNavigator.OnBottomNavigatorViewItemClickListener() {
            @Override
            public void onItemClick(View v) {
            }

            @Override
            public void onReselected(int position) {
            }

            @Override
            public void onPreselected(int position) {

            }

            @Override
            public boolean onSelected(int position) {
                switchTab(position, true);
                return true;
            }
        });
        // When the remote menu config supplies a tab bar name, it replaces the label of tab view
        // 3; the cast requires that view to be a TextView.
        if (menuBean != null && menuBean.getTabbar() != null) {
            if (ObjectUtils.noEmpty(menuBean.getTabbar().getName())) {
                TextView doctorTextView = (TextView) bottomNavigator.getTabView(3);
                doctorTextView.setText(menuBean.getTabbar().getName());
            }
        }
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);

        // The first four actions are registered on the in-process LocalBroadcastManager and the
        // rest with the system, so a sender must use the matching channel. The connectivity action
        // is a system broadcast. onDestroy unregisters the same receiver from both channels.
        LocalBroadcastManager.getInstance(this).registerReceiver(appReceiver, new IntentFilter("intent_action_wakeup_button_toogle"));
        LocalBroadcastManager.getInstance(this).registerReceiver(appReceiver, new IntentFilter("intent_app_background_changed"));
        LocalBroadcastManager.getInstance(this).registerReceiver(appReceiver, new IntentFilter("intent_app_gio_launcher"));
        LocalBroadcastManager.getInstance(this).registerReceiver(appReceiver, new IntentFilter("intent_action_advisory_msgnew_changed"));
        registerReceiver(appReceiver, new IntentFilter("intent_action_login_for_look_doctor"));
        registerReceiver(appReceiver, new IntentFilter("intent_action_login_tab_newnumber_for_look_doctor"));
        registerReceiver(appReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(appReceiver, new IntentFilter("intent_action_login_out_for_look_doctor"));
        registerReceiver(appReceiver, new IntentFilter("intent_action_location_for_look_doctor"));
        registerReceiver(appReceiver, new IntentFilter("intent_action_login_tab_changed_for_look_doctor"));
        registerReceiver(appReceiver, new IntentFilter("intent_action_imlogin_success"));
        registerReceiver(appReceiver, new IntentFilter("intent_action_del_contact"));
        registerReceiver(appReceiver, new IntentFilter("intent_action_askmsg_newnotify_clicked"));
        // Passing true registers the NIM observers. onDestroy passes false with the same instances
        // to remove them.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);

        // Wake-up starts only when RecordUtils reports state 1 and the "robot_alarM_toggle"
        // preference (default on) is set. The broadcast receiver applies the same rule when the
        // toggle changes.
        if (RecordUtils.getRecordState() == 1 && prefs.getBooleanData("robot_alarM_toggle", true)) {
            startWakeUp();
        }

        VersionChecker.check(this);
        if (app.loggedIn) {
            checkNewNumber();
        }
        // An "adLink" extra opens that page in the in-app web view before the intent's tab code is
        // handled.
        String adlink = getIntent().getStringExtra("adLink");
        if (!TextUtils.isEmpty(adlink)) {
            Navigator.toAPPWeb(this, adlink, "详情");
        }
        VoiceRecognizer.Holder.INSTANCE.getInstance().init(this);
        // Intent routing runs last, after the tab controller, receivers and observers are ready,
        // because its branches rely on them.
        handleIntent(getIntent());
        new NotificationBuilder(this).clearAll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Routes by "tab_pos" (default 0). Codes below 4 set the tab directly on tabController, which
     * skips the login and data checks in switchTab, and clear tabSelected so onPostResume re-syncs
     * the bottom bar. Code 20 treats the intent data as a deep link, 22 as a route URL, and 31 or
     * 32 open the "link" extra as a web page. Code 5 and all other values do nothing. Exceptions,
     * such as missing intent data, are printed and swallowed.
     */
    private void handleIntent(Intent intent) {
        int t = intent.getIntExtra("tab_pos", 0);
        Logger.i("newintent t = " + t);
        if (t < 4) {
            tabSelected = false;
            tabController.setCurrentPosition(t);
            // Only tab 1 copies "fromwebtask" into app.chatRoomStarted; switchTab clears the flag
            // whenever another tab is chosen.
            if (t == 1) {
                app.chatRoomStarted = intent.getBooleanExtra("fromwebtask", false);
            }
        } else if (t == 5) {
        } else if (t == 20) {
            try {
                String deep = intent.getData().toString();
                Logger.e("deep newintent：" + deep);
                handleDeepLink(deep);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (t == 22) {
            try {
                String action = intent.getData().toString();
                Logger.e(action);
                handleRouteUrl(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (t == 31 || t == 32) {
            try {
                // The stored link for push messages that arrived while logged out is cleared
                // before the link from this intent is opened.
                PreferenceStore.make(this).setStringData("unlogin_pushmsg_notify_link", null);
                Intent intentweb = new Intent(this, APPWebActivity.class);
                String link = intent.getStringExtra("link");
                intentweb.putExtra("title", "详情");
                intentweb.putExtra("link", link);
                startActivity(intentweb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-animated switchTab, used by login callbacks. The same checks apply, so a user who is
     * still logged out is sent to login again.
     */
    final void selectTab(int position) {
        switchTab(position, false);
    }

    /**
     * Inflates the ad stub on first use. A ViewStub can be inflated only once, so later calls
     * reuse adView, and the caller sets the image and visibility. Nothing happens while the
     * activity is finishing. The drag view's content starts at screen height minus the status bar;
     * resetAdDragViewSize later adjusts it to the current status view.
     */
    protected final void showGlobalAd() {
        if (isFinishing()) {
            return;
        }
        if (adView == null) {
            adView = (ViewGroup) adStub.inflate();
            adImage = (JImageView) adView.findViewById(R.id.page_iv_ad);
            adDragView = (DKDragView) adView.findViewById(R.id.page_dkview_ad);
            ScreenMetrics metrics = ScreenMetrics.getInstance(this);
            // The status bar height is looked up by name among the platform's "android" dimension
            // resources.
            int statusBarHeight = getResources().getDimensionPixelSize(
                    getResources().getIdentifier("status_bar_height", "dimen", "android"));
            int h = metrics.screenHeight - statusBarHeight;
            adDragView.setContentWH(metrics.screenWidth, h);
            adDragView.setOnDragViewClickListener(new DKDragView.onDragViewClickListener() {
                @Override
                public void onClick(int which) {
                    // A tap on the content opens the ad only when adLink is set, and logs a Umeng
                    // click event carrying img and link. A tap anywhere else hides the whole ad
                    // layer without clearing adLink.
                    if (which == DKDragView.VIEW_CONTENT) {
                        if (adLink != null) {
                            openGlobalAd();
                            Map<String, String> map = new HashMap<String, String>(2);
                            if (!TextUtils.isEmpty(adImageUrl)) {
                                map.put("img", adImageUrl);
                            }
                            if (adLink != null) {
                                map.put("link", adLink);
                            }
                            MobclickAgent.onEvent(MainActivity.this, "yue_kong_app_ad_click", map);
                        }
                    } else {
                        adView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    protected final void openGlobalAd() {
        // The GrowingIO event records which activity class showed the ad. Any tracking failure is
        // ignored so that navigation to adLink still happens.
        try {
            JSONObject obj = new JSONObject();
            obj.put("global_ad_page_name", getClass().getName());
            GrowingIO.getInstance().track("v969_global_ad", obj);
        } catch (Exception e) {
        }
        Navigator.toAPPWeb(this, adLink, null);
    }

    /**
     * Asks NIM asynchronously for recent contacts and sums their unread counts into the title
     * badge. For example, contacts with 40, 50 and 20 unread give 110, shown as "99+". A sum of 0
     * hides the badge and a negative sum shows "0". Failures and exceptions leave the badge
     * unchanged. The receivers and the message observer call this after anything that can change
     * unread counts.
     */
    public void checkNewNumber() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                int unread = 0;
                for (RecentContact contact : recentContacts) {
                    unread += contact.getUnreadCount();
                }
                if (unread == 0) {
                    newNumberText.setVisibility(View.GONE);
                } else {
                    newNumberText.setVisibility(View.VISIBLE);
                    if (unread < 0) {
                        newNumberText.setText("0");
                    } else if (unread > 99) {
                        newNumberText.setText("99+");
                    } else {
                        newNumberText.setText(unread + "");
                    }
                }
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    /**
     * Decides whether a custom message is kept: the message observer deletes it from chat history
     * when this returns false. Only type 0 with a "data" object is examined. "data.op" is itself a
     * JSON string, and its "key" of end, delay, cancel_timing, evaluate or recomment_doctor keeps
     * the message. Otherwise a "tip" object keeps it only when its "for" text contains "app" plus
     * the current uid, and without a tip a non-empty "ask_tid" keeps it. Any parse error returns
     * false.
     */
    private boolean handleCustomMsg(String account, String customMsgContent) {
        try {
            Logger.i("main custom msg = " + customMsgContent);
            JSONObject obj = new JSONObject(customMsgContent);
            int type = obj.optInt("type");
            if (type == 0) {
                JSONObject data = obj.optJSONObject("data");
                String op = data.optString("op");
                if (!TextUtils.isEmpty(op)) {
                    JSONObject opobj = new JSONObject(op);
                    String key = opobj.optString("key");
                    if ("end".equals(key) || "delay".equals(key) || "cancel_timing".equals(key) || "evaluate".equals(key) || "recomment_doctor".equals(key)) {
                        return true;
                    }
                }
                JSONObject tipobj = data.optJSONObject("tip");
                if (tipobj != null) {
                    String forString = tipobj.optString("for");
                    return forString != null && forString.contains("app" + app.userInfo.uid);
                } else {
                    String tid = data.optString("ask_tid");
                    if (!TextUtils.isEmpty(tid)) {
                        // For the ext_pushdata_ask account the tid joins a per-user list stored
                        // under "asked_ids_uid_<uid>", each id wrapped in '#', so a plain contains
                        // check skips duplicates. For example, stored "#7#" plus tid 42 gives
                        // "#7##42#", and 42 again leaves it unchanged.
                        if (account.toLowerCase(Locale.getDefault()).equals("ext_pushdata_ask")) {
                            String oldIds = PreferenceStore.make(this).getStringData("asked_ids_uid_" + app.userInfo.getUid(), "");
                            if (!oldIds.contains("#" + tid + "#")) {
                                oldIds += "#" + tid + "#";
                            }
                            PreferenceStore.make(this).setStringData("asked_ids_uid_" + app.userInfo.getUid(), oldIds);
                        }
                        // Every non-empty tid triggers this local broadcast, which this activity's
                        // receiver answers with a badge refresh.
                        Intent abc = new Intent("intent_action_advisory_msgnew_changed");
                        abc.putExtra("tid", tid);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(abc);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When the application has no preInstallInfo yet, this builds one from the current version
     * code and the UMENG_CHANNEL manifest meta value. That value fills two fields, and 1 is the
     * last argument.
     */
    Runnable startupTask = new Runnable() {
        public void run() {
            if (app.preInstallInfo == null) {
                String meta = AppUtils.getMeta(MainActivity.this, "UMENG_CHANNEL");
                app.preInstallInfo = new PreInstallInfo(AppUtils.getCurrentVersionCode(MainActivity.this), meta, meta, 1);
            }
        }
    };

    /**
     * Looks up the ad for a fragment class in the JSON array stored under "global_ads_info", where
     * each entry holds "cls", "img" and "link". A raw substring test for "cls":"<class>" runs
     * first, so calls for tabs without an ad skip JSON parsing; it matches only when the stored
     * text has no spaces around the colon. The first entry whose cls matches sets adImageUrl and
     * adLink.
     */
    private void loadGlobalAd(String cls) {
        String globalAdInfo;
        Logger.i("getClass().getName() = " + getClass().getName());
        String clsKey = "\"cls\":\"" + cls + "\"";
        Logger.i("cls = " + clsKey);
        globalAdInfo = prefs.getStringData("global_ads_info", null);
        Logger.i("globalAdInfo = " + globalAdInfo);
        if (globalAdInfo != null && globalAdInfo.contains(clsKey)) {
            try {
                JSONArray ary = new JSONArray(globalAdInfo);
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject obj = ary.getJSONObject(i);
                    if (cls.equals(obj.optString("cls"))) {
                        adImageUrl = obj.optString("img");
                        adLink = obj.optString("link");
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The ad appears only when both image and link are non-empty. After 300 ms the posted
            // task inflates the stub if needed, sizes the drag view to the current status view,
            // loads the image and logs a Umeng show event.
            if (!TextUtils.isEmpty(adImageUrl) && !TextUtils.isEmpty(adLink)) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showGlobalAd();
                        // The drag view is still null when showGlobalAd returned early because the
                        // activity is finishing.
                        if (adDragView == null) {
                            return;
                        }
                        resetAdDragViewSize();
                        adImage.hold(0).loadImage(adImageUrl);
                        adDragView.setVisibility(View.VISIBLE);
                        Map<String, String> map = new HashMap<String, String>(2);
                        map.put("img", adImageUrl);
                        map.put("link", adLink);
                        MobclickAgent.onEvent(MainActivity.this, "yue_kong_app_ad_show", map);
                    }
                }, 300);
                return;
            }
        } else if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Central tab change, used by bottom-bar taps and login callbacks. Tab 1 needs a non-empty
     * science class list stored as JSON under "science_class"; otherwise a toast is shown and
     * nothing changes. Tab 2 always needs login, and tab 3 needs it only when the menu config's
     * tab bar has check_user set. In those cases the user is sent to login with a callback that
     * retries the switch, and the method returns.
     */
    private void switchTab(int position, boolean isAnimate) {
        if (position == 1) {
            String sc = prefs.getStringData("science_class", "");
            List<ScienceClass> scienceClasses = com.alibaba.fastjson.JSONArray.parseArray(sc, ScienceClass.class);
            if (ObjectUtils.isEmptyList(scienceClasses)) {
                ToastUtils.showToastShort(this, "数据还未初始化完成，无法进行切换。");
                return;
            }
        }
        // Choosing any tab other than 1 clears chatRoomStarted; handleIntent sets it only for tab
        // 1.
        if (1 != position) {
            app.chatRoomStarted = false;
        }
        if (!app.loggedIn && position == 2) {
            Navigator.toLogin(this, new MineLoginHandler() {
                @Override
                public void perform(UserInfo2 userInfo) {
                    selectTab(2);
                }
            });
            return;
        } else if (position == 3) {
            if (!app.loggedIn) {
                MenuBean menuBean = AppConfig.INSTANCE.getMenu(this);
                if (menuBean != null && menuBean.getTabbar() != null && menuBean.getTabbar().isCheck_user()) {
                    Navigator.toLogin(this, new MineLoginHandler() {

                        @Override
                        public void perform(UserInfo2 userInfo) {
                            switchTab(3, false);
                        }
                    });
                    return;
                }
            }
        }
        // Header rules: tab 3 hides the title bar but keeps the status spacer, tab 4 hides both,
        // and other tabs restore both when the title was hidden. These are set before
        // loadGlobalAd, whose delayed task sizes the ad from the statusView visibility at that
        // moment.
        if (position == 3) {
            titleLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
        } else if (position == 4) {
            titleLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
        } else {
            if (titleLayout.getVisibility() == View.GONE) {
                titleLayout.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
            }
        }
        loadGlobalAd(tabFragmentClasses[position]);
        bottomNavigator.select(position, isAnimate);
        Map<String, String> map = new HashMap<String, String>(2);
        // The Umeng tab event is labelled with the adapter's tag for the chosen position.
        map.put("type", tabController.getAdapter().getTag(position));
        MobclickAgent.onEvent(MainActivity.this, "v952_tab_click", map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Logger.e("----------main onResume==========");
        isForeground = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isForeground = false;
    }

    /**
     * Main-thread handler that the online-status observer uses to show the kick-out dialog on the
     * UI thread.
     */
    Handler handler = new Handler();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (guideView == null || !guideView.isShow()) {
                DialogUtils.showDialog(MainActivity.this, "确定要退出应用吗?", "确定", "取消", new DialogUtils.ConfirmDialogHandler() {

                    @Override
                    public void performConfirm(View v) {
                        onExitConfirmed(v);
                    }
                });
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    final void onExitConfirmed(View view) {
        // Only the OK button of the prompt dialog leads to exit.
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            finishAllActivities();
        }
    }

    private void finishAllActivities() {
        // Sends the system-wide "jky_finishall" broadcast to any receivers listening for that
        // action, then finishes this activity.
        Intent n = new Intent("jky_finishall");
        MainActivity.this.sendBroadcast(n);
        finish();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every return to the home screen once its fragments resume, so the application's
        // advisory message check repeats each time.
        app.checkMyAdvisoryNewMsgNumber();
        Logger.i("----onResumeFragments");
    }

    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Wake-up toggle: this acts only when RecordUtils reports state 1, starting or
            // stopping the engine to match the stored toggle.
            if ("intent_action_wakeup_button_toogle".equals(action)) {
                if (RecordUtils.getRecordState() == 1) {
                    if (prefs.getBooleanData("robot_alarM_toggle", true)) {
                        startWakeUp();
                    } else {
                        stopWakeUp();
                    }
                }
            } else if ("intent_app_background_changed".equals(action)) {
                if (app.inBackground) {
                    app.reachEnd = false;
                }
            } else if ("intent_app_gio_launcher".equals(action)) {
                try {
                    JSONObject obj = new JSONObject();
                    // The launch event carries the device-local date formatted as yyyyMMdd;
                    // tracking failures are ignored.
                    obj.put("dev_ymd", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis()));
                    GrowingIO.getInstance().track("dev_app_launcher", obj);
                } catch (Exception e) {
                }
            } else if ("intent_action_advisory_msgnew_changed".equals(action) || "intent_action_askmsg_newnotify_clicked".equals(action)) {
                checkNewNumber();
            } else if ("intent_action_login_for_look_doctor".equals(action)) {
                if (app.loggedIn) {
                    checkNewNumber();
                }
            } else if ("intent_action_login_out_for_look_doctor".equals(action)) {
                checkNewNumber();
            } else if ("intent_action_login_tab_newnumber_for_look_doctor".equals(action)) {
                // For logged-out users this falls back to tab 0 directly on the controller,
                // unchecks tab 2, sets the header by hand because switchTab is bypassed, and opens
                // login with a callback that selects tab 2.
                if (!app.loggedIn) {
                    try {
                        app.chatRoomStarted = false;
                        bottomNavigator.getTabCheckedView(2).setChecked(false);
                        tabController.setCurrentPosition(0);
                        titleLayout.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Navigator.toLogin(MainActivity.this, new MineLoginHandler() {
                        @Override
                        public void perform(UserInfo2 userInfo) {
                            selectTab(2);
                        }
                    });
                    titleLayout.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                }
            } else if ("intent_action_login_tab_changed_for_look_doctor".equals(action)) {
                // Same fallback to tab 0 as above, but without login and whatever the login state.
                try {
                    tabController.setCurrentPosition(0);
                    bottomNavigator.getTabCheckedView(2).setChecked(false);
                    titleLayout.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("intent_action_imlogin_success".equals(action)) {
                checkNewNumber();
            } else if ("intent_action_del_contact".equals(action)) {
                checkNewNumber();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // On a connectivity change, a toast appears if the device is offline and the
                // activity is in the foreground. IM login is retried only for logged-in users when
                // YunxinUtils reports a retry is due, a flag the online-status observer sets on
                // NET_BROKEN.
                checkNetworkState();
                if (YunxinUtils.isRetryConnectionForNetwrk(context) && app.loggedIn) {
                    YunxinUtils.imLogin(context);
                }
            }

        }
    };

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == 0) {
                    if (isLoading) {
                        // Each tick adds 625 to the level modulo 1000 and reschedules itself in 15
                        // ms. Starting from 0 the levels run 625, 250, 875, 500, 125, 750, 375, 0,
                        // repeating every eight ticks.
                        loadingDrawable.setLevel((loadingDrawable.getLevel() + 625) % 1000);
                        messageHandler.sendEmptyMessageDelayed(0, 15);
                    }
                } else if (msg.what == 2) {
                    Intent n = new Intent();
                    n.setClass(MainActivity.this, MessageActivity.class);
                    MainActivity.this.startActivity(n);
                } else {
                    if (msg.what == 1) {
                        if (newNumberText != null) {
                            final Map<String, String> map = (Map<String, String>) msg.obj;
                            if (!TextUtils.isEmpty(map.get("number"))) {
                                // This uses the same badge rules as checkNewNumber: a missing
                                // value or 0 hides the badge, a negative value shows "0", and
                                // anything above 99 shows "99+".
                                int unReadNoticeNumber = ApkInstaller.string2int(map.get("number"));
                                int unReadNumber = 0;
                                unReadNumber = unReadNoticeNumber;
                                if (unReadNumber == 0) {
                                    newNumberText.setVisibility(View.GONE);
                                } else {
                                    newNumberText.setVisibility(View.VISIBLE);
                                    if (unReadNumber < 0) {
                                        newNumberText.setText("0");
                                    } else {
                                        if (unReadNumber > 99) {
                                            newNumberText.setText("99+");
                                        } else {
                                            newNumberText.setText(unReadNumber + "");
                                        }
                                    }
                                }
                            } else {
                                newNumberText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        // For states where the SDK will not log in by itself, only KICKOUT acts: a non-cancelable
        // dialog, posted to the main thread, sends the user to login. Other states maintain
        // YunxinUtils.retryConnectionForNetwrk: NET_BROKEN sets it, CONNECTING and UNLOGIN leave
        // it as it is, and any other state clears it. As a result the connectivity receiver
        // re-logs in only after a broken network.
        public void onEvent(final StatusCode code) {
            Logger.e("main onlinestatus " + code);
            if (code.wontAutoLogin()) {
                if (code == StatusCode.KICKOUT) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Dialog dialog = DialogUtils.showDialog(MainActivity.this, "您的账号已在另一台设备上登录，由于您的账号只允许在一台设备上登录，故您无法继续使用本设备访问。如果需要再次登录，请重新登录。", "重新登录", new DialogUtils.DialogHandler() {
                                @Override
                                public void performConfirm() {
                                    Navigator.toLogin(MainActivity.this);
                                    handler.removeCallbacks(null);
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                        }
                    });
                }
            } else {
                if (code == StatusCode.NET_BROKEN) {
                    YunxinUtils.retryConnectionForNetwrk = true;
                } else if (code != StatusCode.CONNECTING && code != StatusCode.UNLOGIN) {
                    YunxinUtils.retryConnectionForNetwrk = false;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Reverses onCreate: it clears app.ready and "isAppAlived", releases the wake-up engine
        // and voice recognizer, and removes the NIM observers and both receiver registrations. The
        // observers and receivers sit in separate try blocks, so a failure in one does not skip
        // the other.
        super.onDestroy();
        app.ready = false;
        prefs.setBooleanData("isAppAlived", false);
        stopWakeUp();
        VoiceRecognizer.Holder.INSTANCE.getInstance().release();
        try {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
            handler.removeCallbacks(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(appReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(appReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowScienceNew(boolean isShow) {
        if (isShow) {
            scienceNewView.setVisibility(View.VISIBLE);
        } else {
            scienceNewView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles two formats. A link starting with "growing" is URL-decoded, and the JSON object
     * after "custom_params" is read up to the next '&' or the end; for example
     * "...custom_params={"type":"news"}&x=1" yields {"type":"news"}. Its type and link go to
     * handleHomeAction. Any other link has its query read, and a web page is chosen by a page-type
     * keyword found anywhere in the link.
     */
    private void handleDeepLink(String deep) {
        if (deep == null) {
            return;
        }
        if (deep.startsWith("growing")) {
            try {
                deep = URLDecoder.decode(deep, "utf-8");
                Logger.e("deep：uri decode：" + deep);
                // The offset 14 skips the 13 letters of "custom_params" and the one separator
                // character after them, normally '='.
                int b = deep.indexOf("custom_params") + 14;
                int e = deep.indexOf("&", b);
                Logger.e("deep：uri decode idx2：" + e);
                String params = deep.substring(b, e < 0 ? deep.length() : e);
                Logger.e("deep：uri decode params：" + params);
                JSONObject obj = new JSONObject(params);
                String type = obj.optString("type");
                String link = obj.optString("link");
                handleHomeAction(type, link);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            String[] values = new String[2];
            int b = deep.indexOf("?");
            if (b >= 0) {
                try {
                    String params = deep.substring(b + 1);
                    Logger.e("paramsString ： " + params);
                    String[] ary;
                    ary = params.split("&");
                    for (int i = 0; i < ary.length; i++) {
                        // Pairs without '=' are ignored, and a value containing '=' keeps only the
                        // part before its second '='. Only "from" (as is) and "id" (URL-decoded)
                        // are read. Any that are missing stay null and are appended as the text
                        // "null".
                        String[] kv = ary[i].split("=");
                        if (kv.length > 1) {
                            if ("from".equals(kv[0])) {
                                values[0] = kv[1];
                            } else if ("id".equals(kv[0])) {
                                values[1] = URLDecoder.decode(kv[1], "UTF-8");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each keyword maps to a site path, the id placed in the path or query, a fromout
            // parameter and a page title. A link matching none returns without opening anything.
            // The page is started with request code 0, and onActivityResult finishes all
            // activities for that code, so closing the page exits the app.
            Intent n = new Intent(this, APPWebActivity.class);
            n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (deep.contains("disease_detail_web")) {
                StringBuilder diseaseLink = new StringBuilder();
                diseaseLink.append("http://m.health.example/jibing/");
                diseaseLink.append(values[1]);
                diseaseLink.append("?fromout=");
                diseaseLink.append(values[0]);

                // Only the disease page sets this extra boolean flag on the intent.
                n.putExtra("baidu_applink", true);
                n.putExtra("link", diseaseLink.toString());
                n.putExtra("title", "疾病");
            } else if (deep.contains("doctor_detail_web")) {
                StringBuilder doctorLink = new StringBuilder();
                doctorLink.append("http://m.health.example/ylxx/doctor/detail?id=");
                doctorLink.append(values[1]);
                doctorLink.append("&fromout=");
                doctorLink.append(values[0]);

                n.putExtra("link", doctorLink.toString());
                n.putExtra("title", "医生");
            } else if (deep.contains("hospital_detail_web")) {
                StringBuilder hospitalLink = new StringBuilder();
                hospitalLink.append("http://m.health.example/yiyuan/");
                hospitalLink.append(values[1]);
                hospitalLink.append("?fromout=");
                hospitalLink.append(values[0]);

                n.putExtra("link", hospitalLink.toString());
                n.putExtra("title", "医院");
            } else if (deep.contains("drug_detail_web")) {
                StringBuilder drugLink = new StringBuilder();
                drugLink.append("http://m.health.example/yaopin/manual/");
                drugLink.append(values[1]);
                drugLink.append(".html?fromout=");
                drugLink.append(values[0]);

                n.putExtra("link", drugLink.toString());
                n.putExtra("title", "药品");
            } else if (deep.contains("symptoms_detail_web")) {
                StringBuilder symptomsLink = new StringBuilder();
                symptomsLink.append("http://m.health.example/zhengzhuang/");
                symptomsLink.append(values[1]);
                symptomsLink.append("?fromout=");
                symptomsLink.append(values[0]);

                n.putExtra("link", symptomsLink.toString());
                n.putExtra("title", "症状");
            } else if (deep.contains("question_detail_web")) {
                StringBuilder questionLink = new StringBuilder();
                questionLink.append("http://m.health.example/askg/posts_detail/");
                questionLink.append(values[1]);
                questionLink.append("?fromout=");
                questionLink.append(values[0]);

                n.putExtra("link", questionLink.toString());
                n.putExtra("title", "问题");
            } else if (deep.contains("topic_detail_web")) {
                StringBuilder topicLink = new StringBuilder();
                topicLink.append("http://m.health.example/jingyan/");
                topicLink.append(values[1]);
                topicLink.append(".html?fromout=");
                topicLink.append(values[0]);

                n.putExtra("link", topicLink.toString());
                n.putExtra("title", "经验");
            } else {
                return;
            }
            startActivityForResult(n, 0);
        }
    }

    /**
     * Route URLs name an activity and typed extras after '?'. The first '&' item is a class name
     * in package com.ts.zys, and each later item is key=value=Type, with Type one of String, Bool,
     * Int, Long, Float, Double or Serializable (value p2p or team, mapped to SessionTypeEnum). For
     * example "...?com.ts.zys.ui.X&id=5=Int&s=p2p=Serializable" starts X with id 5 and s P2P.
     * Unknown types are skipped. Items with fewer than three parts, bad numbers or an unknown
     * class end in the catch with a "try later" toast.
     */
    private void handleRouteUrl(String routeUrl) {
        if (routeUrl == null) {
            return;
        }
        pendingScheme = routeUrl;
        if (routeUrl.contains("need_login")) {
            if (app.loggedIn) {
                try {
                    // Without '?', indexOf returns -1, so the whole URL is parsed as items.
                    String paramsString = routeUrl.substring(routeUrl.indexOf("?") + 1);
                    String[] itemStrings = paramsString.split("&");
                    Intent intent = new Intent();
                    intent.setClassName("com.ts.zys", itemStrings[0]);
                    if (itemStrings.length > 1) {
                        for (int i = 1; i < itemStrings.length; i++) {
                            String[] kv = itemStrings[i].split("=");
                            if ("String".equals(kv[2])) {
                                // In the login branch String values are URL-decoded; the branch
                                // without login puts them in as they are.
                                intent.putExtra(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                            } else if ("Bool".equals(kv[2])) {
                                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                            } else if ("Int".equals(kv[2])) {
                                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                            } else if ("Long".equals(kv[2])) {
                                intent.putExtra(kv[0], Long.parseLong(kv[1]));
                            } else if ("Float".equals(kv[2])) {
                                intent.putExtra(kv[0], Float.parseFloat(kv[1]));
                            } else if ("Double".equals(kv[2])) {
                                intent.putExtra(kv[0], Double.parseDouble(kv[1]));
                            } else if ("Serializable".equals(kv[2])) {
                                if (kv[1].equals("p2p")) {
                                    intent.putExtra(kv[0], SessionTypeEnum.P2P);
                                } else if (kv[1].equals("team")) {
                                    intent.putExtra(kv[0], SessionTypeEnum.Team);
                                }
                            }
                        }
                    }
                    startActivity(intent);
                    ActivityAnim.pushLeftInAndOut(this);
                } catch (Exception e) {
                    ToastUtils.showToastLong(this.getApplicationContext(), "暂无响应，请稍后重试");
                }
            } else {
                // Logged-out users are sent to login with an empty callback, so the route is not
                // resumed here after login.
                Navigator.toLogin(this, new MineLoginHandler() {
                    @Override
                    public void perform(UserInfo2 userInfo) {

                    }
                });
            }
        } else {
            try {
                String paramsString = routeUrl.substring(routeUrl.indexOf("?") + 1);
                String[] itemStrings = paramsString.split("&");
                Intent intent = new Intent();
                intent.setClassName("com.ts.zys", itemStrings[0]);
                if (itemStrings.length > 1) {
                    for (int i = 1; i < itemStrings.length; i++) {
                        String[] kv = itemStrings[i].split("=");
                        if ("String".equals(kv[2])) {
                            intent.putExtra(kv[0], kv[1]);
                        } else if ("Bool".equals(kv[2])) {
                            intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                        } else if ("Int".equals(kv[2])) {
                            intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                        } else if ("Long".equals(kv[2])) {
                            intent.putExtra(kv[0], Long.parseLong(kv[1]));
                        } else if ("Float".equals(kv[2])) {
                            intent.putExtra(kv[0], Float.parseFloat(kv[1]));
                        } else if ("Double".equals(kv[2])) {
                            intent.putExtra(kv[0], Double.parseDouble(kv[1]));
                        } else if ("Serializable".equals(kv[2])) {
                            if (kv[1].equals("p2p")) {
                                intent.putExtra(kv[0], SessionTypeEnum.P2P);
                            } else if (kv[1].equals("team")) {
                                intent.putExtra(kv[0], SessionTypeEnum.Team);
                            }
                        }
                    }
                }
                startActivity(intent);
                ActivityAnim.pushLeftInAndOut(this);
            } catch (Exception e) {
                ToastUtils.showToastLong(this, "暂无响应，请稍后重试");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            finishAllActivities();
            return;
        }
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 7001) {
            Navigator.toFreeAskList(this);
        } else if (requestCode == 7002) {
            Navigator.toFreeAsk(this);
        } else if (requestCode == 7003) {
            if (app.userInfo.phoneBound) {
                Navigator.toMyDoctors(this, app);
            } else {
                Navigator.toBindPhoneActivity(this);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void showLoading() {
        try {
            loadingDialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_loading, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.dialog_loading_imageview);
            loadingDrawable = (RotateDrawable) imageView.getDrawable();
            loadingDialog.setContentView(view);
            if (!isFinishing() && !loadingDialog.isShowing()) {
                messageHandler.sendEmptyMessage(0);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismissLoading() {
        isLoading = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPostResume() {
        // On tab 0, while "need_hightlight_guide_v1000" is still true, shows the two-step
        // highlight guide 200 ms later, pointing at the smart doctor icon and bottom tab view 2.
        // The delay gives those views their window positions. The flag is cleared at once, so the
        // guide is not scheduled again even if the delayed task never runs.
        super.onPostResume();
        boolean needHighLightGuide = prefs.getBooleanData("need_hightlight_guide_v1000", true);
        if (tabController.getCurrentPosition() == 0 && needHighLightGuide) {
            newNumberText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] position0 = new int[2];
                    smartDoctorIcon.getLocationInWindow(position0);
                    int[] position1 = new int[2];
                    bottomNavigator.getTabView(2).getLocationInWindow(position1);
                    int[][] point = new int[][]{{position0[0], position0[1]}, {position1[0], position1[1]}};
                    int[] layouts = new int[]{R.layout.layout_home_guide_1, R.layout.layout_home_guide_2};
                    guideView = new HighLightGuideView(MainActivity.this)
                            .addView(layouts)
                            .setPoint(point);
                    guideView.start();
                }
            }, 200);
            PreferenceStore.make(this).setBooleanData("need_hightlight_guide_v1000", false);
        }
        // On the first resume after creation, or after handleIntent, this selects the controller's
        // current tab in the bottom bar. It loads the ad for tab 0's class whatever the current
        // position is.
        if (!tabSelected) {
            bottomNavigator.select(tabController.getCurrentPosition());
            tabSelected = true;
            loadGlobalAd(tabFragmentClasses[0]);
        }
    }

    /**
     * Creates the handler and engine on first use and reuses them; each call starts the engine
     * with the keyword file from assets. Results reach WakeUpHandler through WakeUpListener.
     * stopWakeUp releases the engine and drops it, so the next start builds a fresh one while the
     * handler is kept.
     */
    final void startWakeUp() {
        if (wakeUpHandler == null) {
            wakeUpHandler = new WakeUpHandler(this);
        }
        if (wakeUpEngine == null) {
            wakeUpEngine = new WakeUpEngine(this, new WakeUpListener(wakeUpHandler));
        }
        Map<String, Object> parameters = new HashMap<>(2);
        parameters.put("kws-file", "assets:///WakeUp.bin");
        wakeUpEngine.start(parameters);
    }

    final void stopWakeUp() {
        if (wakeUpEngine != null) {
            wakeUpEngine.release();
            wakeUpEngine = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The message icon needs login, a network connection and a logged-in IM status. If the
        // user is logged in and online but IM is not logged in, the tap does nothing.
        if (id == R.id.act_main_iv_right) {
            if (app.loggedIn) {
                if (!NetworkUtil.isConnected(MainActivity.this)) {
                    ToastUtils.showToastShort(app, "网络异常，请检查网络设置");
                } else if (YunxinUtils.isYunxinStatusLogined(this)) {
                    Navigator.toMessageActivity(this);
                }
            } else {
                Navigator.toLogin(this);
                return;
            }
        } else if (id == R.id.act_main_title_qr) {
            new QrScanner().open(this);
        } else if (id == R.id.act_main_title_smart_doctor) {
            Map<String, String> map = new HashMap<String, String>(2);
            map.put("type", "智能小i-顶部");
            MobclickAgent.onEvent(MainActivity.this, "v952_tab_click", map);
            Navigator.toSmartSearch(this, null, false);
        } else if (id == R.id.act_main_title_tv_search) {
            Navigator.toSearch(this, "");
            MobclickAgent.onEvent(this, "v952_index_search_click");
        }
    }

    /**
     * Actions come from "growing" deep links. asklist, ask and mydoctor need login: logged-out
     * users get LoginActivity with request code 7001, 7002 or 7003, and onActivityResult continues
     * from there. news opens MessageActivity through messageHandler after 100 ms, and web opens
     * params as a page. Unknown actions are ignored.
     */
    final void handleHomeAction(String action, String params) {
        if ("asklist".equals(action)) {
            if (app.loggedIn) {
                Navigator.toFreeAskList(this);
            } else {
                Intent n = new Intent(this, LoginActivity.class);
                startActivityForResult(n, 7001);
            }
        } else if ("ask".equals(action)) {
            if (app.loggedIn) {
                Navigator.toFreeAsk(this);
            } else {
                Intent n = new Intent(this, LoginActivity.class);
                startActivityForResult(n, 7002);
            }
        } else if ("mydoctor".equals(action)) {
            if (!app.loggedIn) {
                Intent n = new Intent(this, LoginActivity.class);
                startActivityForResult(n, 7003);
            } else {
                if (app.userInfo.phoneBound) {
                    Navigator.toMyDoctors(this, app);
                } else {
                    Navigator.toBindPhoneActivity(this);
                }
            }
        } else if ("news".equals(action)) {
            messageHandler.sendEmptyMessageDelayed(2, 100);
        } else if ("web".equals(action)) {
            Navigator.toAPPWeb(this, params, "");
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showToastShort(app, text);
    }

    @Override
    public boolean isClose() {
        return isFinishing();
    }

    /**
     * Null until onPostResume has built the guide; dispatchKeyEvent checks it the same way.
     */
    public HighLightGuideView getHighLightGuideView() {
        return this.guideView;
    }

    /**
     * Observer
     */

    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        // Only the last message of each batch is examined, so earlier messages in the same batch
        // get no filtering or alert. An empty batch returns at once.
        @Override
        public void onEvent(List<IMMessage> messages) {
            Logger.e("receiveMessageObserver : " + messages.size());
            try {
                String account = "";
                MsgTypeEnum msgType = null;
                IMMessage message = null;
                if (messages.size() > 1) {
                    message = messages.get(messages.size() - 1);
                } else if (messages.size() == 1) {
                    message = messages.get(0);
                } else {
                    return;
                }
                account = message.getSessionId();
                msgType = message.getMsgType();
                Logger.e("main receiveMessageObserver" + "\naccount = " + account + "\ntype = " + msgType + "\ncontent = " + message.getContent() + "\nismessList = " + MessageFragment.visible + "\npushcontent = " + message.getPushContent());
                // Filter: avchat messages are ignored. Accounts starting with "ext" pass only for
                // the listed prefixes (compared lower-cased) and the exact accounts
                // ext_mother_circle, ext_pushdata_ask and ext_pushdata_summarize; all other
                // accounts pass.
                if (msgType != MsgTypeEnum.avchat && (!account.startsWith("ext") || account.toLowerCase(Locale.getDefault()).startsWith("ext_bg9jyw") || account.toLowerCase(Locale.getDefault()).startsWith("ext_z2vuzx") || account.toLowerCase(Locale.getDefault()).startsWith("ext_zhineng") || account.equals("ext_mother_circle") || account.toLowerCase(Locale.getDefault()).equals("ext_pushdata_ask") || account.toLowerCase(Locale.getDefault()).equals("ext_pushdata_summarize"))) {
                    if (account.toLowerCase(Locale.getDefault()).equals("ext_pushdata_ask")) {
                        String accountString = account;
                        SessionTypeEnum type = message.getSessionType();
                        NIMClient.getService(MsgService.class).clearUnreadCount(accountString, type);
                    }
                    // Notification-type messages, and custom messages with no attachment or that
                    // handleCustomMsg rejects, are deleted from chat history and raise no alert.
                    if (msgType == MsgTypeEnum.notification || (msgType == MsgTypeEnum.custom && (message.getAttachment() == null || !handleCustomMsg(account, message.getAttachment().toJson(false))))) {
                        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                    } else {
                        if (account.toLowerCase(Locale.getDefault()).equals("ext_pushdata_ask")) {
                            // A full notification goes out when the message list is hidden and
                            // this chat is not open; tapping it sends the
                            // "intent_action_askmsg_newnotify_clicked" broadcast, which reaches
                            // appReceiver through its system registration. Otherwise only sound
                            // and vibration play.
                            if (!MessageFragment.visible && !account.equals(MessageFragment.currentChatAccount)) {
                                Intent askintent = new Intent("intent_action_askmsg_newnotify_clicked");
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, askintent, PendingIntent.FLAG_UPDATE_CURRENT);
                                NotificationBuilder builder = new NotificationBuilder(MainActivity.this, 0);
                                builder.setIntentType(1).setPendingIntent(pendingIntent).setTitle(getString(R.string.app_name)).setContent(message.getPushContent()).send();
                            } else {
                                new NotificationBuilder(MainActivity.this).sendOnlySoundAndVibrate();
                            }
                            checkNewNumber();
                            return;
                        }
                        if (account.equals("ext_mother_circle")) {
                            // If the chat is open, only sound and vibration play. Otherwise a
                            // notification with id -12 opens MotherNoticeActivity.
                            if (account.equals(MessageFragment.currentChatAccount)) {
                                new NotificationBuilder(MainActivity.this).sendOnlySoundAndVibrate();
                            } else {
                                Intent motherIntent = new Intent();
                                motherIntent.setClass(MainActivity.this, MotherNoticeActivity.class);
                                new NotificationBuilder(MainActivity.this, -12).setIntent(motherIntent).setTitle(getString(R.string.app_name)).setContent("宝妈圈有新的消息").send();
                                checkNewNumber();
                            }
                            return;
                        }

                        // While the message list is visible, other accounts get only sound and
                        // vibration.
                        if (MessageFragment.visible) {
                            new NotificationBuilder(MainActivity.this).sendOnlySoundAndVibrate();
                            return;
                        }

                        if (account.equals(MessageFragment.currentChatAccount)) {
                            new NotificationBuilder(MainActivity.this).sendOnlySoundAndVibrate();
                        } else {
                            Intent n = new Intent();
                            n.setClass(MainActivity.this, MessageActivity.class);
                            // The notification id is the digits after "doc", or the whole account
                            // for accounts not starting with "ext". ext accounts, and ids that
                            // come out as 0, use the current time in seconds. For example "doc123"
                            // gives 123 and "4567" gives 4567.
                            int uid = (int) (System.currentTimeMillis() / 1000);
                            if (account.startsWith("doc")) {
                                uid = ApkInstaller.string2int(account.substring(3));
                            } else if (!account.startsWith("ext")) {
                                uid = ApkInstaller.string2int(account);
                            }
                            if (uid == 0) {
                                uid = (int) (System.currentTimeMillis() / 1000);
                            }
                            new NotificationBuilder(MainActivity.this, uid).setIntent(n).setTitle(getString(R.string.app_name)).setContent(message.getPushContent()).send();
                            checkNewNumber();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Forwards the tab controller's state into the saved bundle, which its onCreate receives
        // on recreation.
        if (tabController != null) {
            tabController.onSaveInstanceState(outState);
        }
    }

    private void checkNetworkState() {
        // Only warns when offline and in the foreground, so background connectivity changes stay
        // silent.
        if (!NetworkUtil.isConnected(this) && isForeground) {
            ToastUtils.showToastLong(this, "网络出现问题，请检查网络状态");
        }
    }

    // The ad area excludes the status bar only while the status view is shown.
    private void resetAdDragViewSize() {
        ScreenMetrics metrics = ScreenMetrics.getInstance(this);
        if (statusView.getVisibility() == View.VISIBLE) {
            // The height is read from the platform's "status_bar_height" dimension and subtracted
            // only on this branch.
            int statusBarHeight = getResources().getDimensionPixelSize(
                    getResources().getIdentifier("status_bar_height", "dimen", "android"));
            int h = metrics.screenHeight - statusBarHeight;
            adDragView.setContentWH(metrics.screenWidth, h);
        } else {
            adDragView.setContentWH(metrics.screenWidth, metrics.screenHeight);
        }
        adDragView.invalidate();
    }

    @Override
    public Activity getAct() {
        return this;
    }
}
