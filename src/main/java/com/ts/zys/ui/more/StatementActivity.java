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
    protected final void readArguments() {
    }

    @Override
    protected final void handleClick(int id) {
        super.handleClick(id);
        switch (id) {
            case R.id.titlebar_back:
                goBack();
                break;
        }
    }

    @Override
    protected final void setupTitleBar() {
        titleRight.setVisibility(View.INVISIBLE);
        titleText.setText("服务条款");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_user_statement);
        webView = (WebView) findViewById(R.id.my_settings_user_statment);
        // 设置背景颜色为透明
        webView.setBackgroundColor(0);
        webView.loadUrl("file:///android_asset/statement.html");
    }
}
