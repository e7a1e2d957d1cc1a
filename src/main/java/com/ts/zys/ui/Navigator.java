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

    /**
     * Most starts go through here. The slide needs an Activity, so other contexts start without
     * animation.
     */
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
        Intent intent = intent(context, APPWebActivity.class);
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
        // A null cid opens the post without jumping to a comment.
        toMotherPostDetails(context, tid, null);
    }

    /**
     * 宝妈圈帖子详情，cid为要定位的评论
     */
    public static void toMotherPostDetails(Context context, String tid, String cid) {
        Intent intent = intent(context, com.ts.zys.ui.mother.MotherPostDetailsActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("cid", cid);
        start(context, intent);
    }

    /**
     * 拨打电话
     */
    public static void toCall(Context context, String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call and needs
        // no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + tel));
        // Started directly, without a slide. A non-Activity context still needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 免费提问
     */
    public static void toFreeAsk(Context context) {
        start(context, intent(context, com.ts.zys.ui.message.FreeAskActivity.class));
    }

    /**
     * 我的免费提问详情
     */
    public static void toFreeAskDetailsAdvisory(Context context, String tid) {
        Intent intent = intent(context, com.ts.zys.ui.advisory.FreeAskDetailsActivity.class);
        intent.putExtra("tid", tid);
        start(context, intent);
    }

    /**
     * 问诊订单列表，tabPosition为要显示的标签
     */
    public static void toInterrogationOrder(Context context, int tabPosition) {
        Intent intent = intent(context, com.ts.zys.ui.mine.InterrogationOrderActivity.class);
        intent.putExtra("tab_position", tabPosition);
        start(context, intent);
    }

    /**
     * 问诊订单详情
     */
    public static void toInterrogationOrderDetails(Context context, String orderId, String type) {
        Intent intent = intent(context, com.ts.zys.ui.mine.InterrogationOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", type);
        start(context, intent);
    }

    /**
     * 我的咨询，tabPosition为要显示的标签
     */
    public static void toMyRecordActivity(Context context, int tabPosition) {
        Intent intent = intent(context, com.ts.zys.ui.mine.MyAdvisoryActivity.class);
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
        toUnitePay(activity, serviceType, serviceId, restrict, couponId, new ActivityResultHelper.OnResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Only RESULT_OK with a listener is reported, and a cancel is silent. An OK result
                // is expected to carry data with pay_type.
                if (resultCode == Activity.RESULT_OK && listener != null) {
                    listener.onPaySuccess(data.getStringExtra("pay_type"));
                }
            }
        });
    }

    /**
     * 药品分类，category为网页传来的服务参数，拼接在药品页链接后
     */
    public static void toDrugCategory(Context context, String category) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        Intent intent = new Intent(context, com.ts.zys.ui.drug.DrugCategoryActivity.class);
        // The extra key is "serverid", not "category".
        intent.putExtra("serverid", category);
        start(context, intent);
    }

    /**
     * 扫一扫，结果以"result"返回给callback
     */
    public static void toQrCode(Activity activity, com.ixvivel.libs.tools.activityresult.ActivityResultHelper.ResultCallback callback) {
        com.ixvivel.libs.tools.activityresult.ActivityResultHelper.with(activity)
                .startForResult(com.ts.zys.ui.mine.QrCodeActivity.class, callback);
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * 到目的地的路线
     */
    public static void toRouteActivity(Context context, String lat, String lng, String keyword) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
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
        // Plain Intent without NEW_TASK, so pass an Activity context.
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
        // Copied into an ArrayList so the extra is Serializable whatever List was passed. A null
        // list throws here.
        intent.putExtra("list", new java.util.ArrayList<>(list));
        start(context, intent);
    }

    /**
     * Outside an Activity there is no task to join, so startActivity needs FLAG_ACTIVITY_NEW_TASK.
     * An Activity keeps the new page in its own task.
     */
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
        // With anim false the page starts directly and skips the slide, even from an Activity.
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
                // The user is read from the application when the result arrives, not from the
                // returned intent.
                handler.perform(((ZYSApplication) context.getApplicationContext()).userInfo);
            }
        });
    }

    /**
     * 登录，结果交给listener（登录成功为 RESULT_OK）
     */
    public static void toLogin(Context context, ActivityResultListener listener) {
        // Unchecked cast, so context must be an Activity or this throws ClassCastException.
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
        start(context, intent(context, com.ts.zys.ui.account.ChangePwdActivity.class));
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
        // The result returns to the caller's own onActivityResult under requestCode, not to a
        // listener.
        activity.startActivityForResult(intent, requestCode);
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * 消息列表
     */
    public static void toMessageActivity(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.index.MessageActivity.class));
    }

    /**
     * 系统消息
     */
    public static void toSystemMessageActivity(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.message.SystemMessageActivity.class));
    }

    /**
     * 我的咨询（免费提问列表）
     */
    public static void toFreeAskList(Context context) {
        start(context, intent(context, com.ts.zys.ui.message.FreeAskListActivity.class));
    }

    /**
     * 我的医生
     */
    public static void toMyDoctors(Context context, com.ts.zys.ZYSApplication app) {
        toMyDoctors(context);
    }

    /**
     * 小i医生（智能搜索）：keyword 为空时进入后说话，autoSpeak 为 true 时直接朗读结果
     */
    public static void toSmartSearch(Context context, String keyword, boolean autoSpeak) {
        Intent intent = intent(context, com.ts.zys.ui.smartdoctor.SmartSearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("autoSpeak", autoSpeak);
        start(context, intent);
    }

    /**
     * 视频最近播放
     */
    public static void toVideoRecent(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        Intent intent = new Intent(context, com.ts.zys.ui.video.recent.VideoRecentActivity.class);
        start(context, intent);
    }

    /**
     * 搜索
     */
    public static void toSearch(Context context, String keyWord) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        Intent intent = new Intent(context, com.ts.zys.ui.index.search.SearchActivity.class);
        intent.putExtra("keyWord", keyWord);
        start(context, intent);
    }

    /**
     * 视频收藏
     */
    public static void toVideoCollect(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        Intent intent = new Intent(context, com.ts.zys.ui.video.collect.VideoCollectActivity.class);
        start(context, intent);
    }

    /**
     * 视频详情，type 为视频类型
     */
    public static void toVideoDetailsActivity(Context context, String videoId, int type) {
        Intent intent = intent(context, com.ts.zys.ui.video.home.VideoDetailsActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("type", type);
        start(context, intent);
    }

    /**
     * 竖屏视频播放列表，type：1 首页，2 收藏，3 搜索，4 网页
     */
    public static void toVideoPlayerActivity(Context context, java.util.List<com.ts.zys.bean.video.VideoBean> list,
                                             int type, int position, int page, boolean canLoadmore) {
        Intent intent = intent(context, com.ts.zys.ui.video.home.VideoPlayerListActivity.class);
        // Copied into an ArrayList so the list travels as a Serializable extra. A null list throws
        // here.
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
        // Plain Intent without NEW_TASK, so pass an Activity context.
        Intent intent = new Intent(context, com.ts.zys.ui.video.type.VideoTypeActivity.class);
        try {
            // A null or non-numeric classType becomes -1. For example, "12" gives 12 and "abc"
            // gives -1.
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
        // Plain Intent without NEW_TASK, so pass an Activity context.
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
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.video.home.VideoHomeActivity.class));
    }

    /**
     * 视频搜索
     */
    public static void toVideoSearch(Context context) {
        start(context, intent(context, com.ts.zys.ui.video.search.VideoSearchActivity.class));
    }

    /**
     * 讲座课程详情，fromHome 为是否从讲座首页进入
     */
    public static void toLectureDetailActivity(Context context, String title, String id, boolean fromHome) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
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
        Intent intent = intent(activity, com.ts.zys.ui.lecturevoice.LecturePlayerActivity.class);
        // Only pos is sent, so ZYSApplication.lectureDetail must be set before calling.
        intent.putExtra("pos", pos);
        activity.startActivityForResult(intent, requestCode);
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * 我的收藏
     */
    public static void toMyCollect(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.mine.MyCollectActivity.class));
    }

    /**
     * 我的帖子
     */
    public static void toMySumPost(Context context, com.ts.zys.ZYSApplication app) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.mine.MySumPostActivity.class));
    }

    /**
     * 系统设置
     */
    public static void toSystemSettings(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.mine.SystemSettingsActivity.class));
    }

    /**
     * 意见反馈
     */
    public static void toFeedBack(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.mine.FeedBackActivity.class));
    }

    /**
     * 我的医生
     */
    public static void toMyDoctors(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.mine.MyDoctorActivity.class));
    }

    /**
     * 健康档案页关闭后的结果：success为是否RESULT_OK，requestType为进入类型，
     * result为页面返回的档案（删除后为null）
     */
    public interface HealthArchivesCallback {
        void onResult(boolean success, int requestType, com.ts.zys.bean.archives.PatientInfo result, String message, Object extra);
    }

    /**
     * 健康档案，type：1000 新建档案，1001 查看单个档案，1002 档案列表；count为已有档案数；extra为传入的archives
     */
    public static void toHealthArchives(Activity activity, final int type, final com.ts.zys.bean.archives.PatientInfo archives, int count,
                                        final HealthArchivesCallback callback) {
        Intent intent = new Intent(activity, com.ts.zys.ui.mine.HealthArchivesActivity.class);
        // type and archives are final so the callback can hand them back unchanged as requestType
        // and extra.
        intent.putExtra("type", type);
        intent.putExtra("archives", archives);
        intent.putExtra("count", count);
        com.ixvivel.libs.tools.activityresult.ActivityResultHelper.with(activity).startForResult(intent,
                new com.ixvivel.libs.tools.activityresult.ActivityResultHelper.OnResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // The callback runs on every result, including cancel.
                        if (callback != null) {
                            // A missing result intent gives a null PatientInfo. message is always
                            // null here.
                            callback.onResult(resultCode == Activity.RESULT_OK, type, data == null ? null
                                    : (com.ts.zys.bean.archives.PatientInfo) data.getSerializableExtra("archives"), null, archives);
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
                            // The listener gets the old name, then the new one, and only on
                            // RESULT_OK with data.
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
                            // The listener gets the old tags, then the returned ones, and only on
                            // RESULT_OK with data.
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
                            // Missing extras fall back to the values passed in. For example, if
                            // only height comes back, weight is reported as before.
                            listener.onChange(height, weight, data.getIntExtra("height", height), data.getIntExtra("weight", weight));
                        }
                    }
                });
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * 宝妈圈（育儿）首页
     */
    public static void toMotherHome(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.mother.MotherHomeActivity.class));
    }

    /**
     * 宝妈圈搜索
     */
    public static void toMotherSearch(Context context) {
        start(context, intent(context, com.ts.zys.ui.mother.MotherSearchActivity.class));
    }

    /**
     * 科普文章分类，id 为要选中的分类
     */
    public static void toScienceActivity(Context context, String id) {
        Intent intent = intent(context, com.ts.zys.ui.science.ScienceActivity.class);
        intent.putExtra("id", id);
        start(context, intent);
    }

    /**
     * 科普文章详情（应用内网页）
     */
    public static void toScienceDetail(Context context, com.ts.zys.bean.findhealth.ScienceArticle article) {
        // article must not be null.
        toAPPWeb(context, article.getUrl(), article.getTitle());
    }

    /**
     * 更多健康工具
     */
    public static void toHealthTools(Context context, java.util.ArrayList<com.ts.zys.bean.findhealth.HealthTool> tools, String title) {
        Intent intent = intent(context, com.ts.zys.ui.healthtools.MoreHealthToolsActivity.class);
        intent.putExtra("tools", tools);
        intent.putExtra("title", title);
        start(context, intent);
    }

    private static void toUnitePay(Activity activity, String serviceType, String serviceId, String restrict, String couponId,
                                   ActivityResultHelper.OnResultListener listener) {
        Intent intent = new Intent(activity, PayInfoActiviy.class);
        intent.putExtra("service_type", serviceType);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("restrict", restrict);
        intent.putExtra("coupon_id", couponId);
        ActivityResultHelper.with(activity).startForResult(intent, listener);
        // The payment page fades in instead of sliding. All toUnitePay variants open it through
        // here.
        ActivityAnim.alphaInAndOut(activity);
    }

    /**
     * 统一支付的结果：code为RESULT_OK（已支付）或RESULT_CANCELED，支付成功时带支付方式和订单号
     */
    public interface UnitePayResultCallback {
        void onResult(int code, String payType, String orderId);
    }

    /**
     * 统一支付，每个结果（支付成功或未支付）都回调callback
     */
    public static void toUnitePay(Activity activity, String serviceType, String serviceId, String restrict, String couponId,
                                  final UnitePayResultCallback callback) {
        toUnitePay(activity, serviceType, serviceId, restrict, couponId, new ActivityResultHelper.OnResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Every outcome is reported, including cancel. Data may then be null, which gives
                // null payType and orderId.
                callback.onResult(resultCode, data == null ? null : data.getStringExtra("pay_type"),
                        data == null ? null : data.getStringExtra("order_id"));
            }
        });
    }

    /**
     * 统一支付：未登录时交给listener.onPayFreeLogin，支付成功onPaySuccess，未支付onPayFail
     */
    public static void toUnitePay(Activity activity, String serviceType, String serviceId, String restrict, String couponId,
                                  final com.ts.zys.ui.message.UnitePayResultListener listener) {
        // When not logged in, the listener handles it and the payment page is not opened.
        if (!((ZYSApplication) activity.getApplication()).loggedIn) {
            listener.onPayFreeLogin();
            return;
        }
        toUnitePay(activity, serviceType, serviceId, restrict, couponId, new ActivityResultHelper.OnResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Any code other than RESULT_OK counts as unpaid. An OK result is expected to
                // carry data.
                if (resultCode == Activity.RESULT_OK) {
                    listener.onPaySuccess(data.getStringExtra("pay_type"));
                } else {
                    listener.onPayFail("支付未完成");
                }
            }
        });
    }

    /**
     * 我的病历
     */
    public static void toMyBingLiActivity(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.mine.MyBingLiFragmentActivity.class));
    }

    /**
     * 咨询值班医生
     */
    public static void toAskOfflineActivity(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.message.AskOfflineActivity.class));
    }

    /**
     * 极速咨询；doctorId为指定的医生，可为空
     */
    public static void toFastAsk(Context context, String doctorId) {
        start(context, intent(context, com.ts.zys.ui.message.FastAskActivityA.class));
    }

    /**
     * 附近医生
     */
    public static void toNearbyDoctorActivity(Context context) {
        start(context, intent(context, com.ts.zys.ui.healthtools.NearbyDoctorActivity.class));
    }

    /**
     * 附近医院
     */
    public static void toNearbyHospitalActivity(Context context) {
        start(context, intent(context, com.ts.zys.ui.healthtools.NearbyHospitalActivity.class));
    }

    /**
     * 附近药店
     */
    public static void toNearbyDrugstoreActivity(Context context) {
        start(context, intent(context, com.ts.zys.ui.healthtools.NearbyDrugstoreActivity.class));
    }

    /**
     * 添加附近的医生为好友
     */
    public static void toAddNearbyDoctorsActivity(Context context, com.ts.zys.bean.store.NearbyDoctor doctor) {
        Intent intent = intent(context, com.ts.zys.ui.healthtools.AddNearbyDoctorsActivity.class);
        intent.putExtra("NearbyDoctorBean", doctor);
        start(context, intent);
    }

    /**
     * 与医生或群的聊天
     */
    public static void toImChat(Context context, String account, String title,
                                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum type) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        Intent intent = new Intent(context, com.ts.zys.ui.message.ImChatActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("title", title);
        // The enum travels as a Serializable extra.
        intent.putExtra("type", type);
        start(context, intent);
    }

    /**
     * 宝妈状态（个人资料进入）
     */
    public static void toMotherInfoSetStatus(Context context) {
        // Plain Intent without NEW_TASK, so pass an Activity context.
        start(context, new Intent(context, com.ts.zys.ui.mother.MotherInfoSetStatusActivity.class));
    }

    /**
     * 编辑帖子（发帖页带上帖子内容）；type 2/6 为视频帖，5/6 为宝宝日记。保存后发帖页以 "post" 交回改后的帖子
     */
    public static void toMotherEditPost(Activity activity, String id, int type, String title, String content, String uname,
                                        String videoId, String sourceUrl, final com.ts.zys.ui.mother.ActivityResultListener listener) {
        Intent intent = new Intent(activity, com.ts.zys.ui.mother.MotherPublishPostActivity.class);
        intent.putExtra("id", id);
        // Type 6 sets both flags. For example, 2 gives a video post, 5 a baby diary, and any other
        // type neither.
        intent.putExtra("isVideo", type == 2 || type == 6);
        intent.putExtra("isBabyDiary", type == 5 || type == 6);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("uname", uname);
        intent.putExtra("videoid", videoId);
        intent.putExtra("source_url", sourceUrl);
        ActivityResultHelper.with(activity).startForResult(intent, new ActivityResultHelper.OnResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // ActivityResultHelper supplies no request code, so 0 is passed.
                listener.onActivityResult(0, resultCode, data);
            }
        });
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /** 编辑帖子，保存成功后回调改后的字段 */
    public interface OnEditMotherPostListener {
        void onChanged(int id, int type, String title, String content, String post_ids, String videoId, String pictures);
    }

    public static void toMotherEditPost(Activity activity, String id, int type, String title, String content, String uname,
                                        String videoId, String sourceUrl, final OnEditMotherPostListener listener) {
        toMotherEditPost(activity, id, type, title, content, uname, videoId, sourceUrl, new com.ts.zys.ui.mother.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only RESULT_OK with a "post" extra is reported. The post id goes out twice,
                // converted to int and as the raw post_ids string.
                com.ts.zys.bean.mother.PostInfo post = data == null ? null
                        : (com.ts.zys.bean.mother.PostInfo) data.getSerializableExtra("post");
                if (resultCode == Activity.RESULT_OK && post != null) {
                    listener.onChanged(com.ixvivel.libs.tools.ApkInstaller.string2int(post.getId()),
                            com.ixvivel.libs.tools.ApkInstaller.string2int(post.getType()), post.getTitle(), post.getContent(),
                            post.getId(), post.getVideoid(), post.getImg_url());
                }
            }
        });
    }

    /**
     * 应用内网页：shouldFinish 关闭时回主页，isWebTask 为阅读任务页
     */
    public static void toAPPWeb(Context context, String link, String title, boolean shouldFinish, boolean isWebTask) {
        Intent intent = intent(context, APPWebActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        intent.putExtra("shouldFinish", shouldFinish);
        intent.putExtra("is_web_task", isWebTask);
        start(context, intent);
    }

    /**
     * 全部健康工具
     */
    public static void toHealthTools(Context context, java.util.ArrayList<com.ts.zys.bean.findhealth.HealthTool> tools) {
        toHealthTools(context, tools, "健康工具");
    }

    /**
     * 广告、活动按钮：打开其链接（button_type 为链接的种类，都在网页中打开）
     */
    public static void goLuckyTurntable(Context context, String url, String type) {
        // A null or empty url does nothing.
        if (!android.text.TextUtils.isEmpty(url)) {
            toAPPWeb(context, url, null);
        }
    }

    /**
     * 更多服务
     */
    public static void toMoreServiceActivity(Context context) {
        start(context, intent(context, com.ts.zys.ui.index.MoreServiceActivity.class));
    }

    /**
     * 语音讲堂首页
     */
    public static void toLectureHomeActivity(Context context) {
        start(context, intent(context, com.ts.zys.ui.lecturevoice.LectureVoiceIndexActivity.class));
    }

    /**
     * 追问（回答的医生、是否已评价、是否弹出咨询提示、打赏金额、提问者），追问或评价成功时返回RESULT_OK
     */
    public static void toMoreAsk(Activity activity, String tid, com.ts.zys.bean.advisory.AdvisoryFreeAskDetailsBean.ReplyInfoBean replyInfo,
                                 boolean isCommented, boolean showDialog, String reward, String authorId,
                                 ActivityResultHelper.OnResultListener listener) {
        Intent intent = new Intent(activity, com.ts.zys.ui.advisory.MoreAskActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("replyInfo", replyInfo);
        intent.putExtra("isCommented", isCommented);
        intent.putExtra("showDialog", showDialog);
        intent.putExtra("reward", reward);
        intent.putExtra("authorid", authorId);
        ActivityResultHelper.with(activity).startForResult(intent, listener);
    }

    /**
     * 服务号聊天：isLocalService 为本地医生服务号，titleName 为标题
     */
    public static void toDirectServiceDetailsActivity(Context context, String serviceOpenid, boolean isLocalService, String titleName) {
        Intent intent = intent(context, com.ts.zys.ui.discover.DirectServiceDetailsActivity.class);
        intent.putExtra("service_openid", serviceOpenid);
        intent.putExtra("is_local_service", isLocalService);
        intent.putExtra("title_name", titleName);
        start(context, intent);
    }

    /**
     * 添加服务（全部服务号）
     */
    public static void toAddDirectServiceActivity(Context context) {
        start(context, intent(context, com.ts.zys.ui.discover.AddDirectServiceActivity.class));
    }

    /**
     * 服务号介绍与关注
     */
    public static void toAddServiceDetailsActivity(Context context, String serviceOpenid, String titleName) {
        Intent intent = intent(context, com.ts.zys.ui.discover.AddServiceDetailsActivity.class);
        intent.putExtra("service_openid", serviceOpenid);
        intent.putExtra("titleName", titleName);
        start(context, intent);
    }

    /**
     * 签约本地医生（选择社区）
     */
    public static void toUnSignedLocalDoctorActivity(Context context) {
        start(context, intent(context, com.ts.zys.ui.discover.SignedLocalDoctorActivity.class));
    }

    /**
     * 导入以往的提问（AskRecordActivity），选中的记录交给listener
     */
    public static void toAskRecord(Activity activity, final com.ts.zys.ui.message.AskRecordResultListener listener) {
        ActivityResultHelper.with(activity).startForResult(new Intent(activity, com.ts.zys.ui.message.AskRecordActivity.class),
                new ActivityResultHelper.OnResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            listener.onResult((com.ts.zys.bean.advisory.AdvisoryFreeBean) data.getSerializableExtra("data"));
                        }
                    }
                });
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * 医生发来的音视频来电
     */
    public static void toInComingAVChatActivity(Context context, com.netease.nimlib.sdk.avchat.model.AVChatData data,
                                                com.ts.zys.ui.avchat.AVChatBean bean) {
        // Goes through intent(), so a non-Activity caller gets NEW_TASK.
        Intent intent = intent(context, com.ts.zys.ui.avchat.InComingAVChatActivity.class);
        intent.putExtra("avChatData", data);
        intent.putExtra("avChatBean", bean);
        start(context, intent);
    }

    /**
     * 视频搜索的更多结果，type 为分类（1 漫画健康，2 医生微视，5 健康讲座）
     */
    public static void toVideoSearchMoreResult(Context context, int type, String keyWord) {
        Intent intent = intent(context, com.ts.zys.ui.video.search.VideoSearchMoreResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("key_word", keyWord);
        start(context, intent);
    }
}
