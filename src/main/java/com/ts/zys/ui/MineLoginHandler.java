package com.ts.zys.ui;

import com.ts.zys.bean.UserInfo2;

/**
 * 登录成功后要做的事（Navigator.toLogin 回调，参数为登录用户）
 */
public interface MineLoginHandler {
    /**
     * userInfo is the application's current user when the login page returns.
     */
    void perform(UserInfo2 userInfo);
}
