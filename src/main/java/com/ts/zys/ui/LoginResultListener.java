package com.ts.zys.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.activityresult.ActivityResultListener;

/**
 * 网页协议需先登录时，登录成功后继续打开等待中的界面（pendingStatus）
 */
final class LoginResultListener implements ActivityResultListener {
    private final APPWebActivity activity;

    LoginResultListener(APPWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Intent data) {
        // sub is the text after the first "?". For example, "a?12" gives "12". With no "?",
        // indexOf returns -1, so sub is the whole URL.
        String url = activity.pendingZysUrl;
        String sub = url == null ? "" : url.substring(url.indexOf("?") + 1);
        switch (activity.pendingStatus) {
            case 8000: // 聊天
                activity.openImChat();
                break;
            case 8001: // 我要提问
                activity.openFastAsk();
                break;
            case 8002: // 订单列表
                Navigator.toInterrogationOrder(activity, ApkInstaller.string2int(sub));
                break;
            case 8003: // 问诊主页
                // An empty sub or "0" means there is no question id, so the list opens instead of
                // a single question.
                if (TextUtils.isEmpty(sub) || "0".equals(sub)) {
                    Navigator.toFreeAskList(activity);
                } else {
                    Navigator.toFreeAskDetailsAdvisory(activity, sub);
                }
                break;
            case 8004: // 问病
                Navigator.toFreeAsk(activity);
                break;
            case 8005: // 聊天室记录
                activity.openChatRoomHistory(url);
                break;
            case 8006: // 云病历
                // Cloud records need a bound phone. Without one the user is sent to bind it first.
                if (activity.application.userInfo.phoneBound) {
                    Navigator.toMyBingLiActivity(activity);
                } else {
                    Navigator.toBindPhoneActivity(activity);
                }
                break;
            case 8007: // 我的收藏
                Navigator.toMyCollect(activity);
                break;
            case 8008: // 健康档案
                Navigator.toHealthArchives(activity, 1002, null, 0, null);
                break;
            case 8009: // 私人医生
                Navigator.toMyDoctors(activity, activity.application);
                break;
            case 8010: // 合并支付
                activity.openUnitePay();
                break;
            default:
                break;
        }
        // Reset after every result, so a later login does not reopen the same page.
        activity.pendingStatus = 0;
    }
}
