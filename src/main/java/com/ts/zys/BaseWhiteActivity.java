package com.ts.zys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.libs.views.TitleView;

/**
 * 白色标题栏(TitleView)的页面基类：子类给出内容布局、设置标题，在showLoadingView中绑定内容
 */
public abstract class BaseWhiteActivity extends BaseActivity {
    protected TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base title bar is hidden. The TitleView below takes its place at index 0, above the
        // content.
        titleLayout.setVisibility(View.GONE);
        titleView = new TitleView(this);
        titleView.setClick(this);
        baseLayout.addView(titleView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_height)));
        // Order matters: the title is set up, the content is inflated, then showLoadingView binds
        // views that now exist.
        setupTitle(titleView);
        inflateDataLayout(getContentLayoutId());
        showLoadingView();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    protected abstract void setupTitle(TitleView titleView);

    protected abstract int getContentLayoutId();

    /**
     * 内容布局已加载，绑定其中的控件
     */
    protected abstract void showLoadingView();

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        // This id comes from com.ixvivel.R (the TitleView's left image), not this app's R. super
        // runs first for base click handling.
        if (id == com.ixvivel.R.id.tv_title_left_img) {
            finishWithAnim();
        }
    }
}
