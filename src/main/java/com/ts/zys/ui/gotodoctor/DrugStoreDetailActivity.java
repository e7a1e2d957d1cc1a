/*
 * Shows a drug store's name, address and phone from the Intent and offers a transit route to it.
 * The navigation button reuses the received Intent, so its extras pass unchanged to
 * BMapSearchRouteActivity, with type set to "3".
 */
package com.ts.zys.ui.gotodoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * 药店详情界面
 */
public class DrugStoreDetailActivity extends BaseActivity {
	private String name,address,phone;
	private TextView nameText,phoneText,addressText;
	private LinearLayout navLayout;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_drug_store_detail);
		nameText=(TextView)findViewById(R.id.drug_store_item_name);
		phoneText=(TextView)findViewById(R.id.drug_store_item_phone);
		addressText=(TextView)findViewById(R.id.drug_store_item_address);
		navLayout=(LinearLayout)findViewById(R.id.hospital_detail_navigation);
		nameText.setText(name);
		addressText.setText(address);
		// A null or empty phone shows 暂无, without the call icon.
		if(phone!=null&&!"".equals(phone)){
			phoneText.setText(phone);
			phoneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_call_left, 0, 0, 0);
		}else{
			phoneText.setText("暂无");
		}
		navLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		name=getIntent().getStringExtra("hospitalName");
		address=getIntent().getStringExtra("hospitalAddress");
		phone=getIntent().getStringExtra("hospitalPhone");
	}

	@Override
	protected void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("附近药店");
	}
	
	@Override
	protected void onViewClick(int id) {
		switch (id) {
		case R.id.back_button:
			finishWithAnim();
			break;
		case R.id.hospital_detail_navigation:
			// Reusing this Intent keeps hospitalName, hospitalAddress and any other extras for the
			// route screen.
			Intent intent=getIntent();
			intent.setClass(this, BMapSearchRouteActivity.class);
			// Type "3" makes the route screen run a transit search titled 药店地址.
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		}
	}
	
}
