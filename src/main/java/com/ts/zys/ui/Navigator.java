package com.ts.zys.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvivel.libs.tools.ActivityAnim;

/**
 * 页面跳转
 */
public class Navigator {

    private static Intent intent(Context context, String className) {
        Intent intent = new Intent().setClassName(context, className);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityAnim.pushLeftInAndOut((Activity) context);
        }
    }

    /**
     * 应用内网页
     */
    public static void toAPPWeb(Context context, String link, String title) {
        Intent intent = intent(context, "com.ts.zys.ui.APPWebActivity");
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        start(context, intent);
    }

    /**
     * 登录
     */
    public static void toLogin(Context context) {
        start(context, intent(context, "com.ts.zys.ui.account.LoginActivity"));
    }

    /**
     * 关闭页面
     */
    public static void finish(Activity activity) {
        activity.finish();
        ActivityAnim.pushRightInAndOut(activity);
    }

    /**
     * 宝妈圈帖子详情
     */
    public static void toMotherPostDetails(Context context, String tid) {
        toMotherPostDetails(context, tid, null);
    }

    /**
     * 宝妈圈帖子详情，cid为要定位的评论
     */
    public static void toMotherPostDetails(Context context, String tid, String cid) {
        Intent intent = intent(context, "com.ts.zys.ui.mother.MotherPostDetailsActivity");
        intent.putExtra("tid", tid);
        intent.putExtra("cid", cid);
        start(context, intent);
    }
    /**
     * 消息列表
     */
    public static void toMessageActivity(Context context) {
        start(context, new Intent(context, com.ts.zys.ui.index.MessageActivity.class));
    }

    /**
     * 系统消息
     */
    public static void toSystemMessageActivity(Context context) {
        start(context, new Intent(context, com.ts.zys.ui.message.SystemMessageActivity.class));
    }

    /**
     * 我的咨询（免费提问列表）
     */
    public static void toFreeAskList(Context context) {
        start(context, intent(context, "com.ts.zys.ui.message.FreeAskListActivity"));
    }

    /**
     * 我的医生
     */
    public static void toMyDoctors(Context context, com.ts.zys.ZYSApplication app) {
        start(context, intent(context, "com.ts.zys.ui.mine.MyDoctorsFragmentActivity"));
    }

    /**
     * 绑定手机
     */
    public static void toBindPhoneActivity(Context context) {
        start(context, intent(context, "com.ts.zys.ui.account.BindPhoneActivity"));
    }
}
