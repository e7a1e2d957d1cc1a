/*
 * Hosts three child activities as swipeable tabs on one screen. The doctor id, hospital id and
 * hospital name come from the launching intent, and each goes to one child: hospital info gets the
 * hospital id, the map page gets the hospital name, and the clinic schedule gets the doctor id.
 * The children are started through the local activity manager, and their top-level views go to a
 * pager adapter together with three tab titles. The title bar's back button and help icon are
 * handled in onClick.
 */
package com.ts.zys.ui.search.doctor;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.adapter.search.ViewPagerAdapter;
import com.ts.zys.ui.search.SearchWebViewActivity;
import com.ts.zys.view.viewpager.ViewPagerManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DoctorAddressTabActivity extends ActivityGroup implements OnClickListener{
	
	private String hospitalName;
	private String hospitalId,doctorId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_address_tab);
		
		doctorId = getIntent().getStringExtra("lv_id");
		hospitalId = getIntent().getStringExtra("hosid");
		hospitalName = getIntent().getStringExtra("hosname");
		
		findViewById(R.id.btn_back_doctor).setOnClickListener(this);
		
		ImageView serviceImg=(ImageView) findViewById(R.id.btnOperate);
		serviceImg.setImageResource(R.drawable.zys_help);
		((TextView) findViewById(R.id.tv_title)).setText("实地就诊");
		serviceImg.setOnClickListener(this);
		
		// The titles and the views list are paired by position, so the order of the views.add
		// calls below must match this order.
		List<String> titles = Arrays.asList("医院简介","地图位置","门诊信息");
		List<View> views = new ArrayList<View>();
		
		Intent intent0=new Intent(this,DoctorHospitalInfoActivity.class);
		intent0.putExtra("hosid", hospitalId);
		Intent intent1=new Intent(this,DoctorHospitalAddrActivity.class);
		intent1.putExtra("hosname", hospitalName);
		Intent intent2=new Intent(this,DoctorArrangeActivity.class);
		intent2.putExtra("lv_id", doctorId);
		
		 // 获得局部活动管理器对象，即下次使用活动的时候要通过它去启动
        LocalActivityManager lam = getLocalActivityManager();
        // 启动第一个子活动：activity0
        Window subActivity0 = lam.startActivity("DoctorHospitalInfoActivity", intent0);
        //将子Activity页面显示在View当中，这里只需要得到该Activity的顶级View就行了
        View activity0 = subActivity0.getDecorView();
        
        // Each child is started under its own id string so the manager keeps three separate
        // activities; starting two children with the same id would not give a separate activity
        // for each tab.
        Window subActivity1 = lam.startActivity("DoctorHospitalAddrActivity", intent1);
        View activity1 = subActivity1.getDecorView();
        
        Window subActivity2 = lam.startActivity("DoctorArrangeActivity", intent2);
        View activity2 = subActivity2.getDecorView();
		
        // Adding in the same order as the titles keeps info, map and schedule under their matching
        // tabs.
        views.add(activity0);
		views.add(activity1);
		views.add(activity2);
		
		ViewPagerManage vpm=new ViewPagerManage(this);
		vpm.setViewPagerTitleNames(titles, 18, getResources().getColor(R.color.default_red_color),getResources().getColor(R.color.zys_gray_txt_70));
		vpm.getMyViewPager().setAdapter(new ViewPagerAdapter(views,titles));
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_doctor:
			// Calling super.onBackPressed closes this screen as the system back key would.
			super.onBackPressed();
			break;
		case R.id.btnOperate:{
			Intent intent=new Intent(this,SearchWebViewActivity.class);
			// The help icon opens the service-description page in the in-app web view, with the
			// title passed alongside the link.
			intent.putExtra("link", "http://api.example/common/web/family_help");
			intent.putExtra("title", "服务说明");
			startActivity(intent);
		}
			break;

		default:
			break;
		}
	}
	
}
