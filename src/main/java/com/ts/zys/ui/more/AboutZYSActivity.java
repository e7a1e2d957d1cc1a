/*
 * Lists two entries: one opens the about page and one opens the app guide, each with the shared
 * enter animation. The about entry is blocked with a toast while the device reports no connection;
 * the guide entry opens without that check. Clicks reach onViewClick because onCreate registers
 * this activity as the listener of both items.
 */
package com.ts.zys.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.libs.tools.NetworkUtil;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.mine.AboutUsActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.ToastUtils2;

/**
 * 关于快速问医生
 */
public class AboutZYSActivity extends BaseActivity {
    /** 关于 ‘快速问医生’ */
    private TextView aboutUsItem;
    /** 应用介绍 */
    private TextView guideItem;

    @Override
    protected final void initData() {
    }

    @Override
    protected final void onViewClick(int id) {
        switch (id) {
            case R.id.title_iv_left:
                finishWithAnim();
                break;
            case R.id.about_us_item: // 关于'快速问医生'
                // The about page is started only when connected. Otherwise a long toast asks the
                // user to set up the network and this screen stays open.
                if (NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
                    startActivity(new Intent(this, AboutUsActivity.class));
                    ActivityTransition.playEnterAnimation(this);
                } else {
                    ToastUtils2.showLong(getApplicationContext(), "网络未连接，请设置网络");
                }
                break;
            case R.id.guide_item: // 应用介绍
                startActivity(new Intent(this, GuideActivity.class));
                ActivityTransition.playEnterAnimation(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleText.setText("关于快速问医生");
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.about_zys_layout);
        aboutUsItem = (TextView) findViewById(R.id.about_us_item);
        guideItem = (TextView) findViewById(R.id.guide_item);
        // Both items share this activity as their listener, so their clicks are dispatched by view
        // id in onViewClick.
        aboutUsItem.setOnClickListener(this);
        guideItem.setOnClickListener(this);
    }
}
