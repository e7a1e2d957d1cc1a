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
        MetricAgent.init(this);
    }

    /** 本机安装标识 */
    public String uuid;
    /** 当前用户问过的医生 */
    public java.util.List<String> askedIds;
    /** 下载文件保存的目录 */
    public String dataDir;
}
