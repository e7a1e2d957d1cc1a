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
     * 视频最近播放
     */
    public static void toVideoRecent(Context context) {
        Intent intent = new Intent(context, com.ts.zys.ui.video.recent.VideoRecentActivity.class);
        start(context, intent);
    }

    /**
     * 视频收藏
     */
    public static void toVideoCollect(Context context) {
        Intent intent = new Intent(context, com.ts.zys.ui.video.collect.VideoCollectActivity.class);
        start(context, intent);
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
     * 竖屏视频播放列表，type：1 首页，2 收藏，3 搜索，4 网页
     */
    public static void toVideoPlayerActivity(Context context, java.util.List<com.ts.zys.bean.video.VideoBean> list,
                                             int type, int position, int page, boolean canLoadmore) {
        Intent intent = intent(context, "com.ts.zys.ui.video.home.VideoPlayerListActivity");
        intent.putExtra("list", new java.util.ArrayList<>(list));
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        intent.putExtra("page", page);
        intent.putExtra("canLoadmore", canLoadmore);
        start(context, intent);
    }

    /**
     * 视频分类
     */
    public static void toVideoType(Context context, String classType) {
        Intent intent = new Intent(context, com.ts.zys.ui.video.type.VideoTypeActivity.class);
        try {
            intent.putExtra("class_type", Integer.parseInt(classType));
        } catch (NumberFormatException e) {
            intent.putExtra("class_type", -1);
        }
        start(context, intent);
    }

    /**
     * 视频子分类
     */
    public static void toVideoChildType(Context context, int type, int classType, String className) {
        Intent intent = new Intent(context, com.ts.zys.ui.video.type.VideoChildTypeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("class_type", classType);
        intent.putExtra("class_name", className);
        start(context, intent);
    }

    /**
     * 视频首页
     */
    public static void toVideoHomeActivity(Context context) {
        start(context, new Intent(context, com.ts.zys.ui.video.home.VideoHomeActivity.class));
    }

    /**
     * 视频搜索
     */
    public static void toVideoSearch(Context context) {
        start(context, intent(context, "com.ts.zys.ui.video.search.VideoSearchActivity"));
    }

    /**
     * 讲座课程详情，fromHome 为是否从讲座首页进入
     */
    public static void toLectureDetailActivity(Context context, String title, String id, boolean fromHome) {
        Intent intent = new Intent(context, com.ts.zys.ui.lecturevoice.LectureDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("fromHome", fromHome);
        start(context, intent);
    }

    /**
     * 讲座播放页，课程取自 ZYSApplication.lectureDetail，从第 pos 章开始；结果以 requestCode 返回
     */
    public static void toLecturePlayerActivity(Activity activity, int requestCode, int pos) {
        Intent intent = intent(activity, "com.ts.zys.ui.lecturevoice.LecturePlayerActivity");
        intent.putExtra("pos", pos);
        activity.startActivityForResult(intent, requestCode);
        ActivityAnim.pushLeftInAndOut(activity);
    }
}
