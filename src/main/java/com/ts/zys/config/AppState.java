package com.ts.zys.config;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 旧版页面之间共享的运行状态：一个页面置位的标记由另一个页面读取后清除，
 * 以及定位得到的城市、区域和坐标。只在进程内保存。
 */
public final class AppState {

    /** 退出登录的广播 */
    public static final String ACTION_LOGOUT = "intent_action_login_out_for_look_doctor";
    /** 旧版消息广播的前缀 */
    public static final String ACTION_PREFIX = "com.ts.zys.";

    // 定位与城市
    public static String LOCATION;
    /**
     * These are plain statics with no volatile or locking. Writes made off the main thread are not
     * guaranteed to be seen by it. They reset to null, false or 0 when the process restarts.
     */
    public static GeoPoint location;
    public static GeoPoint lastLocation;
    public static String currentAddress;
    public static boolean isGpsLocated;
    public static String gpsLocation;
    public static String gpsProvince;
    public static String gpsCity;
    public static String ipProvince;
    public static String ipCity;
    public static String city;
    public static String cityId;
    public static String cityName;
    public static String locatedCityId;
    /** 未定位时为空串，旧版页面直接显示它 */
    public static String locatedCityName = "";
    public static String area;
    public static String areaId;

    // 提问
    public static boolean isQuestionSubmitting;
    public static boolean questionChanged;
    public static int questionFrom;
    public static int currentDocId;
    public static int replyType;
    public static boolean replyPending;
    public static boolean commentPending;
    public static int pendingCount;
    public static int refreshMode;
    public static int loadMode;

    // 页面返回时刷新的标记
    public static boolean needRefresh;
    /**
     * A reader must reset the flag it consumes. A flag left set makes every later return to that
     * page refresh again.
     */
    public static boolean shouldRefresh;
    public static boolean collectChanged;
    public static boolean creditChanged;
    public static boolean giftChanged;
    public static boolean familyDoctorChanged;
    public static boolean refreshList;
    public static boolean refreshDetail;
    public static boolean refreshAnswer;
    public static boolean refreshAccount;
    public static boolean refreshPoints;
    public static boolean refreshRecords;
    public static int refreshDoctorFlag;
    public static int refreshCode;
    public static int resultFlag;
    public static int giftCount;
    public static int newReward;
    public static int totalReward;
    public static boolean visible;

    // 分享后要打开或显示的内容
    public static boolean pendingAction1;
    public static boolean pendingAction2;
    public static boolean pendingAction3;
    public static boolean pendingAction4;
    public static boolean openNotice;
    public static boolean openOrder;
    public static boolean openProfile;
    public static boolean openTalk;
    public static int openTalkDetail;
    public static int openFourteen;
    public static int openFifteen;
    public static int openEighteen;
    public static boolean showCart;
    public static int showCartV2;
    public static boolean showChose;
    public static boolean showIm;
    public static boolean showTalk;
    public static int showBar;
    public static int showDynamic;
    public static int showVipService;
    /** 旧版首页的未读消息数 */
    public static int unreadCount;

    /**
     * Holds only static state and cannot be instantiated.
     */
    private AppState() {
    }
}
