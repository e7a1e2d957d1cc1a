package com.ts.zys.ui.message;

import com.ts.zys.utils.PermissionUtils;

/**
 * 权限请求结果：已有或刚得到权限时onGranted2（经onFinish，只一次），被拒绝时onDenied2
 */
abstract class MyPermissionListener2 implements PermissionUtils.PermissionCallback {
    public abstract void onGranted2();

    public abstract void onDenied2();

    @Override
    public void onFinish() {
        // onFinish maps to granted and onDeny to denied. onGuarantee does nothing, so it triggers
        // neither callback.
        onGranted2();
    }

    @Override
    public void onDeny() {
        onDenied2();
    }

    @Override
    public void onGuarantee() {
    }
}
