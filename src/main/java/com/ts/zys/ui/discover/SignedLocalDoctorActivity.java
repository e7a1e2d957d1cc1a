/*
 * Loads a local doctor service for the cached province and city, shows its title, explanation and
 * cover, and lets the user bind to one of the returned communities. onCreate posts the lookup as
 * request 0. The reply fills the views and replaces the community list. Tapping the cell text
 * opens a bottom dialog over that list, and picking an entry posts the bind as request 1. A
 * successful bind opens the direct service details screen, finishes this activity and broadcasts
 * "intent_add_direct_service". Each post first sets its requestingFlags slot (0 or 1), and no
 * request is sent while that slot is set.
 */
package com.ts.zys.ui.discover;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.community.CommunitySelectAdapter;
import com.ts.zys.bean.service.Community;
import com.ts.zys.bean.discover.ServiceDetails;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约本地医生
 */
public class SignedLocalDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private LinearLayout contentLayout;
	private TextView nameText, tvCell, explanationText;
	private ImageView coverImage;

	private Dialog cellDialog;
	private ListView cellListView;
	private CommunitySelectAdapter cellAdapter;
	/**
	 * Starts empty so the selection dialog can open before the first reply arrives; case 0 of
	 * handleSuccessData assigns a new list object rather than filling this one.
	 */
	private List<Community> communities = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_signed_local_doctor_layout);
		initViews();

		if (!requestingFlags[0]) {
			requestingFlags[0] = true;
			showLoading();
			HttpParams params = new HttpParams();
			// With nothing cached, prov and city are sent as empty strings.
			String prov = cacheHelper.getStringData("province", "");
			String city = cacheHelper.getStringData("myCity", "");
			params.put("prov", prov);
			params.put("city", city);

			// Request id 0 routes the reply to case 0 of handleSuccessData; the bind request uses id 1.
			HttpClient2.post("https://api.app.example/v8/service/local_service", params, 0, this);
		}
	}

	@Override
	protected final void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("签约本地医生");
	}

	@Override
	protected final void initViews() {
		// 基类 onCreate 先调一次，那时还没有内容布局
		if (dataContent == null) {
			return;
		}
		contentLayout = (LinearLayout) findViewById(R.id.lay_view_gone);
		nameText = (TextView) findViewById(R.id.act_service_details_tv_name);
		coverImage = (ImageView) findViewById(R.id.act_service_details_iv_image);
		explanationText = (TextView) findViewById(R.id.act_service_details_tv_explanation);
		tvCell = (TextView) findViewById(R.id.act_service_details_tv_cell);

		if (coverImage != null) {
			// Sets the cover height to half of the screen width minus 30dp; for example, on a
			// 1080px-wide screen at density 3 that is (1080 - 90) / 2 = 495px.
			int screenWidth = ScreenMetrics.getInstance(this).screenWidth;

			ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = (int)((screenWidth - DensityUtil.dip2px(this, 30)) / 2f );
			coverImage.setLayoutParams(lp);
		}

		// The activity itself is the listener through BaseActivity, and the tap is handled in
		// onViewClick under this view's id.
		tvCell.setOnClickListener(this);
	}

	@Override
	protected final void initData() {

	}

	@Override
	protected final void onViewClick(int viewId) {
		super.onViewClick(viewId);
		switch (viewId) {
			case R.id.act_service_details_tv_cell:
				// Builds a new dialog, list and adapter on every tap over the current communities,
				// and cellDialog keeps the latest one so onItemClick can dismiss it.
				View view = LayoutInflater.from(this).inflate(R.layout.act_cell_selection_layout, null);
				cellListView = (ListView) view.findViewById(R.id.act_cell_selection_listview);
				ViewGroup.LayoutParams lp = cellListView.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				// up to five entries wrap their content, more get a fixed height
				if (communities.size() <= 5) {
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					// This fixed height is in pixels, not dp, so the list's on-screen size depends
					// on density.
					lp.height = 450;
				}
				cellListView.setLayoutParams(lp);
				cellAdapter = new CommunitySelectAdapter(this, communities);
				cellListView.setAdapter(cellAdapter);
				cellListView.setOnItemClickListener(this);
				Dialog dialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				window.setWindowAnimations(R.style.AnimBottom);
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
				attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				attributes.gravity = Gravity.BOTTOM;
				cellDialog = dialog;
				cellDialog.show();
				break;
		}
	}

	@Override
	protected final void handleSuccessData(int requestId, String result, String msg) {
		super.handleSuccessData(requestId, result, msg);
		switch (requestId) {
			case 0:
				// The reply is parsed once per field read, and its "welcome" object and
				// "community" array are read separately; when "welcome" yields null the text and
				// image views are left as they were.
				contentLayout.setVisibility(View.VISIBLE);
				String welcome_string = JSONObject.parseObject(result).getString("welcome");
				String arr_string = JSONObject.parseObject(result).getString("community");
				ServiceDetails serviceDetails = JSONObject.parseObject(welcome_string, ServiceDetails.class);
				communities =  JSONArray.parseArray(arr_string, Community.class);
				if (serviceDetails != null) {
					nameText.setText(serviceDetails.getTitle());
					explanationText.setText(serviceDetails.getContent());
					ImageLoader.getInstance().displayImage(serviceDetails.getCover(), coverImage);
				}
				break;
			case 1:
				// The bind reply supplies the openid and display name passed to the next screen.
				Navigator.toDirectServiceDetailsActivity(this, JSONObject.parseObject(result).getString("openid"), true, JSONObject.parseObject(result).getString("name"));
				finish();
				sendBroadcast(new Intent("intent_add_direct_service"));
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int id, long l) {
		// The third parameter is the row position and indexes communities directly, and the dialog
		// is closed whether or not a bind request goes out.
		cellDialog.dismiss();
		String community = communities.get(id).getId();
		if (!requestingFlags[1]) {
			requestingFlags[1] = true;
			showLoading();
			HttpParams params = new HttpParams();
			// The openid is the user's uid prefixed with "app".
			params.put("openid", "app" + application.userInfo.uid);
			params.put("community", community);
			HttpClient2.post("https://api.app.example/v8/service/bind_community", params, 1, this);
		}
	}
}
