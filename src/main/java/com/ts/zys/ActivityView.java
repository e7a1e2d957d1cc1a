package com.ts.zys;

import android.app.Activity;

/**
 * 页面（Activity或Fragment）的公共操作，供请求回调和工具类使用
 */
public interface ActivityView {

    void showLoading();

    void dismissLoading();

    /**
     * LoadingHandler stops its updates once this returns true.
     */
    boolean isClose();

    void showToast(String msg);

    Activity getAct();
}
