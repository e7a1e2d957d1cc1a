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
     * 药品分类，category为网页传来的服务参数，拼接在药品页链接后
     */
    public static void toDrugCategory(Context context, String category) {
        Intent intent = new Intent(context, com.ts.zys.ui.drug.DrugCategoryActivity.class);
        intent.putExtra("serverid", category);
        start(context, intent);
    }

    /**
     * 扫一扫，结果以"result"返回给callback
     */
    public static void toQrCode(Activity activity, com.ixvivel.libs.tools.activityresult.ActivityResultHelper.ResultCallback callback) {
        com.ixvivel.libs.tools.activityresult.ActivityResultHelper.with(activity)
                .startForResult(com.ixvivel.libs.zxing.CaptureActivity.class, callback);
    }

    /**
     * 到目的地的路线
     */
    public static void toRouteActivity(Context context, String lat, String lng, String keyword) {
        Intent intent = new Intent(context, com.ts.zys.ui.baidumap.RouteActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("keyword", keyword);
        start(context, intent);
    }

    /**
     * 药店在地图上的位置
     */
    public static void toDrugstoreMapActivity(Context context, String lat, String lng, String title, String address, String telephone) {
        Intent intent = new Intent(context, com.ts.zys.ui.baidumap.DrugstoreMapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("title", title);
        intent.putExtra("address", address);
        intent.putExtra("telephone", telephone);
        start(context, intent);
    }

    /**
     * 附近药店地图
     */
    public static void toNearbyMapActivity(Context context, String keyword, java.util.List<com.ts.zys.bean.store.Drugstore> list) {
        Intent intent = new Intent(context, com.ts.zys.ui.baidumap.NearbyMapActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("list", new java.util.ArrayList<>(list));
        start(context, intent);
    }
}
