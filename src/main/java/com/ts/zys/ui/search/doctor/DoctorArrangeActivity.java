/*
 * Shows a doctor's weekly clinic schedule as a grid of 21 images, seven days by three slots.
 * onCreate binds the images from Monday to Sunday, three per day, hides the data area and requests
 * the doctor detail for the id from the intent. onRequestSuccess parses the reply and joins the
 * seven row strings, and showArrangement picks one icon per character.
 */
package com.ts.zys.ui.search.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.search.DoctorInfo3;
import com.ts.zys.parser.search.JsonParser;

public class DoctorArrangeActivity extends BaseActivity{
	/**
	 * The index is day × 3 + slot, with day 0 for Monday through day 6 for Sunday; Wednesday's
	 * third slot (img_wed_2), for example, is 2 × 3 + 2 = 8.
	 */
	private ImageView[] imgServices=new ImageView[21];
	private String doctorId;
	private DoctorInfo3 doctorInfo3;
	
	@Override
	protected final void initData() {
		doctorId=getIntent().getStringExtra("lv_id");
	}
	
	@Override
	protected final void initTitle() {
		titleLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_doctor_arrange);
		
		imgServices[0]=(ImageView) findViewById(R.id.img_mon_0);
		imgServices[1]=(ImageView) findViewById(R.id.img_mon_1);
		imgServices[2]=(ImageView) findViewById(R.id.img_mon_2);
		
		imgServices[3]=(ImageView) findViewById(R.id.img_tues_0);
		imgServices[4]=(ImageView) findViewById(R.id.img_tues_1);
		imgServices[5]=(ImageView) findViewById(R.id.img_tues_2);
		
		imgServices[6]=(ImageView) findViewById(R.id.img_wed_0);
		imgServices[7]=(ImageView) findViewById(R.id.img_wed_1);
		imgServices[8]=(ImageView) findViewById(R.id.img_wed_2);
		
		imgServices[9]=(ImageView) findViewById(R.id.img_thur_0);
		imgServices[10]=(ImageView) findViewById(R.id.img_thur_1);
		imgServices[11]=(ImageView) findViewById(R.id.img_thur_2);
		
		imgServices[12]=(ImageView) findViewById(R.id.img_fri_0);
		imgServices[13]=(ImageView) findViewById(R.id.img_fri_1);
		imgServices[14]=(ImageView) findViewById(R.id.img_fri_2);
		
		imgServices[15]=(ImageView) findViewById(R.id.img_sta_0);
		imgServices[16]=(ImageView) findViewById(R.id.img_sta_1);
		imgServices[17]=(ImageView) findViewById(R.id.img_sta_2);
		
		imgServices[18]=(ImageView) findViewById(R.id.img_sun_0);
		imgServices[19]=(ImageView) findViewById(R.id.img_sun_1);
		imgServices[20]=(ImageView) findViewById(R.id.img_sun_2);
		
		showLoading();
		dataLayout.setVisibility(View.GONE);
		// This marks request 0 as in flight before it is sent, while the data area stays hidden
		// until a reply arrives.
		requestingFlags[0]=true;
		
		com.a.a.e.a.b params=new com.a.a.e.a.b();
		params.a("lv_id", doctorId);
		params.a("parent_from", "1");
		httpClient.get("http://api.example/v4/doctor/doctor_detail", params, responseHandler, 0);
	}
	
	private void showArrangement(String arrangement){
		// Character i sets image i, so a string shorter than 21 characters leaves the later images
		// unchanged. A longer one throws an index exception, which the catch in onRequestSuccess
		// turns into the parse-error toast.
		int length=arrangement.length();
		for (int i = 0; i < length; i++) {
			switch (arrangement.charAt(i)) {
			case '1':
				imgServices[i].setImageResource(R.drawable.association_char_t);
				break;
			case '2':
				imgServices[i].setImageResource(R.drawable.association_char_n);
				break;
			case '3':
				imgServices[i].setImageResource(R.drawable.association_char_st);
				break;
			case '6':
				imgServices[i].setImageResource(R.drawable.association_char_r);
				break;

			// Any character other than 1, 2, 3 or 6, including 0, gets the grey icon.
			default:
				imgServices[i].setImageResource(R.drawable.association_char_s_hui);
				break;
			}
		}
	}
	
	@Override
	protected final void onRequestSuccess(int codeTag, String str) {
		dataLayout.setVisibility(View.VISIBLE);
		switch (codeTag) {
		case 0:
			try {
				dataLayout.setVisibility(View.VISIBLE);
				JsonParser.getInstance();
				doctorInfo3 =JsonParser.parseDoctorDetail(str);
				// The leading empty string forces string concatenation whatever the getters
				// return, so seven rows of three characters line up with all 21 cells in order.
				showArrangement(doctorInfo3.getStarRow1()+""+doctorInfo3.getStarRow2()+doctorInfo3.getStarRow3()+doctorInfo3.getStarRow4()+doctorInfo3.getStarRow5()+doctorInfo3.getStarRow6()+doctorInfo3.getStarRow7());
			} catch (Exception e) {
				showToast("糟糕！数据解析有误");
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
