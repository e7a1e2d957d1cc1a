/*
 * Shows the about page in a WebView with JavaScript enabled. The title bar's back button goes
 * through goBack, which steps back through the page history before it leaves the activity.
 */
package com.ts.zys.ui.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    /** WebView */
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
        titleBack.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleText.setText("关于我们");
    }

    @Override
    protected final void goBack() {
        // Back first walks the WebView's own history. Only when no earlier page is left does the
        // base class handle it, so back on a linked page returns to the previous page instead of
        // closing the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.goBack();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.about_us_layout);
        webView = (WebView) findViewById(R.id.about_us);
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // The client, chrome client and download listener are attached before loadUrl, so the
        // first load already goes through them.
        webView.setWebViewClient(new AboutWebViewClient(this));
        webView.setWebChromeClient(new AboutChromeClient(this));
        webView.setDownloadListener(new AboutDownloadListener(this));
        webView.loadUrl("http://doc.app.example/askdoc/more/aboutus");
    }

}
