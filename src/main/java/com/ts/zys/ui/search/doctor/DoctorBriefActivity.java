/*
 * Shows a doctor's specialty and biography, taken from the intent extras "goodAt" and "info", with
 * 暂无。 in place of either when it is missing. The back button and the help icon are handled in
 * onViewClick.
 */
package com.ts.zys.ui.search.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.search.SearchWebViewActivity;

public class DoctorBriefActivity extends BaseActivity {
	
	private String goodAt,info;
	
	private TextView goodAtLabel,goodAtView,infoLabel,infoView;
	
	@Override
	protected final void initData() {
		Intent intent=getIntent();
		goodAt=intent.getStringExtra("goodAt");
		info=intent.getStringExtra("info");
	}
	
	@Override
	protected final void initTitle() {
		titleText.setText("医生简介");
		titleRightIcon.setImageResource(R.drawable.zys_help);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_doctor_brief);
		goodAtLabel=(TextView) findViewById(R.id.tvgoodat);
		goodAtView=(TextView) findViewById(R.id.tvgoodat_txt);
						
		infoLabel=(TextView) findViewById(R.id.tvinfo);
		infoView=(TextView) findViewById(R.id.ttvinfo_txt);
		
		goodAtLabel.setText("擅长:");
		// TextUtils.isEmpty covers both an absent extra (null) and an empty string, so either case
		// shows the placeholder.
		if (TextUtils.isEmpty(goodAt)) {
			goodAtView.setText("暂无。");
		}else {
			goodAtView.setText(goodAt);
		}
		infoLabel.setText("简介  :");
		if (TextUtils.isEmpty(info)) {
			infoView.setText("暂无。");
		}else {
			infoView.setText(info);
		}
		
	}
	
	@Override
	protected final void onViewClick(int id) {
		switch (id) {
		case R.id.btn_back_doctor:
			finish();
			break;
		case R.id.btnOperate:
			// The help icon opens the shared service-description page in the in-app web view, with
			// a fixed title.
			Intent intent=new Intent(this,SearchWebViewActivity.class);
			intent.putExtra("link", "http://api.example/common/web/family_help");
			intent.putExtra("title", "服务说明");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
