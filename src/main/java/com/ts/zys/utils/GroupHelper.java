package com.ts.zys.utils;

import com.ts.zys.ZYSApplication;

/**
 * 聊天对象（群或单聊用户）资料的加载，加载后通知聊天页刷新
 */
public class GroupHelper {
    private final ZYSApplication application;
    private UserInfoRefreshListener listener;

    public interface UserInfoRefreshListener {
        void onSuccess(boolean success);

        void onFail();
    }

    public GroupHelper(ZYSApplication application) {
        this.application = application;
    }

    public void setRefreshUserInfo(UserInfoRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 加载id（群id或账号）对应的资料；IM资料由云信本地缓存提供，加载完成后通知监听
     */
    public void get(String id, String type) {
        // Fires only when a listener is set and the session is logged in. Otherwise the call does
        // nothing.
        if (listener != null && application.loggedIn) {
            listener.onSuccess(true);
        }
    }
}
