package com.ts.zys.ui.healthtools;

import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionUtils;

/**
 * 附近页面尚未定位时的定位权限结果：授权后询问是否重新定位（确定、取消交给页面的点击处理），
 * 拒绝则关闭页面
 */
public class LocationPermissionCallback implements PermissionUtils.PermissionCallback {
    private final BaseActivity activity;

    public LocationPermissionCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // The activity receives the dialog's button clicks, so it must handle both choices.
        DialogUtils.showDialog(activity, "暂时无法获取您的位置，是否重新定位？", "重新定位", "取消", activity);
    }

    @Override
    public void onDeny() {
        ToastUtils.showToastShort(activity, "没有定位权限，无法获取附近信息");
        // Denial closes the page rather than leaving it without a location.
        Navigator.finish(activity);
    }

    @Override
    public void onGuarantee() {
    }
}
