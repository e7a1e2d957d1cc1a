/*
 * Shows one doctor's in-person visit details. initData reads the "lv_id" extra, onCreate binds the
 * text views and 21 star icons and then calls loadDetail to fetch the doctor detail over HTTP. A
 * successful response is parsed into a DoctorInfo3 that fills the texts and stars; any exception
 * while doing so shows the server-error hint instead. The hint text and the network-error button
 * fetch again, and the hospital link opens the hospital address page once a doctor has been
 * parsed.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.search.DoctorInfo3;
import com.ts.zys.parser.search.JsonParser;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.ui.search.doctor.DoctorHospitalAddrActivity;

/**
 * 实地就诊医生/医院详情页
 */
public class SearchPositionActivity extends BaseActivity {

	private TextView hospitalView;
	private TextView titleView;
	private TextView hospitalLinkView;
	private TextView nameView;
	private TextView infoView;
	private TextView addressView;
	/**
	 * Filled in onCreate as seven groups of three (ids star_1_n to star_3_n), so index i matches
	 * character i of the combined star string in updateStars.
	 */
	private ImageView starImages[] = new ImageView[21];
	/**
	 * Stays null until a detail response parses, and the hospital link click does nothing while it
	 * is null.
	 */
	private DoctorInfo3 doctor;

	private String doctorId;

	private void loadDetail() {
		// Slot 0 of requestingFlags marks a detail request in flight, so repeated retry taps while
		// it is set start no second request.
		if (requestingFlags[0])
			return;
		requestingFlags[0] = true;
		showLoading();
		hintText.setVisibility(View.GONE);

		HttpParams params = new HttpParams();
		params.put("lv_id", doctorId);
		// userid is added only when the user is logged in and has user info; guests send just
		// lv_id and parent_from.
		if (application.loggedIn && application.userInfo != null)
			params.put("userid", application.userInfo.uid);
		params.put("parent_from", "1");
		// Request code 0 comes back as the mode argument of the response callbacks.
		httpClient.get("http://api.example/v4/doctor/doctor_detail",
				params, responseHandler, 0);
	}

	@Override
	protected final void onRequestSuccess(int mode, String content) {
		super.onRequestSuccess(mode, content);
		try {
			JsonParser.init();
			// 解析专家详情
			doctor = JsonParser.parseDoctorDetail(content);

			nameView.setText(doctor.getName());
			// Title and specialty are joined with a full-width comma, e.g. a title and a specialty
			// give "title，specialty".
			infoView.setText(doctor.getTitle() + "，"
					+ doctor.getSpecialty());
			hospitalLinkView.setText(doctor.getHospitalName());
			titleView.setText(doctor.getTitle());
			hospitalView.setText(doctor.getHospitalName());
			// A null address makes trim throw, which the catch below turns into the server-error
			// hint after the earlier fields are already set.
			addressView.setText(doctor.getAddress().trim());

			updateStars();
		} catch (Exception e) {
			e.printStackTrace();
			showHint(getString(R.string.server_error));
		}
	}

	// 评分字符串中每个字符决定对应位置星级图标的样式
	private void updateStars() {
		// Each character of the seven joined row strings drives one icon, e.g. "613" gives full,
		// quarter and three-quarter stars for icons 0 to 2. Icons past the string's length keep
		// their current image, and a string longer than 21 characters indexes past the array, with
		// the exception caught in onRequestSuccess.
		String result = doctor.getStarRow1() + doctor.getStarRow2()
				+ doctor.getStarRow3() + doctor.getStarRow4() + doctor.getStarRow5()
				+ doctor.getStarRow6() + doctor.getStarRow7();
		for (int i = 0, len = result.length(); i < len; i++)
			switch (result.charAt(i)) {
			case '1':
				starImages[i].setImageResource(R.drawable.icon_star_quarter);
				break;
			case '2':
				starImages[i].setImageResource(R.drawable.icon_star_half);
				break;
			case '3':
				starImages[i].setImageResource(R.drawable.icon_star_three_quarter);
				break;
			case '6':
				starImages[i].setImageResource(R.drawable.icon_star_full);
				break;
			default:
				// Any other character, such as '0', '4' or '5', shows an empty star.
				starImages[i].setImageResource(R.drawable.icon_star_none);
			}
	}

	@Override
	protected final void initData() {
		doctorId = getIntent().getStringExtra("lv_id");
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		// Both the page hint and the network-error button re-run loadDetail.
		case R.id.page_tv_hint:
		case R.id.view_neterror_tv_btn:
			loadDetail();
			break;
		case R.id.link_hospital:
			if (doctor == null)
				break;
			Intent intent = new Intent(this, DoctorHospitalAddrActivity.class);
			intent.putExtra("hosname", doctor.getHospitalName());
			intent.putExtra("show_title", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("实地就诊");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_search_position);

		hospitalView = (TextView) findViewById(R.id.txt_hospname);
		titleView = (TextView) findViewById(R.id.txt_jobtitle);
		hospitalLinkView = (TextView) findViewById(R.id.link_hospital);
		nameView = (TextView) findViewById(R.id.txt_name);
		infoView = (TextView) findViewById(R.id.txt_info);
		addressView = (TextView) findViewById(R.id.txt_address);

		hospitalLinkView.setOnClickListener(this);

		starImages[0] = (ImageView) findViewById(R.id.star_1_1);
		starImages[1] = (ImageView) findViewById(R.id.star_2_1);
		starImages[2] = (ImageView) findViewById(R.id.star_3_1);
		starImages[3] = (ImageView) findViewById(R.id.star_1_2);
		starImages[4] = (ImageView) findViewById(R.id.star_2_2);
		starImages[5] = (ImageView) findViewById(R.id.star_3_2);
		starImages[6] = (ImageView) findViewById(R.id.star_1_3);
		starImages[7] = (ImageView) findViewById(R.id.star_2_3);
		starImages[8] = (ImageView) findViewById(R.id.star_3_3);
		starImages[9] = (ImageView) findViewById(R.id.star_1_4);
		starImages[10] = (ImageView) findViewById(R.id.star_2_4);
		starImages[11] = (ImageView) findViewById(R.id.star_3_4);
		starImages[12] = (ImageView) findViewById(R.id.star_1_5);
		starImages[13] = (ImageView) findViewById(R.id.star_2_5);
		starImages[14] = (ImageView) findViewById(R.id.star_3_5);
		starImages[15] = (ImageView) findViewById(R.id.star_1_6);
		starImages[16] = (ImageView) findViewById(R.id.star_2_6);
		starImages[17] = (ImageView) findViewById(R.id.star_3_6);
		starImages[18] = (ImageView) findViewById(R.id.star_1_7);
		starImages[19] = (ImageView) findViewById(R.id.star_2_7);
		starImages[20] = (ImageView) findViewById(R.id.star_3_7);

		// The request starts only after every view is bound, so the response can fill them.
		loadDetail();
	}
}
