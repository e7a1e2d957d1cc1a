/*
 * Base fragment that gives every page a shared frame: a title bar, a data area, and lazily
 * inflated hint and floating chat-room bars, together with HTTP callback handling. onAttach stores
 * the activity. onCreateView then builds the frame, registers the suspend receiver, calls
 * initViews and initData, shows or hides the chat-room bar and finally calls initTitle. Requests
 * are guarded by the requestLoading flags through beginRequest. Responses come back through
 * onSuccess, handleNetErr and onCacheSuccess, which parse a BaseResponse and route it by code to
 * onDataLoaded, the hint view or a toast. Clicks pass through a repeat-click filter into
 * doClickAction and then onViewClick.
 */
package com.ts.zys;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.http.callback.ResponseCallback;
import com.ixvivel.http.model.BaseResponse;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.ToastUtils;

/**
 * Fragment基类
 */
@Instrumented
public abstract class BaseFragment extends Fragment implements View.OnClickListener, ResponseCallback, ActivityView {

    protected View rootView;

    protected ViewGroup baseLayout;

    /**
     * ActionBar标题控件
     */
    protected ViewGroup titleLayout;

    protected TextView titleText;

    /**
     * ActionBar左侧控件
     */
    protected ImageView leftImage;

    /**
     * ActionBar右侧控件
     */
    protected TextView rightText;

    protected TextView rightNumberText;

    protected ImageView rightImage;

    /**
     * 页面内容布局
     */
    protected ViewGroup dataLayout;

    /**
     * 页面内容布局
     */
    protected ViewGroup contentLayout;

    /**
     * 提示布局
     */
    protected ViewStub hintStub, suspendStub;

    protected ViewGroup hintLayout;

    public TextView hintText;

    protected ViewGroup suspendLayout;

    protected TextView suspendText;

    protected LayoutInflater layoutInflater;

    /**
     * Set in onAttach; onCreateView and most helpers use it without a null check, so the fragment
     * must be attached first.
     */
    public Activity activity;

    public ZYSApplication app;

    public int pageSize = 20;

    /**
     * One busy flag per request id, so ids must be 0 to 9; beginRequest sets a flag, and onSuccess
     * and handleNetErr clear it.
     */
    public boolean[] requestLoading = new boolean[10];

    public PreferenceStore prefs = null;

    /**
     * Built once with the fragment; it is registered in onCreateView and unregistered in
     * onDestroy.
     */
    protected BroadcastReceiver suspendReceiver = new SuspendReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.act_base_layout, container, false);
        baseLayout = (ViewGroup) rootView.findViewById(R.id.base_layout);
        // Registering on the activity lets the receiver get the suspend-changed broadcasts,
        // including the one hideSuspend sends.
        activity.registerReceiver(suspendReceiver, new IntentFilter("intent_action_base_syspend_changed"));
        prefs = PreferenceStore.make(activity);
        app = ((ZYSApplication) activity.getApplication());
        titleLayout = (ViewGroup) rootView.findViewById(R.id.base_title_layout);
        titleText = (TextView) titleLayout.findViewById(R.id.title_tv_text);
        leftImage = (ImageView) titleLayout.findViewById(R.id.title_iv_left);
        rightText = (TextView) titleLayout.findViewById(R.id.title_tv_right);
        rightNumberText = (TextView) titleLayout.findViewById(R.id.title_tv_right_new_number);
        rightImage = (ImageView) titleLayout.findViewById(R.id.title_iv_right);
        dataLayout = (ViewGroup) rootView.findViewById(R.id.base_data);
        hintStub = (ViewStub) rootView.findViewById(R.id.base_hint);
        suspendStub = (ViewStub) rootView.findViewById(R.id.base_suspend_line);
        // The lazy views are reset to null each time the view is rebuilt, so ensureHintView and
        // ensureSuspendView inflate from the new stubs instead of keeping views from an old
        // hierarchy.
        hintLayout = null;
        hintText = null;
        suspendLayout = null;
        suspendText = null;
        // All title bar clicks go to onClick and then to doClickAction by view id.
        titleLayout.findViewById(R.id.title_layout_text).setOnClickListener(this);
        leftImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        layoutInflater = LayoutInflater.from(activity);
        // initViews runs after the title and data views are looked up.
        initViews();
        // initData runs after initViews, so it can use views that subclasses set up there.
        initData();

        // Registers the page name with GrowingIO analytics, using the concrete class name.
        GrowingIO.getInstance().setPageName(this, getClass().getName());

        // The chat-room bar follows app.chatRoomOpen each time the view is built; it is inflated
        // only when needed, so in the else branch it may still be null.
        if (app.chatRoomOpen) {
            ensureSuspendView();
            suspendLayout.setVisibility(View.VISIBLE);
            suspendText.setText(app.chatRoomTitle);
        } else {
            if (suspendLayout != null)
                suspendLayout.setVisibility(View.GONE);
        }
        // Called last, after the title views are found and subclass setup has run.
        initTitle();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the host must be an Activity.
        activity = (Activity) context;
    }

    /** 加载内容布局 */
    protected void inflateContent(int layoutResID) {
        // Inflating with dataLayout as root attaches the new views and returns dataLayout itself,
        // so contentLayout becomes the same object as dataLayout. removeAllViews first drops any
        // earlier content, including emptyText.
        dataLayout.removeAllViews();
        contentLayout = (ViewGroup) layoutInflater.inflate(layoutResID, dataLayout);
    }

    public final void ensureHintView() {
        // A ViewStub inflates only once, so the null check makes repeat calls reuse the same hint
        // view; its clicks go through onClick.
        if (hintLayout == null) {
            hintLayout = (ViewGroup) hintStub.inflate();
            hintText = (TextView) hintLayout.findViewById(R.id.page_tv_hint);
            hintText.setOnClickListener(this);
        }
    }

    protected final void ensureSuspendView() {
        // The floating chat-room bar is inflated once in the same way; taps on its text and on its
        // close icon go to their own listener classes, not to doClickAction.
        if (suspendLayout == null) {
            suspendLayout = (ViewGroup) suspendStub.inflate();
            suspendText = (TextView) suspendLayout.findViewById(R.id.page_tv_suspend_text);
            suspendText.setOnClickListener(new SuspendClickListener(this));
            suspendLayout.findViewById(R.id.page_iv_suspend_close).setOnClickListener(
                    new SuspendCloseListener(this));
        }
    }

    @Override
    public boolean disableListener() {
        // True when there is no activity, when it is finishing, or when the fragment is detached.
        if (activity == null || activity.isFinishing() || isDetached()) {
            return true;
        }
        return false;
    }

    protected abstract void initViews();

    protected abstract void initData();

    /** 旧版页面没有单独的加载方法 */
    protected void loadData() {
    }

    /**
     * 点击事件处理，参数为被点击控件的id
     */
    protected void doClickAction(int viewId) {
        // Forwarded to onViewClick, the hook that older pages override.
        onViewClick(viewId);
    }

    @Override
    public void upProgress(long total, long current, float progress, long networkSpeed, int requestId) {
    }

    @Override
    public void handleNetErr(okhttp3.Call httpCall, Response call, Exception e, int requestId) {
        // Clears the dialog and this id's busy flag first, so the same request can be started
        // again, then logs the URL and reports the failure.
        dismissLoading();
        requestLoading[requestId] = false;
        Logger.e("http", "网络加载错误");
        Logger.e("http", String.valueOf(httpCall.request().url()));
        showRequestError(call, requestId);
    }

    protected void showRequestError(Response call, int requestId) {
        // A null Response means no reply arrived and gives the no-network toast; any reply gives
        // the slow-network toast.
        if (call == null) {
            ToastUtils.showToastLong(activity, "加载失败，请设置网络");
        } else {
            ToastUtils.showToastLong(activity, "网络加载较慢");
        }
    }

    @Override
    public void onBefore(com.lzy.okgo.request.BaseRequest request, int requestId) {
    }

    @Override
    public void onCacheError(okhttp3.Call httpCall, Exception e, int requestId) {
    }

    @Override
    public void onCacheSuccess(String retString, okhttp3.Call httpCall, int requestId) {
        // Cached bodies are parsed quietly: a parse error is dropped, and only code 200 reaches
        // onDataLoaded, with isCache true. The busy flag and dialog are not touched here.
        BaseResponse result;
        try {
            result = JSONObject.parseObject(retString, BaseResponse.class);
        } catch (JSONException e) {
            return;
        }
        if (result != null) {
            switch (result.getCode()) {
                case 200: // 请求成功
                    onDataLoaded(requestId, result.getData(), true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String retString, int requestId) {
        // The flag and dialog are reset before parsing, so every reply, good or bad, frees the
        // request id.
        dismissLoading();
        requestLoading[requestId] = false;
        BaseResponse result;
        try {
            result = JSONObject.parseObject(retString, BaseResponse.class);
        } catch (JSONException e) {
            handleBaseJsonException(requestId);
            return;
        }
        // Invalid JSON and a null parse result are both reported through
        // handleBaseJsonException(requestId).
        if (result == null) {
            handleBaseJsonException(requestId);
            return;
        }
        switch (result.getCode()) {
            case 200: // 请求成功
                onDataLoaded(requestId, result.getData(), false);
                break;
            // Codes 5000 and 5001 replace the data area with the server message in the hint view.
            // Code 400 goes to handleResult400, and any other code only shows the message as a
            // toast.
            case 5000:
                ensureHintView();
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(result.getMsg());
                dataLayout.setVisibility(View.GONE);
                break;
            case 5001:
                ensureHintView();
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(result.getMsg());
                dataLayout.setVisibility(View.GONE);
                break;
            case 400: // 400失败
                handleResult400(requestId, result.getMsg());
                break;
            default:
                showToast(result.getMsg());
                break;
        }
    }

    @Override
    public void onAfter(String result, Exception e, int requestId) {
    }

    protected void handleBaseJsonException() {
        showToast("网络错误，请稍后重试");
    }

    /**
     * The id form forwards to the no-argument form, so a subclass may override either one.
     */
    protected void handleBaseJsonException(int requestId) {
        handleBaseJsonException();
    }

    protected void handleResult400(int requestId, String msg) {
        showToast(msg);
    }

    protected void handleJson(int requestId, String data) {
        // Shows the data area again and hides any hint left by an earlier error or showHint;
        // hintText is null until the hint view has been inflated.
        dataLayout.setVisibility(View.VISIBLE);
        if (hintText != null) {
            if (hintText.getVisibility() == View.VISIBLE) {
                hintText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both network and cache data arrive here; the base version ignores isCache.
     */
    protected void onDataLoaded(int requestId, String data, boolean isCache) {
        handleJson(requestId, data);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics hook runs on every click, before the repeat-click filter.
        VdsAgent.onClick(this, v);
        // Clicks for which ClickUtils.invalidClickInterval(300) returns true are dropped.
        if (!ClickUtils.invalidClickInterval(300)) {
            doClickAction(v.getId());
        }
    }

    protected final void hideSuspend() {
        // Broadcasts status false on the same action the suspend receiver listens for, then hides
        // the bar; suspendLayout must already be inflated by ensureSuspendView.
        Intent intent = new Intent("intent_action_base_syspend_changed");
        intent.putExtra("status", false);
        activity.sendBroadcast(intent);
        suspendLayout.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showToastShort(activity, text);
    }

    protected final boolean beginRequest(int requestId, boolean dialog, String toast) {
        // For example, beginRequest(2, true, "wait") on an idle id 2 sets the flag, shows the
        // dialog and returns true. A second call before any reply returns false and shows the
        // toast "wait". A null or empty toast shows nothing.
        if (!requestLoading[requestId]) {
            requestLoading[requestId] = true;
            if (dialog)
                showLoading();
            return true;
        } else {
            if (!TextUtils.isEmpty(toast))
                showToast(toast);
            return false;
        }
    }

    public final boolean beginRequestWithLoading(int requestId) {
        return beginRequest(requestId, true, null);
    }

    RotateDrawable loadingDrawable;

    int loadingCount = 0;

    Handler loadingHandler = new LoadingHandler(this);

    private Dialog loadingDialog;

    boolean isLoading;

    @Override
    public void showLoading() {
        // Only one dialog is shown at a time. isLoading is set only when the dialog is actually
        // shown, after which message 0 goes to loadingHandler. A finishing activity gets no
        // dialog, and any exception is printed and ignored.
        if (isLoading)
            return;
        try {
            // A new Dialog is built on every call that passes the guard, and loadingDrawable is
            // taken from its image.
            loadingDialog = new Dialog(activity, R.style.DialogStyleNoFullBGChange);
            View view = View.inflate(activity, R.layout.dialog_loading, null);
            loadingDrawable = (RotateDrawable) ((ImageView) view.findViewById(R.id.dialog_loading_imageview))
                    .getDrawable();
            loadingDialog.setContentView(view);
            if (!activity.isFinishing() && !loadingDialog.isShowing()) {
                isLoading = true;
                loadingHandler.sendEmptyMessage(0);
                loadingDialog.show();
                VdsAgent.showDialog(loadingDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissLoading() {
        // Works when nothing is showing: it clears the flag and dismisses the last dialog if one
        // was ever built.
        isLoading = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showHint(String text) {
        showHint(text, true);
    }

    protected final void showHint(String text, boolean enable) {
        ensureHintView();
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(text);
        dataLayout.setVisibility(View.GONE);
        // Passing false disables taps on the hint; passing true leaves the current enabled state
        // unchanged.
        if (!enable) {
            hintText.setEnabled(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onResume() {
        // The analytics hooks are called before super in both resume and pause.
        VdsAgent.onFragmentResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // Exceptions are swallowed, so a failing unregister or dismiss cannot keep
            // super.onDestroy from running.
            activity.unregisterReceiver(suspendReceiver);
            dismissLoading();
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    @Override
    public Activity getAct() {
        return activity;
    }

    @Override
    public boolean isClose() {
        // Same check as disableListener.
        if (activity == null || activity.isFinishing() || isDetached()) {
            return true;
        }
        return false;
    }

    public <T extends View> T find(int id) {
        // Searches only inside dataLayout and casts unchecked to the caller's type; a wrong type
        // fails at the caller with ClassCastException.
        return (T) dataLayout.findViewById(id);
    }

    public <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public void click(int id) {
        // The id must exist under dataLayout, or this throws NullPointerException.
        dataLayout.findViewById(id).setOnClickListener(this);
    }

    public void click(View parent) {
        parent.setOnClickListener(this);
    }

    public void click(View parent, int id) {
        parent.findViewById(id).setOnClickListener(this);
    }
    /** 无数据时的提示文字，initEmptyView() 后可用 */
    protected TextView emptyText;

    /** 在内容区顶部放入无数据提示 */
    protected void initEmptyView() {
        // Built once and placed at index 0 of dataLayout, with 100 px padding above and below.
        // inflateContent removes it from the layout while emptyText stays set, so call this after
        // inflateContent.
        if (emptyText == null) {
            emptyText = new TextView(activity);
            emptyText.setGravity(android.view.Gravity.CENTER);
            emptyText.setPadding(0, 100, 0, 100);
            dataLayout.addView(emptyText, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    // ---- 旧版页面的成员（与 BaseActivity 同名） ----

    /** 旧版页面设置数据区域布局（基类 onCreateView 之后调用） */
    protected void setContentLayout(int layoutId) {
        // Does the same as inflateContent.
        inflateContent(layoutId);
    }

    /** 旧版页面设置标题栏，在标题栏控件取到之后调用 */
    protected void initTitle() {
    }

    /** 旧版页面的点击处理，由 doClickAction 调用 */
    protected void onViewClick(int viewId) {
    }
}
