package com.ts.zys.utils;

import com.ts.zys.ZYSApplication;

/**
 * 联系人资料刷新，完成后通知监听者
 */
public class UserInfoRefresher {
    private final ZYSApplication app;
    private UserInfoRefreshListener listener;

    public UserInfoRefresher(ZYSApplication app) {
        this.app = app;
    }

    /**
     * This replaces any earlier listener; only one is held at a time.
     */
    public void setRefreshUserInfo(UserInfoRefreshListener listener) {
        this.listener = listener;
    }

    public interface UserInfoRefreshListener {
        void onSuccess(boolean success);

        void onFail();
    }
}
