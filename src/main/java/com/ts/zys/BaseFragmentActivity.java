package com.ts.zys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.libs.tools.ActivityAnim;

/**
 * 承载Fragment的页面基类：标题栏加内容区
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    public ZYSApplication app;
    protected TextView titleText;
    protected ImageView titleLeftIcon;
    protected ImageView titleRightIcon;
    protected ViewGroup dataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (ZYSApplication) getApplication();
        initData();
    }

    /** 在标题栏下放入内容布局，然后初始化标题栏和控件 */
    protected void setContentLayout(int layoutId) {
        setContentView(R.layout.act_base_layout);
        titleText = (TextView) findViewById(R.id.title_tv_text);
        titleLeftIcon = (ImageView) findViewById(R.id.title_iv_left);
        titleRightIcon = (ImageView) findViewById(R.id.title_iv_right);
        titleLeftIcon.setOnClickListener(this);
        dataLayout = (ViewGroup) findViewById(R.id.base_data);
        getLayoutInflater().inflate(layoutId, dataLayout, true);
        initView();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            finish();
            ActivityAnim.pushRightInAndOut(this);
        }
    }
}
