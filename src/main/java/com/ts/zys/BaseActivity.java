/*
 * Base Android screen that pages extend: it builds a shared frame of title bar, data area and
 * lazily inflated hint, network-error, floating-bar and ad views, and routes clicks, the back key
 * and network callbacks into overridable hooks. onCreate fixes the hook order, initData then
 * initViews then initTitle, and then applies the chat floating bar, an ad matched by class name in
 * cached JSON, and the status bar color. Requests are gated by the ten-slot requestingFlags array
 * indexed by request id: tryBeginRequest claims a slot and may show the loading dialog, and
 * onAfter frees it. onSuccess dispatches on the server code to handleSuccessData and handleJson,
 * the hint view, handleResult400 or a toast.
 */
package com.ts.zys;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSONException;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.request.BaseRequest;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.RomUtil;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.ixvivel.http.LegacyHttpClient;
import com.ixvivel.http.callback.ResponseCallback;
import com.ixvivel.http.model.BaseResponse;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.ChatRoomManager;
import com.ts.zys.views.DKDragView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础Activity，封装了一些常用的方法和布局。
 */
public abstract class BaseActivity extends Activity
        implements View.OnClickListener, ResponseCallback, ActivityView {

    /** 获取Application */
    public ZYSApplication application;
    /** 顶部标题栏的标题文字 */
    public TextView titleText;
    /** 顶部标题栏的返回图标 */
    protected ImageView titleLeftIcon;
    /** 顶部标题栏的右侧文字 */
    protected TextView titleRightText;
    /** 顶部标题栏的右侧文字上的消息个数提示 */
    protected TextView titleRightNumber;
    /** 顶部标题栏的右侧图标 */
    protected ImageView titleRightIcon;
    /** 顶部标题栏的下划线 */
    protected View titleBottomLine;
    /** 顶部标题栏。可覆盖标题栏的内部View，添加其他view来改变自己的样式。 */
    protected ViewGroup titleLayout;
    /** 用于加载数据区域布局的Inflater，默认为LayoutInflater.from(this) */
    public LayoutInflater layoutInflater;
    /** dataLayout中的内容 */
    protected ViewGroup dataContent;
    /** 数据区域布局 */
    public ViewGroup dataLayout;
    /** 网络错误提示布局，不要主动设置此值 */
    protected ViewGroup netErrorLayout;
    /** 数据为空等情况下的提示布局，不要主动设置此值 */
    protected ViewGroup hintLayout;
    /** 提示布局中的提示文字 */
    public TextView hintText;
    /** 悬浮提示条布局，不要主动设置此值 */
    protected ViewGroup suspendLayout;
    /** 悬浮提示条的ViewStub，不要主动设置此值 */
    protected ViewStub suspendStub;
    /** 悬浮提示条中的提示文字TextView，不要主动设置此值 */
    protected TextView suspendText;
    /** 无数据提示view的提示区域提示ViewStub，不要主动设置此值 */
    protected ViewStub hintStub;
    /** 加载数据过程进度条的弹窗 */
    private Dialog loadingDialog;
    /** 加载数据过程进度条的Handler，不要主动设置 */
    Handler progressHandler;
    /**
     * Drawable of the current loading dialog's image; ProgressHandler steps its level while
     * loadingShowing is true.
     */
    private RotateDrawable loadingDrawable;
    /** 记录加载数据过程中当前的进度，不要主动设置 */
    int progress = 0;
    /**
     * True from showLoading until dismissLoading; it blocks a second dialog and keeps the
     * ProgressHandler loop rescheduling itself.
     */
    boolean loadingShowing;
    /**
     * Root of act_base_layout; showNetError finds the network-error stub through it.
     */
    protected ViewGroup baseLayout;
    /** 用来实现本地缓存的帮助工具类 */
    public PreferenceStore cacheHelper = null;
    /*
     * 判断当前请求是否在进行中的标识，这里使用数组使得最多支持同时存在10个请求。
     * 如果需要记录更多个请求，可自行添加。
     */
    public boolean[] requestingFlags = {
            false, false, false, false, false, false, false, false, false, false
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, since Android throws when a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.act_base_layout);
        // Both receivers are built in field initializers, so they already exist here; onDestroy
        // unregisters them.
        registerReceiver(finishAllReceiver, new IntentFilter("jky_finishall"));
        registerReceiver(suspendChangeReceiver,
                new IntentFilter("intent_action_base_syspend_changed"));
        baseLayout = (ViewGroup) findViewById(R.id.base_layout);
        cacheHelper = PreferenceStore.make(this);
        application = (ZYSApplication) getApplication();
        // Created before any hook runs, so showLoading called from initData or initViews already
        // has a handler to post to.
        progressHandler = new ProgressHandler(this);
        // initData runs before the title and data views are looked up, so inside an override
        // titleText, dataLayout and the stubs are still null; initViews and initTitle run after
        // they are assigned.
        initData();
        // 初始化标题栏相关控件
        titleLayout = (ViewGroup) findViewById(R.id.base_title_layout);
        titleText = (TextView) titleLayout.findViewById(R.id.title_tv_text);
        titleLeftIcon = (ImageView) titleLayout.findViewById(R.id.title_iv_left);
        titleRightText = (TextView) titleLayout.findViewById(R.id.title_tv_right);
        titleRightIcon = (ImageView) titleLayout.findViewById(R.id.title_iv_right);
        titleBottomLine = titleLayout.findViewById(R.id.title_bottom_line);
        titleRightNumber =
                (TextView) titleLayout.findViewById(R.id.title_tv_right_new_number);
        // 初始化数据区域相关View控件
        dataLayout = (ViewGroup) find(R.id.base_data);
        hintStub = (ViewStub) find(R.id.base_hint);
        suspendStub = (ViewStub) find(R.id.base_suspend_line);
        globalAdStub = (ViewStub) find(R.id.base_global_ad);
        titleLayout.findViewById(R.id.title_layout_text).setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        titleRightIcon.setOnClickListener(this);
        layoutInflater = LayoutInflater.from(this);
        initViews();
        initTitle();
        // The floating bar is inflated only when the application reports an open chat room; in the
        // else branch suspendLayout is non-null only if an init hook already called
        // showSuspendView.
        if (application.chatRoomOpen) {
            showSuspendView();
            suspendLayout.setVisibility(View.VISIBLE);
            suspendText.setText(application.chatRoomTitle);
        } else if (suspendLayout != null) {
            suspendLayout.setVisibility(View.GONE);
        }
        //处理广告的
        Logger.i("getClass().getName() = " + getClass().getName());
        // Builds the exact text "cls":"<class name>" so a substring test skips JSON parsing on
        // pages without an ad; it only matches cached JSON written with no spaces around the
        // colon.
        String cls = "\"cls\":\"" + getClass().getName() + "\"";
        Logger.i("cls = " + cls);
        String globalAdInfo = cacheHelper.getStringData("global_ads_info", null);
        Logger.i("globalAdInfo = " + globalAdInfo);
        if (globalAdInfo != null
                && globalAdInfo.contains(cls)/*判断cls的存在，若包含则有广告*/) {
            try {
                // Takes the first entry whose cls equals this class name; a parse error is printed
                // and leaves adImage and adLink unset, so no ad is scheduled.
                JSONArray jsonArray = new JSONArray(globalAdInfo);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String obj_cls = jsonObject.optString("cls");
                    if (getClass().getName().equals(obj_cls)) {
                        adImage = jsonObject.optString("img");
                        adLink = jsonObject.optString("link");
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both image and link must be non-empty; the runnable is posted 300 ms later on a
            // Handler bound to the main looper, since onCreate runs on the main thread.
            if (!TextUtils.isEmpty(adImage) && !TextUtils.isEmpty(adLink)) {
                new Handler().postDelayed(new GlobalAdRunnable(this), 300);
            }
        }
        // Called after all init hooks; an override of setStatusBarColor replaces both branches
        // below.
        setStatusBarColor();
    }

    /**
     * Filled from the matching cached ad entry in onCreate; adLink is what openAdLink opens.
     */
    String adImage;
    private String adLink;

    /**
     * 设置状态栏的颜色
     */
    protected void setStatusBarColor() {
        // Oppo or Vivo devices at API 22 or lower get the gray color without light mode; every
        // other device gets white plus StatusBarUtil.setLightMode.
        if (((RomUtil.isOppo() || RomUtil.isVivo()) && Build.VERSION.SDK_INT <= 22)) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_gray_eeeeee), 0);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white_ffffff), 0);
            StatusBarUtil.setLightMode(this);
        }
    }

    /**
     * 初始化一些变量和数据
     */
    protected void initData() {
    }

    /**
     * 初始化View
     */
    protected void initViews() {
    }

    /**
     * 初始化View的事件监听或设置
     */
    protected void initListeners() {
    }

    /**
     * Holds this activity and is registered in onCreate for the "jky_finishall" action.
     */
    private BroadcastReceiver finishAllReceiver = new FinishAllReceiver(this);

    /**
     * 设置数据区域的的View布局
     *
     * @param layoutId R.layout.xxx
     */
    protected final void inflateDataLayout(int layoutId) {
        // Clearing first makes a second call replace the content instead of stacking; inflating
        // with a null root drops the layout root's own params, so match-parent params are
        // supplied, and the root must be a ViewGroup or the cast throws.
        dataLayout.removeAllViews();
        dataContent = (ViewGroup) layoutInflater.inflate(layoutId, null);
        dataLayout.addView(dataContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置数据区域的的View布局
     */
    protected final void setDataView(View view) {
        // Same replacement as inflateDataLayout for a view built in code; a view that is not a
        // ViewGroup throws ClassCastException.
        dataLayout.removeAllViews();
        dataContent = (ViewGroup) view;
        dataLayout.addView(dataContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 初始化提示布局（只在首次调用时加载）
     */
    public final void showHintView() {
        // A ViewStub can be inflated only once, so a null hintLayout is the not-yet-inflated flag;
        // hint taps reach onClick with id page_tv_hint.
        if (hintLayout == null) {
            hintLayout = (ViewGroup) hintStub.inflate();
            hintText = (TextView) hintLayout.findViewById(R.id.page_tv_hint);
            hintText.setOnClickListener(this);
        }
    }

    /**
     * 初始化悬浮提示条布局（只在首次调用时加载）
     */
    @SuppressWarnings("unchecked")
    protected final void showSuspendView() {
        // Same one-time inflation as showHintView; the text and close icon get dedicated listener
        // objects holding this activity instead of onClick.
        if (suspendLayout == null) {
            suspendLayout = (ViewGroup) suspendStub.inflate();
            suspendText = (TextView) suspendLayout.findViewById(R.id.page_tv_suspend_text);
            suspendText.setOnClickListener(new SuspendTextClickListener(this));
            View closeView = suspendLayout.findViewById(R.id.page_iv_suspend_close);
            closeView.setOnClickListener(new SuspendCloseListener(this));
        }
    }

    /**
     * Set in showGlobalAd; a null globalAdLayout means the ad stub has not been inflated yet.
     */
    JImageView globalAdImage;
    private ViewStub globalAdStub;
    ViewGroup globalAdLayout;

    /**
     * 显示广告栏
     */
    protected final void showGlobalAd() {
        if (globalAdLayout == null) {
            globalAdLayout = (ViewGroup) globalAdStub.inflate();
            globalAdImage = (JImageView) globalAdLayout.findViewById(R.id.page_iv_ad);
            DKDragView dkDragView = (DKDragView) globalAdLayout.findViewById(R.id.page_dkview_ad);
            ScreenMetrics screenMetrics = ScreenMetrics.getInstance(this);
            // Reads the platform status_bar_height dimension by name; content height is screen
            // height minus status bar minus a visible title bar, e.g. 1920 − 72 − 144 = 1704 px,
            // passed with the screen width to setContentWH.
            int statusBarHeight0 = getResources().getDimensionPixelSize(
                    getResources().getIdentifier("status_bar_height", "dimen", "android"));
            int contentHeight = screenMetrics.screenHeight - statusBarHeight0;
            // getMeasuredHeight returns 0 before the title bar has been measured, in which case
            // nothing is subtracted.
            if (titleLayout.getVisibility() == View.VISIBLE) {
                contentHeight -= titleLayout.getMeasuredHeight();
            }
            dkDragView.setContentWH(screenMetrics.screenWidth, contentHeight);
            dkDragView.setOnDragViewClickListener(new AdDragClickListener(this));
        }
    }

    /**
     * 重写dispatchTouchEvent，按下时若焦点在EditText上且点击位置不在EditText内，则隐藏键盘。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs on every event and never consumes it; dispatch then proceeds
        // normally.
        hideKeyboardOnTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * UI触摸事件处理
     *
     * @param ev 触摸事件
     */
    protected void hideKeyboardOnTouch(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and only a focused EditText sets hideFlag; for any other
        // focused view the keyboard is left alone.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                // 如果不是落在EditText区域，则需要隐藏键盘
                boolean hideFlag = false;
                if (v instanceof EditText) {
                    int[] location = {0, 0};
                    v.getLocationInWindow(location);
                    // Bounds of the focused EditText in window coordinates, compared strictly:
                    // left 100 and width 200 give right 300, so a touch at x=300 counts as outside
                    // and hides the keyboard, while x=150 keeps it.
                    int left = location[0], top = location[1], bottom = top + v.getHeight(),
                            right = left + v
                                    .getWidth();
                    if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY()
                            < bottom) {
                        // 点击的是输入框区域，保留点击EditText的事件
                        hideFlag = false;
                    } else {
                        hideFlag = true;
                    }
                }
                if (hideFlag && v != null) {
                    // A null window token means the view is not attached, and hiding is skipped.
                    IBinder token = v.getWindowToken();
                    if (token != null) {
                        InputMethodManager manager
                                = ((InputMethodManager) this.getSystemService(
                                Context.INPUT_METHOD_SERVICE));
                        if (manager != null) {
                            manager.hideSoftInputFromWindow(token, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开聊天室
     */
    protected void openChatRoom() {
        // Uses application.chatRoomId, from the same application state onCreate reads for
        // chatRoomOpen and chatRoomTitle.
        ChatRoomManager.getInstance().enterChatRoom(this, application.chatRoomId);
    }

    /**
     * 统计广告点击并打开广告链接
     */
    protected final void openAdLink() {
        // Exceptions from building or sending the tracking event are ignored, so the link still
        // opens.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("global_ad_page_name", getClass().getName());
            GrowingIO.getInstance().track("v969_global_ad", jsonObject);
        } catch (Exception e) {
        }
        // adLink is null unless onCreate found a matching ad entry.
        Navigator.toAPPWeb(this, adLink, null);
    }

    /**
     * 发送隐藏悬浮提示条的广播
     */
    protected void sendSuspendStatusChanged() {
        // Same action suspendChangeReceiver is registered for, so every live BaseActivity, this
        // one included, receives status false.
        Intent intent = new Intent("intent_action_base_syspend_changed");
        intent.putExtra("status", false);
        sendBroadcast(intent);
    }

    /**
     * Registered in onCreate for the action sendSuspendStatusChanged broadcasts.
     */
    private BroadcastReceiver suspendChangeReceiver
            = new SuspendChangeReceiver(this);

    /**
     * 页面结束后不再处理请求的回调
     *
     * @return true或false
     */
    @Override
    public boolean disableListener() {
        // 设置此页面已结束，不再处理页面请求的回调。
        return (getAct().isFinishing());
    }

    /**
     * Empty hook; the loading dialog is shown by tryBeginRequest, not here.
     */
    @Override
    public void onBefore(BaseRequest request, int id) {
    }

    @Override
    public void onAfter(String json, Exception e, int id) {
        // Runs for each finished request: dismisses the dialog and frees the slot so
        // tryBeginRequest with the same id succeeds again; an id outside 0–9 throws on the array
        // access.
        dismissLoading();
        requestingFlags[id] = false;
    }

    @Override
    public void upProgress(long current, long total, float progress, long networkSpeed, int id) {
    }

    /**
     * Cached data is used only on code 200; parse errors and other codes are ignored, unlike
     * onSuccess, which reports them.
     */
    @Override
    public void onCacheSuccess(String json, Call httpCall, int id) {
        BaseResponse resultBean;
        try {
            resultBean = com.alibaba.fastjson.JSONObject
                    .parseObject(json, BaseResponse.class);
        } catch (JSONException e) {
            return;
        }
        if (resultBean != null && resultBean.getCode() == 200) {
            handleSuccessData(id, resultBean.getData(), resultBean.getMsg());
        }
    }

    /**
     * Empty: a cache error shows nothing.
     */
    @Override
    public void onCacheError(Call httpCall, Exception e, int id) {
    }

    @Override
    public void handleNetErr(Call httpCall, Response response, Exception e, int id) {
        // The call and exception are dropped; only response and id reach handleNetError, which
        // subclasses may override.
        handleNetError(response, id);
    }

    /**
     * 处理网络错误回调
     *
     * @param response 服务器的响应，可为null
     * @param id       请求标识
     */
    public void handleNetError(Response response, int id) {
        // A null response gives the set-network toast; any response, such as an error status,
        // gives the slow-network toast.
        if (response == null) {
            ToastUtils.showToastLong(this, "加载失败，请设置网络");
            return;
        }
        ToastUtils.showToastLong(this, "网络加载较慢");
    }

    @Override
    public void onSuccess(String json, int id) {
        BaseResponse resultBean;
        try {
            resultBean = com.alibaba.fastjson.JSONObject
                    .parseObject(json, BaseResponse.class);
        } catch (JSONException e) {
            // Malformed JSON and a null parse result both take handleBaseJsonException(id).
            handleBaseJsonException(id);
            return;
        }
        if (resultBean == null) {
            handleBaseJsonException(id);
            return;
        }
        int code = resultBean.getCode();
        // 200 passes data and msg on; 5000 and 5001 both show the server msg in the hint view and
        // hide dataLayout; 400 goes to handleResult400; any other code, e.g. 500, gives a short
        // toast of msg.
        switch (code) {
            case 200:
                handleSuccessData(id, resultBean.getData(), resultBean.getMsg());
                break;
            case 5000://无数据提示
                showHintView();
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(resultBean.getMsg());
                dataLayout.setVisibility(View.GONE);
                break;
            case 5001:
                showHintView();
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(resultBean.getMsg());
                dataLayout.setVisibility(View.GONE);
                break;
            case 400:
                handleResult400(id, resultBean.getMsg());
                break;
            default:
                showToast(resultBean.getMsg());
                break;
        }
    }

    /**
     * Overridable per request id; the base version ignores id and delegates.
     */
    protected void handleBaseJsonException(int id) {
        handleBaseJsonException();
    }

    /**
     * 基类统一的Json解析异常处理，弹出网络错误的提示
     */
    protected void handleBaseJsonException() {
        showToast("网络错误，请稍后重试");
    }

    /**
     * 处理服务器上的接口返回400时的回调
     *
     * @param id  请求id
     * @param msg 服务器返回的提示信息
     */
    protected void handleResult400(int id, String msg) {
        // Long toast, unlike the short toast other codes get through showToast.
        ToastUtils.showToastLong(this, msg);
    }

    /**
     * 处理服务器上的接口返回200时的回调
     * 服务器返回的json数据中contentData的内容
     *
     * @param id          请求id，对应request_xxx(id)
     * @param contentData 服务器返回json中contentData的内容
     */
    protected void handleSuccessData(int id, String contentData, String msg) {
        // msg is dropped here and contentData goes to handleJson; pages that need msg override
        // this method instead.
        handleJson(id, contentData);
    }

    /**
     * 处理服务器上的接口返回200时的回调并解析contentData
     * 服务器返回的json数据中contentData的内容
     *
     * @param id          请求id，对应request_xxx(id)
     * @param contentData 服务器返回json中contentData的内容
     */
    protected void handleJson(int id, String contentData) {
        //显示数据页内容
        if (dataLayout.getVisibility() == View.GONE) {
            // Undoes what showHint, showNetError and codes 5000/5001 did: data visible, hint and
            // net-error views hidden; an override that skips super leaves those views as they
            // were.
            dataLayout.setVisibility(View.VISIBLE);
        }
        //提示布局
        if (hintText != null && hintText.getVisibility() == View.VISIBLE) {
            hintText.setVisibility(View.GONE);
        }
        //链接网络错误布局
        if (netErrorLayout != null
                && netErrorLayout.getVisibility() == View.VISIBLE) {
            netErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 尝试判断方法是否可执行，可执行的话，标识该方法开始执行。
     * 常用的情况如某请求因为按钮点击和网络请求2种不同的调用方式，需要判断是否可执行。
     *
     * @param id         判断哪个方法
     * @param needDialog 是否显示加载弹窗
     * @param dialogText 方法正在执行时弹出的toast文字，为空时不提示
     * @return 是否成功开始执行
     */
    public final boolean tryBeginRequest(int id, boolean needDialog,
                                         String dialogText) {
        // Example: slot 3 free, so it is set, the dialog shown if asked, and true returned; a
        // second call with id 3 before onAfter returns false and toasts dialogText unless empty.
        // Ids outside 0–9 throw ArrayIndexOutOfBoundsException.
        if (!requestingFlags[id]) {
            requestingFlags[id] = true;
            if (needDialog) {
                showLoading();
            }
            return true;
        } else {
            if (!TextUtils.isEmpty(dialogText)) {
                showToast(dialogText);
            }
        }
        return false;
    }

    /**
     * 尝试开始请求网络数据，同时显示默认的加载菊花
     *
     * @param id 请求标识，由子类定义无重复的id进行区分。
     * @return 是否成功开始请求
     */
    public final boolean beginRequestWithLoading(int id) {
        // With null text a duplicate call fails silently.
        return tryBeginRequest(id, true, null);
    }

    /**
     * 子类需要完成的点击事件处理
     *
     * @param id View的id
     */
    protected void doClickAction(int id) {
        // The back icon finishes with the slide animation, then onViewClick still receives the
        // same id.
        if (id == R.id.title_iv_left) {
            finish();
            ActivityAnim.pushRightInAndOut(this);
        }
        onViewClick(id);
    }

    /**
     * 快速给id绑定当前的Activity
     */
    public void click(int id) {
        // Each click helper routes to this activity's onClick, so those taps pass the throttle
        // before doClickAction; an id not found gives a NullPointerException.
        this.find(id).setOnClickListener(this);
    }

    /**
     * 推荐id绑定当前的Activity方式
     */
    public void click(View v) {
        v.setOnClickListener(this);
    }

    /**
     * 快速给id绑定当前的Activity
     */
    public void click(View v, int id) {
        v.findViewById(id).setOnClickListener(this);
    }

    /**
     * 查找View并自动转换类型
     */
    public <T extends View> T find(int viewId) {
        // Unchecked cast: a wrong T surfaces as ClassCastException at the caller's assignment.
        return (T) findViewById(viewId);
    }

    public <T extends View> T find(View v, int viewId) {
        return (T) v.findViewById(viewId);
    }

    /**
     * 统一处理点击事件，间隔过短的重复点击会被忽略
     */
    @Instrumented
    @Override
    public void onClick(View v) {
        // The instrumentation call comes before the throttle, so it also sees taps that are then
        // dropped.
        VdsAgent.onClick(this, v);
        // Taps the helper rejects for the interval argument 800 are ignored for every view routed
        // here.
        if (ClickUtils.invalidClickInterval(800)) {
            return;
        }
        doClickAction(v.getId());
    }

    /**
     * 默认按下的back键做下面的事
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; confirmExit decides what happens and by default
        // finishes with animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same finish-and-slide pair the back icon uses in doClickAction.
     */
    protected void finishWithAnim() {
        finish();
        ActivityAnim.pushRightInAndOut(this);
    }

    /**
     * Static with a WeakReference so queued messages do not keep a destroyed activity reachable;
     * ticks stop once the activity is gone or finishing.
     */
    private static final class ProgressHandler extends Handler {
        private WeakReference<BaseActivity> activityRef;

        ProgressHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (msg.what == 0) {
                // Each tick adds 100 and wraps at 10000, the top of the Drawable level range, so
                // one full turn takes 100 ticks, about one second at the 10 ms delay.
                activity.progress += 100;
                if (activity.progress >= 10000) {
                    activity.progress = 0;
                }
                activity.loadingDrawable.setLevel(activity.progress);
                // The loop continues only while loadingShowing; after dismissLoading clears it,
                // the next tick removes pending messages.
                if (activity.loadingShowing) {
                    sendEmptyMessageDelayed(0, 10);
                } else {
                    removeMessages(0);
                }
            }
        }
    }

    /**
     * 显示带背景的加载菊花，用来屏蔽点击事件，防止重复网络请求。
     */
    @Override
    public void showLoading() {
        // Each call that passes this guard builds a new Dialog and replaces loadingDialog.
        if (loadingShowing) {
            return;
        }
        try {
            loadingDialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
            View loadingDialogView =
                    View.inflate(this, R.layout.dialog_loading, null);
            ImageView imageView = ((ImageView) loadingDialogView
                    .findViewById(R.id.dialog_loading_imageview));
            loadingDrawable = (RotateDrawable) imageView.getDrawable();
            loadingDialog.setContentView(loadingDialogView);
            // The animation loop starts before show; any exception while building or showing is
            // ignored.
            if (!isFinishing() && !loadingDialog.isShowing()) {
                loadingShowing = true;
                progressHandler.sendEmptyMessage(0);
                loadingDialog.show();
                VdsAgent.showDialog((Dialog) loadingDialog);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏加载菊花
     */
    @Override
    public void dismissLoading() {
        // Dismisses nothing when no dialog was built; clearing the flag also stops the animation
        // loop at its next tick.
        loadingShowing = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 是否finish状态
     *
     * @return 页面是否处于finish状态
     */
    @Override
    public boolean isClose() {
        return isFinishing();
    }

    /**
     * 显示短时间的toast
     */
    @Override
    public void showToast(String msg) {
        // Uses the application context, so the toast holds no reference to this activity.
        ToastUtils.showToastShort(getApplicationContext(), msg);
    }

    /**
     * 显示提示文字并隐藏数据区域
     *
     * @param text 提示文字
     */
    protected void showHint(String text) {
        // Defaults to a clickable hint.
        showHint(text, true);
    }

    /**
     * 显示提示文字并隐藏数据区域
     *
     * @param text    提示文字
     * @param enabled 为false时提示文字不可点击
     */
    protected final void showHint(String text, boolean enabled) {
        // enabled false disables the hint text, but true leaves its enabled state unchanged, so a
        // hint disabled earlier stays disabled.
        showHintView();
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(text);
        dataLayout.setVisibility(View.GONE);
        if (netErrorLayout != null && netErrorLayout.getVisibility() == View.VISIBLE) {
            netErrorLayout.setVisibility(View.GONE);
        }
        if (!enabled) {
            hintText.setEnabled(false);
        }
    }

    /**
     * 显示网络错误布局
     */
    protected final void showNetError() {
        // The first call inflates the stub, which makes it visible, and binds the retry button to
        // onClick; later calls only make it visible again.
        if (netErrorLayout == null) {
            netErrorLayout = (ViewGroup) ((ViewStub) baseLayout
                    .findViewById(R.id.base_net_error)).inflate();
            click(R.id.view_neterror_tv_btn);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
        // The hint and data area are hidden so only the error layout shows.
        if (hintText != null && hintText.getVisibility() == View.VISIBLE) {
            hintText.setVisibility(View.GONE);
        }
        if (dataLayout != null && dataLayout.getVisibility() == View.VISIBLE) {
            dataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are paired between onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, e.g. when onCreate failed before registering; the try ignores that.
            unregisterReceiver(finishAllReceiver);
            unregisterReceiver(suspendChangeReceiver);
        } catch (Exception e) {
        }
        // The dialog is dismissed before super.onDestroy while its window is still attached.
        dismissLoading();
        super.onDestroy();
    }

    //显示标题栏右侧文字并隐藏右侧图标
    protected final void showRightText(String right_text) {
        // The icon is hidden so the text alone fills the right slot.
        titleRightIcon.setVisibility(View.GONE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(right_text);
    }

    /**
     * 经过处理的getActivity（）方法
     */
    @Override
    public Activity getAct() {
        // Returns this activity; disableListener checks finishing state through it.
        return this;
    }

    // ---- 旧版页面的成员 ----

    /** 旧版请求器：httpClient.post|get(url, params, responseHandler, id) */
    public final LegacyHttpClient httpClient = new LegacyHttpClient();
    /** 旧版请求回调，把结果交给 onRequestSuccess / onRequestFailed / onRequestError */
    protected final ResponseCallback responseHandler = new LegacyResponseHandler(this);

    /**
     * 旧版页面设置数据区域布局；提示文字 hintText 与网络错误布局 netErrorLayout 同时备好并隐藏
     */
    protected void setContentLayout(int layoutId) {
        // Order matters: showNetError hides dataLayout, so it is shown again at the end; the hint
        // and net-error views are inflated once here and hidden, so later calls only toggle
        // visibility.
        inflateDataLayout(layoutId);
        showHintView();
        hintText.setVisibility(View.GONE);
        if (netErrorLayout == null) {
            showNetError();
            netErrorLayout.setVisibility(View.GONE);
        }
        dataLayout.setVisibility(View.VISIBLE);
    }

    /** 旧版页面设置标题栏，在 initViews 之后调用 */
    protected void initTitle() {
    }

    /** 旧版页面的点击处理，由 doClickAction 调用 */
    protected void onViewClick(int id) {
    }

    /** 旧版请求返回 code 200 */
    protected void onRequestSuccess(int id, String data) {
    }

    /** 旧版请求返回其他 code */
    protected void onRequestFailed(int id, String msg) {
        // Default: short toast of the server msg.
        showToast(msg);
    }

    /** 旧版请求返回其他 code，需要 code 的页面覆盖此方法 */
    protected void onRequestFailed(int id, int code, String msg) {
        // The code is dropped unless this overload is overridden.
        onRequestFailed(id, msg);
    }

    /** 旧版请求出错：code 为 2 时无网络（显示网络错误布局，可点击重试），其他为服务器或数据错误 */
    protected void onRequestError(int id, int code) {
        // Code 2 shows the net-error layout and the no-response toast through handleNetError(null,
        // id); any other code takes the JSON-error path.
        if (code == 2) {
            showNetError();
            handleNetError(null, id);
        } else {
            handleBaseJsonException(id);
        }
    }

    /** 旧版页面的退出（back 键），有未保存内容的页面覆盖此方法先确认 */
    protected void confirmExit() {
        // Default back action finishes at once, without confirmation.
        finishWithAnim();
    }
}
