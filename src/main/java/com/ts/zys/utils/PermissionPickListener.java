package com.ts.zys.utils;

/**
 * 权限申请回调：全部授权，或被拒绝
 */
public interface PermissionPickListener extends PermissionUtils.PermissionCallback {

    void onPermissionAllGranted();

    void onPermissionRejected(boolean x);

    @Override
    default void onFinish() {
        onPermissionAllGranted();
    }

    @Override
    default void onDeny() {
        onPermissionRejected(false);
    }

    /**
     * Left empty because onFinish always follows it when permission is granted, so success is
     * reported once.
     */
    @Override
    default void onGuarantee() {
    }
}
