package com.ts.zys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.ActivityAnim;

/**
 * 带标题栏、内容区放Fragment的页面基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    public ZYSApplication app;
    protected ViewGroup baseLayout;
    protected TextView titleText;
    protected ImageView titleLeftIcon;
    protected TextView titleRightText;
    protected ImageView titleRightIcon;
    protected ViewGroup dataLayout;
    protected PreferenceStore dataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_base_layout);
        app = (ZYSApplication) getApplication();
        dataStore = PreferenceStore.make(this);
        baseLayout = (ViewGroup) findViewById(R.id.base_layout);
        titleText = (TextView) findViewById(R.id.title_tv_text);
        titleLeftIcon = (ImageView) findViewById(R.id.title_iv_left);
        titleRightText = (TextView) findViewById(R.id.title_tv_right);
        titleRightIcon = (ImageView) findViewById(R.id.title_iv_right);
        dataLayout = (ViewGroup) findViewById(R.id.base_data);
        titleLeftIcon.setOnClickListener(this);
        titleRightIcon.setOnClickListener(this);
        // initData先于initView；initListener由子类在setContentLayout之后自己调用
        initData();
        initView();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * 设置内容区的布局
     */
    protected void setContentLayout(int layoutId) {
        dataLayout.removeAllViews();
        getLayoutInflater().inflate(layoutId, dataLayout, true);
    }

    /**
     * 标题栏右侧显示文字按钮
     */
    protected void showTitleRight(String text) {
        titleRightIcon.setVisibility(View.GONE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(text);
        titleRightText.setOnClickListener(this);
    }

    /**
     * 在containerId中显示fragment
     */
    protected void changeFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public <T extends View> T find(int viewId) {
        return (T) findViewById(viewId);
    }

    @Override
    public void onClick(View v) {
        handleViewClick(v.getId());
    }

    protected void handleViewClick(int resId) {
        if (resId == R.id.title_iv_left) {
            finish();
            ActivityAnim.pushRightInAndOut(this);
        }
    }
}
