/*
 * Shows the service terms from a bundled HTML asset in a WebView, with only the back icon acting
 * in the title bar.
 */
package com.ts.zys.ui.more;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * 用户声明
 */
public class StatementActivity extends BaseActivity {
    /** 网页视图 */
    private WebView webView;

    @Override
    protected final void initData() {
    }

    @Override
    protected final void onViewClick(int id) {
        super.onViewClick(id);
        switch (id) {
            case R.id.title_iv_left:
                finishWithAnim();
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleRightIcon.setVisibility(View.INVISIBLE);
        titleText.setText("服务条款");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_user_statement);
        webView = (WebView) findViewById(R.id.my_settings_user_statment);
        // 设置背景颜色为透明
        webView.setBackgroundColor(0);
        // The page comes from the app's bundled assets, so no network is needed. The transparent
        // background set above lets the layout's own background show behind the page.
        webView.loadUrl("file:///android_asset/statement.html");
    }
}
