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
     * 拨打电话
     */
    public static void toCall(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + tel));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 视频详情，type 为视频类型
     */
    public static void toVideoDetailsActivity(Context context, String videoId, int type) {
        Intent intent = intent(context, "com.ts.zys.ui.video.home.VideoDetailsActivity");
        intent.putExtra("videoId", videoId);
        intent.putExtra("type", type);
        start(context, intent);
    }

    /**
     * 我的收藏
     */
    public static void toMyCollect(Context context) {
        start(context, new Intent(context, com.ts.zys.ui.mine.MyCollectActivity.class));
    }

    /**
     * 我的帖子
     */
    public static void toMySumPost(Context context, com.ts.zys.ZYSApplication app) {
        start(context, new Intent(context, com.ts.zys.ui.mine.MySumPostActivity.class));
    }

    /**
     * 系统设置
     */
    public static void toSystemSettings(Context context) {
        start(context, new Intent(context, com.ts.zys.ui.mine.SystemSettingsActivity.class));
    }

    /**
     * 意见反馈
     */
    public static void toFeedBack(Context context) {
        start(context, new Intent(context, com.ts.zys.ui.mine.FeedBackActivity.class));
    }

    /**
     * 我的医生
     */
    public static void toMyDoctors(Context context) {
        start(context, new Intent(context, com.ts.zys.ui.mine.MyDoctorActivity.class));
    }

    /**
     * 我的医生
     */
    public static void toMyDoctors(Context context, com.ts.zys.ZYSApplication app) {
        toMyDoctors(context);
    }

    /**
     * 扫一扫，扫出的内容以"result"交给callback
     */
    public static void toQrCode(Activity activity, com.ixvivel.libs.tools.activityresult.ActivityResultHelper.ResultCallback callback) {
        com.ixvivel.libs.tools.activityresult.ActivityResultHelper.with(activity)
                .startForResult(com.ts.zys.ui.mine.QrCodeActivity.class, callback);
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * 健康档案页关闭后的结果：success为是否RESULT_OK，requestType为进入类型，
     * result为页面返回的档案（删除后为null）
     */
    public interface HealthArchivesCallback {
        void onResult(boolean success, int requestType, com.ts.zys.bean.archives.PatientInfo result, String message, Object extra);
    }

    /**
     * 健康档案，type：1000 新建档案，1001 查看单个档案，1002 档案列表；count为已有档案数
     */
    public static void toHealthArchives(Activity activity, final int type, com.ts.zys.bean.archives.PatientInfo archives, int count,
                                        final HealthArchivesCallback callback) {
        Intent intent = new Intent(activity, com.ts.zys.ui.mine.HealthArchivesActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("archives", archives);
        intent.putExtra("count", count);
        com.ixvivel.libs.tools.activityresult.ActivityResultHelper.with(activity).startForResult(intent,
                new com.ixvivel.libs.tools.activityresult.ActivityResultHelper.OnResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (callback != null) {
                            callback.onResult(resultCode == Activity.RESULT_OK, type, data == null ? null
                                    : (com.ts.zys.bean.archives.PatientInfo) data.getSerializableExtra("archives"), null, null);
                        }
                    }
                });
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * 填写健康档案名字
     */
    public static void toHealthArchivesSetName(Activity activity, final String name,
                                               final com.ts.zys.listener.OnValueChangeListener<String> listener) {
        Intent intent = new Intent(activity, com.ts.zys.ui.mine.HealthArchivesSetNameActivity.class);
        intent.putExtra("name", name);
        com.ixvivel.libs.tools.activityresult.ActivityResultHelper.with(activity).startForResult(intent,
                new com.ixvivel.libs.tools.activityresult.ActivityResultHelper.OnResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            listener.onChange(name, data.getStringExtra("name"));
                        }
                    }
                });
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * 健康信息标签，type：1000 慢病史，1001 手术/外伤史，1002 药物过敏史，1003 食物/接触物过敏史，其他 个人习惯；
     * tags以顿号分隔
     */
    public static void toHealthInfo(Activity activity, int type, final String tags,
                                    final com.ts.zys.listener.OnValueChangeListener<String> listener) {
        Intent intent = new Intent(activity, com.ts.zys.ui.mine.HealthInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tags", tags);
        com.ixvivel.libs.tools.activityresult.ActivityResultHelper.with(activity).startForResult(intent,
                new com.ixvivel.libs.tools.activityresult.ActivityResultHelper.OnResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            listener.onChange(tags, data.getStringExtra("tags"));
                        }
                    }
                });
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * 选择身高(cm)体重(kg)
     */
    public static void toSelectHeightWeight(Activity activity, final int height, final int weight,
                                            final com.ts.zys.listener.OnTwoValueChangeListener<Integer, Integer> listener) {
        Intent intent = new Intent(activity, com.ts.zys.ui.mine.SelectHeightWeightActivity.class);
        intent.putExtra("height", height);
        intent.putExtra("weight", weight);
        com.ixvivel.libs.tools.activityresult.ActivityResultHelper.with(activity).startForResult(intent,
                new com.ixvivel.libs.tools.activityresult.ActivityResultHelper.OnResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            listener.onChange(height, weight, data.getIntExtra("height", height), data.getIntExtra("weight", weight));
                        }
                    }
                });
        ActivityAnim.pushLeftInAndOut(activity);
    }
}
