package com.ts.zys.utils;

/**
 * 权限申请回调：onSuccess 已授权，onFail 被拒绝
 */
public interface PermissionRequestListener extends PermissionUtils.PermissionCallback {

    void onClick();

    void onSuccess();

    void onFail();

    @Override
    default void onFinish() {
        onSuccess();
    }

    @Override
    default void onDeny() {
        onFail();
    }

    /**
     * No-op because onFinish always follows it on grant, so onSuccess fires only once.
     */
    @Override
    default void onGuarantee() {
    }
}
