package com.ts.zys;

import android.app.Application;

/**
 * 应用全局状态
 */
public class ZYSApplication extends Application {
    /** 聊天室是否开启，开启时各页面显示悬浮提示条 */
    public boolean chatRoomOpen;
    /** 聊天室名称，悬浮提示条上显示 */
    public String chatRoomTitle;
    /** 聊天室id */
    public String chatRoomId;
}
