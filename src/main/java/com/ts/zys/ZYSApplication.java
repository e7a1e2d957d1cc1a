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
        instance = this;
        HttpClient2.init(this);
        Fresco.initialize(this);
        MetricAgent.init(this);
    }

    /** 我的免费提问中有新回复的提问tid，由checkMyAdvisoryNewMsgNumber从偏好读出 */
    public java.util.List<String> newAdvisoryMsgs = new java.util.ArrayList<>();

    /**
     * 重新读出有新回复的免费提问：偏好asked_ids_uid_<uid>中以"#tid#"相连
     */
    public void checkMyAdvisoryNewMsgNumber() {
        newAdvisoryMsgs.clear();
        if (!loggedIn) {
            return;
        }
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
        if (account == null) {
            return null;
        }
        for (com.ts.zys.bean.im.FriendInfo friend : com.ts.zys.db.ImUserDao.getInstance(this).getImUsers(userInfo.uid)) {
            if (account.equalsIgnoreCase(friend.getAccount())) {
                return friend;
            }
        }
        return null;
    }

    /** 正在查看或播放的讲座课程，详情页、播放页和播放服务共用 */
    public com.ts.zys.bean.lecture.LectureDetail lectureDetail;

    /**
     * 离开进行中的聊天室后，在剩下的seconds秒内各页面显示可快速回到该聊天室的悬浮提示条
     */
    public void setChatRoomQuickEnter(String roomId, String title, int seconds) {
        chatRoomOpen = true;
        chatRoomId = roomId;
        chatRoomTitle = title;
        sendBroadcast(new android.content.Intent("intent_action_base_syspend_changed").putExtra("status", true));
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                chatRoomOpen = false;
                sendBroadcast(new android.content.Intent("intent_action_base_syspend_changed").putExtra("status", false));
            }
        }, seconds * 1000L);
    }

    /** 应用对象，供拿不到Context的全局单例（如语音识别）使用 */
    public static ZYSApplication instance;
}
