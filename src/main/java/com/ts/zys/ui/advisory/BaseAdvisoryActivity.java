/*
 * Shared base for question-detail screens. It inflates one layout and calls the subclass's
 * loadData. While loaded is false, any network, 400 or parse failure becomes a hint that retries
 * loadData when tapped.
 */
package com.ts.zys.ui.advisory;

import android.os.Bundle;
import android.view.View;

import okhttp3.Response;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;

public abstract class BaseAdvisoryActivity extends BaseActivity {
    protected boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_advisory_free_ask);
        initListeners();
        loadData();
    }

    @Override
    protected final void initViews() {
        titleText.setText("我的提问");
        titleRightIcon.setVisibility(View.GONE);
    }

    protected abstract void loadData();

    /**
     * The hint is disabled during loading so a tap cannot start a second load; showError enables
     * it again.
     */
    protected final void showLoadingDetail() {
        showHint("正在获取详情，请稍候…");
        hintText.setEnabled(false);
    }

    private void showError(String error) {
        showHint(error);
        hintText.setEnabled(true);
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        switch (id) {
            case R.id.page_tv_hint:
                loadData();
                break;
        }
    }

    @Override
    public final void handleNetError(Response call, int requestCode) {
        super.handleNetError(call, requestCode);
        // Once loaded is true, later failures leave the shown content in place.
        if (!loaded) {
            showError("网络连接失败,请点击重试");
        }
    }

    @Override
    protected void handleResult400(int requestCode, String message) {
        super.handleResult400(requestCode, message);
        if (!loaded) {
            showError(message);
        }
    }

    @Override
    protected void handleBaseJsonException() {
        super.handleBaseJsonException();
        if (!loaded) {
            showError("数据解析失败，请点击重试");
        }
    }
}
