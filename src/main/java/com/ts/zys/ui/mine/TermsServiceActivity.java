/*
 * Terms of service screen that inflates a fixed layout, sets the title and hides the right title
 * icon. It loads no data and registers no listeners.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * 服务条款
 * 
 */
public class TermsServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateDataLayout(R.layout.act_terms_service_layout);
	}

	@Override
	protected final void initViews() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("服务条款");
	}

    @Override
    protected final void initData() {
        
    }

	@Override
	protected final void initListeners() {

	}

}
