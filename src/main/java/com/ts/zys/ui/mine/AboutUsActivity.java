/*
 * Shows a static about page: inflates its layout, sets the title and hides the right title icon,
 * with no data loading and no listeners.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_about_us_layout);
    }

    @Override
    protected final void initViews() {
        titleText.setText("关于我们");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initData() {

    }

    @Override
    protected final void initListeners() {

    }
}
