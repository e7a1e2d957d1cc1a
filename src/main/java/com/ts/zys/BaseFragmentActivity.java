package com.ts.zys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.BaseRequest;
import com.ixvivel.http.callback.ResponseCallback;
import com.ixvivel.http.model.BaseResponse;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.ToastUtils;

/**
 * 带Fragment的基础Activity：标题栏 + 数据区域，setContentLayout 填充数据区域后依次调用
 * initData、initView；initListener 由子类在需要时调用。
 */
public abstract class BaseFragmentActivity extends FragmentActivity
        implements View.OnClickListener, ResponseCallback {

    public ZYSApplication app;
    public Context context;
    public LayoutInflater inflater;
    public PreferenceStore dataStore;
    public Handler handler = new Handler();
    public TextView titleText;
    protected ImageView titleLeftIcon;
    protected ImageView titleRightIcon;
    protected TextView titleRightText;
    protected ViewGroup titleLayout;
    protected View titleBottomLine;
    protected ViewGroup dataLayout;
    protected ViewGroup baseLayout;
    /** 请求进行中的标识，最多10个请求 */
    public boolean[] requestFlags = new boolean[10];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_base_layout);
        app = (ZYSApplication) getApplication();
        context = this;
        inflater = LayoutInflater.from(this);
        dataStore = PreferenceStore.make(this);
        titleLayout = (ViewGroup) findViewById(R.id.base_title_layout);
        titleText = (TextView) findViewById(R.id.title_tv_text);
        titleLeftIcon = (ImageView) findViewById(R.id.title_iv_left);
        titleRightIcon = (ImageView) findViewById(R.id.title_iv_right);
        titleRightText = (TextView) findViewById(R.id.title_tv_right);
        // All title views are looked up before the hooks below run, so overrides can use them.
        titleRightNumber = (TextView) findViewById(R.id.title_tv_right_new_number);
        titleBottomLine = findViewById(R.id.title_bottom_line);
        dataLayout = (ViewGroup) findViewById(R.id.base_data);
        baseLayout = (ViewGroup) findViewById(R.id.base_layout);
        titleLeftIcon.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        // Subclass hooks run last in onCreate, after the base layout exists.
        setStatusBar();
        initTitleViews();
    }

    /** 填充数据区域，然后初始化数据和View */
    protected void setContentLayout(int layoutId) {
        // Clearing first makes repeated calls replace the content instead of stacking layouts.
        dataLayout.removeAllViews();
        inflater.inflate(layoutId, dataLayout, true);
        // initData runs before initView, so views can be bound from data that is already prepared.
        initData();
        initView();
    }

    protected void setStatusBar() {
    }

    protected abstract void initData();

    protected void initView() {
    }

    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.invalidClickInterval(800) rejects never reach handleViewClick.
        if (ClickUtils.invalidClickInterval(800)) {
            return;
        }
        handleViewClick(v.getId());
    }

    /** 子类处理点击，返回键默认关闭页面 */
    protected void handleViewClick(int viewId) {
        if (viewId == R.id.title_iv_left) {
            closeActivity();
        }
    }

    protected void closeActivity() {
        finish();
        // The transition animation is applied after finish.
        ActivityAnim.pushRightInAndOut(this);
    }

    public <T extends View> T find(int viewId) {
        // Unchecked cast: a mismatched target type fails with ClassCastException at the caller's
        // assignment.
        return (T) findViewById(viewId);
    }

    public void click(int viewId) {
        findViewById(viewId).setOnClickListener(this);
    }

    public void click(View view) {
        view.setOnClickListener(this);
    }

    public void showToast(String msg) {
        ToastUtils.showToastShort(this, msg);
    }

    public final boolean beginRequest(int id) {
        // Same as tryBeginRequest with no toast when the id is busy.
        return tryBeginRequest(id, false, null);
    }

    /**
     * Returns true and marks id as running only if it is idle. The id indexes requestFlags, so it
     * must be 0–9, or this throws ArrayIndexOutOfBoundsException. The flag stays set until
     * onAfter. The toast appears only for non-empty dialogText.
     */
    public final boolean tryBeginRequest(int id, boolean needDialog, String dialogText) {
        if (!requestFlags[id]) {
            requestFlags[id] = true;
            return true;
        }
        if (!TextUtils.isEmpty(dialogText)) {
            ToastUtils.showToastShort(this, dialogText);
        }
        return false;
    }

    @Override
    public boolean disableListener() {
        // Once the page is finishing, the callback chain skips delivery.
        return isFinishing();
    }

    @Override
    public void onBefore(BaseRequest request, int id) {
        onRequestStart(id);
    }

    @Override
    public void onAfter(String json, Exception e, int id) {
        // Cleared whatever the outcome, so the same id can be sent again. The dialog from
        // showLoading is also closed here.
        requestFlags[id] = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed, int id) {
    }

    @Override
    public void onCacheSuccess(String json, Call call, int id) {
        // Cached data is used only when it parses and carries code 200. Anything else is dropped
        // silently.
        BaseResponse response = parse(json);
        if (response != null && response.getCode() == 200) {
            handleSuccessData(id, response.getData());
        }
    }

    @Override
    public void onCacheError(Call call, Exception e, int id) {
    }

    @Override
    public void handleNetErr(Call call, Response response, Exception e, int id) {
        // A null response means the server never replied. A non-null one means it replied with a
        // failure.
        if (response == null) {
            showNetworkError(id);
        } else {
            showLoadFailed(response, id);
        }
    }

    @Override
    public void onSuccess(String json, int id) {
        BaseResponse response = parse(json);
        // Unparseable JSON is reported with a generic message rather than a server message.
        if (response == null) {
            showResultError(id, "网络错误，请稍后重试");
        } else if (response.getCode() == 200) {
            handleSuccessData(id, response.getData());
        } else {
            showResultError(id, response.getMsg());
        }
    }

    /**
     * Malformed JSON yields null instead of an exception.
     */
    private static BaseResponse parse(String json) {
        try {
            return JSONObject.parseObject(json, BaseResponse.class);
        } catch (JSONException e) {
            return null;
        }
    }

    /** 接口返回200时的数据；showHint 的提示收起，数据区域显示 */
    protected void handleSuccessData(int requestTag, String result) {
        // Undoes showHint once data arrives: the hint is hidden and the data area is shown again.
        if (hintText != null && hintText.getVisibility() == View.VISIBLE) {
            hintText.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }
    }

    /** 接口返回非200时的提示 */
    protected void showResultError(int requestTag, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToastShort(this, errorMsg);
        }
    }

    /** 服务器有响应但请求失败 */
    protected void showLoadFailed(Response call, int requestTag) {
        ToastUtils.showToastShort(this, "网络加载较慢");
    }

    /** 没有收到服务器的响应 */
    protected void showNetworkError(int requestTag) {
        ToastUtils.showToastShort(this, "加载失败，请设置网络");
    }

    /** 标题栏右侧显示文字按钮 */
    protected void showTitleRight(String text) {
        titleRightIcon.setVisibility(View.GONE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(text);
        // The listener is reattached in case the text view's listener was replaced elsewhere.
        titleRightText.setOnClickListener(this);
    }

    /** 在containerId中显示fragment */
    protected void changeFragment(int containerId, android.support.v4.app.Fragment fragment) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change can be
        // lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** 标题栏右侧的新消息数 */
    protected TextView titleRightNumber;
    private android.app.Dialog loadingDialog;

    /** 显示加载框（挡住点击），请求结束（onAfter）时关闭 */
    public void showLoading() {
        // Created once and then reused by every request on this page.
        if (loadingDialog == null) {
            loadingDialog = new android.app.Dialog(this, R.style.DialogStyleNoFullBGChange);
            loadingDialog.setContentView(R.layout.dialog_loading);
        }
        // The dialog is never shown on a finishing activity and never shown twice.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** 请求页面数据（子类发出请求） */
    protected void requestData() {
    }

    /** 设置标题栏，onCreate中调用 */
    protected void initTitleViews() {
    }

    /** 请求开始 */
    protected void onRequestStart(int requestTag) {
    }

    public <T extends View> T find(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    public void click(View parent, int viewId) {
        parent.findViewById(viewId).setOnClickListener(this);
    }

    private TextView hintText;

    /** 显示提示文字并隐藏数据区域 */
    protected void showHint(String text) {
        // A ViewStub can be inflated only once. The cached hintText makes later calls skip
        // inflation.
        if (hintText == null) {
            hintText = (TextView) ((android.view.ViewStub) findViewById(R.id.base_hint)).inflate().findViewById(R.id.page_tv_hint);
        }
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(text);
        // handleSuccessData reverses this.
        dataLayout.setVisibility(View.GONE);
    }
}
