package com.ts.zys.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ixvivel.libs.tools.activityresult.ActivityResultListener;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.auth.AuthLoginInfo;
import com.ts.zys.ui.account.BindPhoneActivity;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.account.OtherBindPhoneActivity;
import com.ts.zys.ui.account.RegisterFirstActivity;
import com.ts.zys.ui.account.RegisterSecondActivity;
import com.ts.zys.ui.account.ResetPwdActivity;
import com.ts.zys.ui.account.ResetPwdSecondActivity;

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
        start(context, intent(context, LoginActivity.class));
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
     * 免费提问
     */
    public static void toFreeAsk(Context context) {
        start(context, intent(context, "com.ts.zys.ui.message.FreeAskActivity"));
    }

    /**
     * 我的免费提问详情
     */
    public static void toFreeAskDetailsAdvisory(Context context, String tid) {
        Intent intent = intent(context, "com.ts.zys.ui.advisory.FreeAskDetailsActivity");
        intent.putExtra("tid", tid);
        start(context, intent);
    }

    /**
     * 问诊订单列表，tabPosition为要显示的标签
     */
    public static void toInterrogationOrder(Context context, int tabPosition) {
        Intent intent = intent(context, "com.ts.zys.ui.mine.InterrogationOrderActivity");
        intent.putExtra("tab_position", tabPosition);
        start(context, intent);
    }

    /**
     * 问诊订单详情
     */
    public static void toInterrogationOrderDetails(Context context, String orderId, String type) {
        Intent intent = intent(context, "com.ts.zys.ui.mine.InterrogationOrderDetailsActivity");
        intent.putExtra("order_id", orderId);
        intent.putExtra("type", type);
        start(context, intent);
    }

    /**
     * 我的咨询，tabPosition为要显示的标签
     */
    public static void toMyRecordActivity(Context context, int tabPosition) {
        Intent intent = intent(context, "com.ts.zys.ui.mine.MyAdvisoryActivity");
        intent.putExtra("tab_position", tabPosition);
        start(context, intent);
    }

    /**
     * 统一支付的结果：支付成功时得到支付方式
     */
    public interface UnitePayListener {
        void onPaySuccess(String payType);
    }

    /**
     * 统一支付（PayInfoActiviy），支付成功后回调listener
     */
    public static void toUnitePay(Activity activity, String serviceType, String serviceId, String restrict, String couponId,
                                  final UnitePayListener listener) {
        Intent intent = new Intent(activity, PayInfoActiviy.class);
        intent.putExtra("service_type", serviceType);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("restrict", restrict);
        intent.putExtra("coupon_id", couponId);
        com.ixvivel.libs.tools.activityresult.ActivityResultHelper.with(activity).startForResult(intent,
                new com.ixvivel.libs.tools.activityresult.ActivityResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && listener != null) {
                            listener.onPaySuccess(data.getStringExtra("pay_type"));
                        }
                    }
                });
        ActivityAnim.alphaInAndOut(activity);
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

    private static Intent intent(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 登录，anim 为 false 时不带切换动画（如退出登录后）
     */
    public static void toLogin(Context context, boolean anim) {
        if (anim) {
            toLogin(context);
        } else {
            context.startActivity(intent(context, LoginActivity.class));
        }
    }

    /**
     * 登录，成功后以登录用户回调handler
     */
    public static void toLogin(final Context context, final MineLoginHandler handler) {
        toLogin(context, new ActivityResultListener() {
            @Override
            public void onActivityResult(Intent data) {
                handler.perform(((ZYSApplication) context.getApplicationContext()).userInfo);
            }
        });
    }

    /**
     * 登录，结果交给listener（登录成功为 RESULT_OK）
     */
    public static void toLogin(Context context, ActivityResultListener listener) {
        Activity activity = (Activity) context;
        ActivityResultHelper.with(activity).startForResult(LoginActivity.class, listener);
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * 注册第一步：手机号和验证码
     */
    public static void toRegisterFirstActivity(Context context) {
        start(context, intent(context, RegisterFirstActivity.class));
    }

    /**
     * 注册第二步：设置密码，flag 为验证码校验的凭据
     */
    public static void toRegisterSecondActivity(Context context, String phone, String flag) {
        Intent intent = intent(context, RegisterSecondActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("flag", flag);
        start(context, intent);
    }

    /**
     * 重置密码第一步
     */
    public static void toResetPwdActivity(Context context) {
        start(context, intent(context, ResetPwdActivity.class));
    }

    /**
     * 重置密码第二步：设置新密码，flag 为验证码校验的凭据
     */
    public static void toResetPwdSecondActivity(Context context, String phone, String flag) {
        Intent intent = intent(context, ResetPwdSecondActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("flag", flag);
        start(context, intent);
    }

    /**
     * 修改密码
     */
    public static void toChangePwdActivity(Context context) {
        start(context, intent(context, "com.ts.zys.ui.account.ChangePwdActivity"));
    }

    /**
     * 绑定手机
     */
    public static void toBindPhoneActivity(Context context) {
        start(context, intent(context, BindPhoneActivity.class));
    }

    /**
     * 第三方登录的帐号绑定手机，绑定并登录成功后以 requestCode 返回 "json"
     */
    public static void toOtherBindPhoneActivity(Activity activity, AuthLoginInfo info, int requestCode) {
        Intent intent = intent(activity, OtherBindPhoneActivity.class);
        intent.putExtra("AuthLoginInfo", info);
        activity.startActivityForResult(intent, requestCode);
        ActivityAnim.pushLeftInAndOut(activity);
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

    /**
     * 咨询值班医生
     */
    public static void toAskOfflineActivity(Context context) {
        start(context, new Intent(context, com.ts.zys.ui.message.AskOfflineActivity.class));
    }

    /**
     * 极速咨询；doctorId为指定的医生，可为空
     */
    public static void toFastAsk(Context context, String doctorId) {
        start(context, intent(context, "com.ts.zys.ui.message.FastAskActivityA"));
    }
}
