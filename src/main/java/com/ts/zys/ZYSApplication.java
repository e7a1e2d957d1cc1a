package com.ts.zys;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.metric.MetricAgent;
import com.ts.zys.bean.UserInfo2;

/**
 * 应用全局状态
 */
public class ZYSApplication extends Application {
    /** 是否已登录 */
    public boolean loggedIn;
    /** 登录用户，未登录时为空对象 */
    public UserInfo2 userInfo = new UserInfo2();
    /** 聊天室是否开启，开启时各页面显示悬浮提示条 */
    public boolean chatRoomOpen;
    /** 聊天室名称，悬浮提示条上显示 */
    public String chatRoomTitle;
    /** 聊天室id */
    public String chatRoomId;

    @Override
    public void onCreate() {
        super.onCreate();
        HttpClient2.init(this);
        Fresco.initialize(this);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        MetricAgent.init(this);
        uuid = com.ixvivel.libs.tools.PreferenceStore.make(this).getStringData("uuid", null);
        // The id is made on first run and then persisted, so it stays the same across launches
        // until app data is cleared.
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID().toString();
            com.ixvivel.libs.tools.PreferenceStore.make(this).setStringData("uuid", uuid);
        }
        // getExternalFilesDir returns null when external storage is unavailable, so internal files
        // are used instead.
        java.io.File downloadDir = getExternalFilesDir(null);
        dataDir = (downloadDir != null ? downloadDir : getFilesDir()).getAbsolutePath();
        startUp();
    }

    /** 我的免费提问中有新回复的提问tid，由checkMyAdvisoryNewMsgNumber从偏好读出 */
    public java.util.List<String> newAdvisoryMsgs = new java.util.ArrayList<>();

    /**
     * 重新读出有新回复的免费提问：偏好asked_ids_uid_<uid>中以"#tid#"相连
     */
    public void checkMyAdvisoryNewMsgNumber() {
        // Clearing comes first, so a logged-out user is left with an empty list.
        newAdvisoryMsgs.clear();
        if (!loggedIn) {
            return;
        }
        // Example: "#12##34#" gives 12 and 34. The empty pieces from split are skipped, and an
        // empty preference leaves the list empty.
        String ids = com.ixvivel.libs.tools.PreferenceStore.make(this).getStringData("asked_ids_uid_" + userInfo.getUid(), "");
        for (String tid : ids.split("#")) {
            if (!tid.isEmpty()) {
                newAdvisoryMsgs.add(tid);
            }
        }
    }

    /** 定位成功与否，LocationService 定位成功时置为 true */
    public boolean locationSuccess;

    /** 最近一次定位的坐标，未定位时为空 */
    public com.baidu.mapapi.model.LatLng location;

    /** 当前定位（LocationService 写入的 json），登录请求带上 */
    public String pendingTag;

    /** 云信登录 */
    public void yunxinImLogin() {
        com.ts.zys.utils.YunxinUtils.imLogin(this);
    }

    /** 本地好友表中的云信联系人，没有时为null */
    public com.ts.zys.bean.im.FriendInfo getMyFriendInfo(String account) {
        // A null account gives null without reading the table.
        if (account == null) {
            return null;
        }
        // The table is read on every call. Matching ignores case, and the first match wins.
        for (com.ts.zys.bean.im.FriendInfo friend : com.ts.zys.db.ImUserDao.getInstance(this).getImUsers(userInfo.uid)) {
            if (account.equalsIgnoreCase(friend.getAccount())) {
                return friend;
            }
        }
        return null;
    }

    /** 正在查看或播放的讲座课程，详情页、播放页和播放服务共用 */
    public com.ts.zys.bean.lecture.LectureDetail lectureDetail;

    /** 本机安装标识 */
    public String uuid;
    /** 下载文件保存的目录 */
    public String dataDir;

    /** 信鸽推送的别名，启动页注册 "alias/"+pushAlias */
    public String pushAlias;

    /** 屏幕宽、高（像素），启动广告按它们的比例选图 */
    public int pendingCountB;

    public int pendingCountC;

    /** 应用的文件目录，以"/"结尾 */
    public String appDir;

    /** 城市已定位、菜单请求可带上省市 */
    public boolean initialized;

    /** 主页在前台运行中（onCreate 到 onDestroy） */
    public boolean ready;

    /** 应用在后台 */
    public boolean inBackground;

    /** 回到前台后是否已统计过一次启动 */
    public boolean reachEnd;

    /** 聊天室是否从健康页（网页任务）进入 */
    public boolean chatRoomStarted;

    /** 预装信息（版本号、渠道），主页第一次上报时生成 */
    public com.ts.zys.ui.PreInstallInfo preInstallInfo;

    /** 网页阅读任务进行中：打开的网页是任务页，加载完成后上报并清除 */
    public boolean webTaskPending;

    /** 应用的版本名，网页的 cookie 与 UA 带上 */
    public String version;

    /**
     * 应用启动：屏幕尺寸、文件目录、推送别名；个推、菜单、启动广告、悬浮广告；登录后缺值班医生或云信token时去取
     */
    private void startUp() {
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        pendingCountB = metrics.widthPixels;
        pendingCountC = metrics.heightPixels;
        appDir = getFilesDir().getAbsolutePath() + "/";
        version = com.ixvivel.libs.tools.AppVersionUtil.getCurrentVersionName(this);
        // The alias is this device's ANDROID_ID.
        pushAlias = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        com.igexin.sdk.PushManager.getInstance().initialize(this, com.ts.zys.service.ExclusiveGeTuiPushService.class);
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(this, com.ts.zys.service.ExclusiveGeTuiIntentService.class);
        startService(new android.content.Intent(this, com.ts.zys.service.GetMenuService.class));
        startService(new android.content.Intent(this, com.ts.zys.service.CheckLauncherAdsService.class));
        startService(new android.content.Intent(this, com.ts.zys.service.CheckGlobalAdsService.class));
        // Registered on the application for the whole process. Each login broadcast only fetches
        // the values that are still empty.
        registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                if (android.text.TextUtils.isEmpty(userInfo.groupId)) {
                    startService(new android.content.Intent(context, com.ts.zys.service.GetSystemDoctorIdService.class));
                }
                if (android.text.TextUtils.isEmpty(userInfo.imToken)) {
                    startService(new android.content.Intent(context, com.ts.zys.service.RefreshYunxinTokenService.class));
                }
            }
        }, new android.content.IntentFilter("intent_action_login_for_look_doctor"));
    }

    /** 宝妈状态（备孕、预产期、宝宝生日），最多五条；状态页增删，个人资料与宝妈圈读取 */
    public java.util.List<com.ts.zys.bean.mother.MessageItem> messageItems = new java.util.ArrayList<>();

    /** 讲座音频播放状态（status_play、status_pause、status_stop、status_complete、status_error），播放服务写、播放页读 */
    public String playStatus;

    /** 正在播放的讲座章节下标，播放页与播放服务共用 */
    public int chapterIndex;

    /** 讲座音频已播放与总时长（毫秒），播放服务写、播放页读 */
    public int playProgress;

    public int playDuration;

    /**
     * 离开进行中的聊天室后，在剩下的seconds秒内各页面显示可快速回到该聊天室的悬浮提示条
     */
    public void setChatRoomQuickEnter(String roomId, String title, int seconds) {
        // Fields are set before the broadcast, because receivers read the title and id when it
        // arrives.
        chatRoomOpen = true;
        chatRoomId = roomId;
        chatRoomTitle = title;
        sendBroadcast(new android.content.Intent("intent_action_base_syspend_changed").putExtra("status", true));
        // Each call posts its own timer and none is removed. The earliest due timer hides the bar,
        // even after a later call.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                chatRoomOpen = false;
                sendBroadcast(new android.content.Intent("intent_action_base_syspend_changed").putExtra("status", false));
            }
        }, seconds * 1000L);
    }

    /**
     * 退出登录：清空登录用户和登录页保存的登录偏好，退出云信，发出退出登录广播
     */
    public boolean logout() {
        // Always returns true.
        com.ixvivel.libs.tools.PreferenceStore prefs = com.ixvivel.libs.tools.PreferenceStore.make(this);
        prefs.setBooleanData("isLogin8", false);
        // The doctor-id key is built from userInfo.uid, so this must run before userInfo is
        // replaced.
        for (String key : new String[]{"uid", "uFace", "uname", "ask_doctor", "find_btn", "im_system_doctor_id_" + userInfo.uid,
                "imToken", "bindPhone", "userCode", "identityCard", "lockCode", "logintype", "loginflag", "unique_id",
                "jizx_type", "isSign", "isBindPhone"}) {
            prefs.remove(key);
        }
        loggedIn = false;
        userInfo = new UserInfo2();
        // The uid common parameter is kept but set to an empty value.
        HttpClient2.getInstance().getCommonParams().put("uid", "");
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class).logout();
        // This is sent last, so receivers already see the logged-out state.
        sendBroadcast(new android.content.Intent(com.ts.zys.config.AppState.ACTION_LOGOUT));
        return true;
    }

    private com.danikula.videocache.HttpProxyCacheServer proxy;

    /** 视频边播边缓存的代理：播放地址经它转换 */
    public static com.danikula.videocache.HttpProxyCacheServer getProxy(android.content.Context context) {
        ZYSApplication app = (ZYSApplication) context.getApplicationContext();
        // Created on first call and reused for the rest of the process.
        if (app.proxy == null) {
            app.proxy = new com.danikula.videocache.HttpProxyCacheServer();
        }
        return app.proxy;
    }

    /** 好友资料由 getMyFriendInfo 每次从本地好友表读出，改了好友表后无需另行刷新 */
    public void setUserFriendsInfo() {
    }

    /** 旧版的未读与计数：咨询、督促、问诊、回复、通知、私信；登录时由服务器返回，退出登录时清零 */
    public int talkCount;

    public int superviseCount;

    public int consultCount;

    public int replyCount;

    public int noticeCount;

    public int messageCount;

    /** 未读消息总数与购物车件数 */
    public int unreadCount;

    public int cartCount;

    /** 旧版帐号登录成功后：发出登录广播（取值班医生与云信token） */
    public void onUserLogin() {
        // Received by the receiver registered in startUp, which fetches a missing duty doctor or
        // Yunxin token.
        sendBroadcast(new android.content.Intent("intent_action_login_for_look_doctor"));
    }

    /** 打开着的应用内网页数，全部关闭时清除网页Cookie */
    public int webViewCount;

    /** 百度地图2.x引擎，首个地图页创建后共用 */
    public com.baidu.mapapi.BMapManager mapManager;

    /** 客服咨询的新消息条数，打开咨询页时清零 */
    public int newChatCount;

    /** 旧版论坛的未读评论、赞、粉丝、关注数，退出登录时清零 */
    public int commentCount, praiseCount, fansCount, followCount;

    /** 旧版网页标签下载更新包的目录 */
    public String downloadPath = android.os.Environment.getExternalStorageDirectory().getPath() + "/zys/download";

    /** 应用密码锁是否开启，回到前台时是否待输入密码 */
    public boolean lockEnabled;

    public boolean lockPending;

    /** 旧版登录返回的收藏数 */
    public int collectCount;

    /** 旧版“我的”页的同病相连与我的医生新消息数 */
    public int tbxlCount;

    public int doctorCount;

    /** 旧版私聊：列表页或私聊页是否在前台，新好友数 */
    public boolean inMessageCenter;

    public boolean detailVisible;

    public int newFriendCount;

    /** 旧版“我的问题”页是否在前台，及其新回复数 */
    public boolean questionPageVisible;

    public int questionNoticeCount;

    /** 客服咨询页（旧版聊天记录）在前台 */
    public boolean chatVisible;

    /**
     * 人体图第 row 行第 col 列一段的部位（raw/body_regions：{"行_列": [{name, areas: [[左, 上, 右, 下]]}]}），
     * 没有这一段时为空表
     */
    public java.util.List<com.ts.zys.bean.search.BodyRegion> getBodyRegions(int row, int col) {
        java.util.List<com.ts.zys.bean.search.BodyRegion> regions = new java.util.ArrayList<com.ts.zys.bean.search.BodyRegion>();
        // The raw file is read and parsed on every call. The \A delimiter returns the whole stream
        // as one token.
        try (java.util.Scanner scanner = new java.util.Scanner(getResources().openRawResource(R.raw.body_regions), "UTF-8")) {
            // The key is "row_col". For example, row 2 and column 3 look up "2_3". A missing key
            // leaves the list empty.
            org.json.JSONArray array = new org.json.JSONObject(scanner.useDelimiter("\\A").next()).optJSONArray(row + "_" + col);
            for (int i = 0; array != null && i < array.length(); i++) {
                com.ts.zys.bean.search.BodyRegion region = new com.ts.zys.bean.search.BodyRegion();
                region.name = array.getJSONObject(i).getString("name");
                org.json.JSONArray areas = array.getJSONObject(i).getJSONArray("areas");
                for (int j = 0; j < areas.length(); j++) {
                    com.ts.zys.bean.search.HitArea area = new com.ts.zys.bean.search.HitArea();
                    area.left = (float) areas.getJSONArray(j).getDouble(0);
                    area.top = (float) areas.getJSONArray(j).getDouble(1);
                    area.right = (float) areas.getJSONArray(j).getDouble(2);
                    area.bottom = (float) areas.getJSONArray(j).getDouble(3);
                    region.hitAreas.add(area);
                }
                regions.add(region);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return regions;
    }
}
