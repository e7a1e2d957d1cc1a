/*
 * Lists nearby hospitals page by page, with promoted "ad" rows mixed in, and lets the user pick a
 * department whose ad rows replace the current ones. A page reply (code 0) carries an area code,
 * an optional ad array and a hospital array. The department list (code 1) is fetched once on
 * create, and ad replies (code 2) are requested with the saved area code and the picked department
 * id. areaCode and adCount link these replies: the first page reply after initData sets areaCode,
 * and adCount tells an ad reply how many leading rows of dataList to replace. Location retry
 * restarts LocationService and uses a broadcast receiver that unregisters itself on success.
 */
package com.ts.zys.ui.discover;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.utils.DialogHelper;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.BaseListviewActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.nearby.DepartmentAdapter;
import com.ts.zys.adapter.nearby.NearbyHospitalAdapter;
import com.ts.zys.bean.nearby.Department;
import com.ts.zys.bean.nearby.NearbyHospital;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>附近医院</b><br>
 */
public class NearbyHospitalActivity extends BaseListviewActivity<NearbyHospital> {
	private NearbyHospitalAdapter hospitalAdapter;
	String latitude, longitude;// 当前登录者的经纬度
	private IntentFilter locationFilter;
	Dialog deptDialog;
	private View dialogView;
	private GridView deptGrid;
	private DepartmentAdapter deptAdapter;
	List<Department> deptList = new ArrayList<Department>();// 科室列表
	/**
	 * Set true by initData and cleared by the next page reply once it has read areaCode.
	 */
	private boolean firstLoad; // 是不是第一次加载数据
	/**
	 * Read from a page reply and sent with ad requests; it is null if no page reply has been
	 * parsed yet.
	 */
	String areaCode;// 地区编码
	/**
	 * Length of the ad array last parsed; an ad reply removes this many rows from the front of
	 * dataList before inserting its own.
	 */
	private int adCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(getContentLayout());
		setViews();

		// 定位成功时加载数据
		if (app.located) {
			loadData();
		}

		// Index 1 guards the department request; its reply comes back as code 1.
		if (!requestFlags[1]) {
			requestFlags[1] = true;
			HttpParams rp = new HttpParams();
			if (app.loggedIn) {
				rp.put("uid", app.userInfo.uid);
			} else {
				rp.put("uid", "0");
			}
			HttpClient2.get("https://info.example/ia/diseases.do", rp, 1, this);
		}
	}

	@Override
	protected void onDestroy() {
		if (locationFilter != null)
			unregisterReceiver(locationReceiver);

		super.onDestroy();
	}

	/**
	 * 按所选科室请求广告医院
	 */
	private void loadAdHospitals(String diseaseId) {
		// Index 2 guards the ad request, so no second one is sent while that flag is set.
		if (!requestFlags[2]) {
			requestFlags[2] = true;
			showLoading();
			HttpParams rp = new HttpParams();
			rp.put("areaCode", areaCode);
			rp.put("diseaseId", diseaseId);
			if (app.loggedIn) {
				rp.put("uid", app.userInfo.uid);
			} else {
				rp.put("uid", "0");
			}
			HttpClient2.get("https://info.example/ia/adhospital.do", rp, 2, this);
		}
	}

	@Override
	protected final void handleResult(int resultCode, String result) {
		Logger.d("NearbyHospitalActivity", result);
		if (resultCode == 0) {
			try {
				// Cleared so that only this reply's ad and hospital rows are appended to dataList.
				pageList.clear();
				JSONObject hospitals = new JSONObject(result);

				// Only the first reply after initData stores areaCode; the receiver calls initData
				// after relocation, so the next page reply refreshes it.
				if (firstLoad) {
					areaCode = hospitals.optString("areaCode");
					firstLoad = false;
				}
				// A missing or non-array "ad" key is skipped here, leaving adCount unchanged, and
				// the hospital array is still parsed.
				try {
					JSONArray adHospitals = hospitals.getJSONArray("ad");
					adCount = adHospitals.length();
					for (int i = 0; i < adHospitals.length(); i++) {
						NearbyHospital nearbyHospital = new NearbyHospital();
						JSONObject obj = adHospitals.getJSONObject(i);
						// Type "0" marks an ad row and "1" a nearby-hospital row, each with its
						// own set of fields.
						nearbyHospital.setType("0");
						nearbyHospital
								.setHospitalId(obj.optString("hospitalId"));
						nearbyHospital.setHospitalName(obj
								.optString("hospitalName"));
						nearbyHospital
								.setDoctorName(obj.optString("realname"));
						nearbyHospital.setDepartment(obj
								.optString("departmentShow"));
						nearbyHospital.setGoodat(obj.optString("goodAt"));
						nearbyHospital.setFace(obj.optString("avatar"));
						nearbyHospital.setUrl(obj.optString("url"));

						pageList.add(nearbyHospital);
					}
				} catch (JSONException e) {
					// 没有广告数据时忽略
				}
				// A missing "hospital" array throws to the outer catch, so nothing from this reply
				// reaches dataList.
				JSONArray nearbys = hospitals.getJSONArray("hospital");

				for (int i = 0; i < nearbys.length(); i++) {
					NearbyHospital nearbyHospital = new NearbyHospital();
					JSONObject obj = nearbys.getJSONObject(i);
					nearbyHospital.setType("1");
					nearbyHospital.setId(obj.optString("id"));
					nearbyHospital.setHospitalName(obj
							.optString("hospitalName"));
					nearbyHospital.setAddress(obj.optString("address"));
					String distance = obj.optString("distance");
					// Cuts the distance to one decimal without rounding: "3.75" becomes "3.7",
					// "5." stays "5." through Math.min, and a value with no dot is kept.
					int dot = distance.indexOf(".");
					if (dot >= 0) {
						distance = distance.substring(0,
								Math.min(dot + 2, distance.length()));
					}
					nearbyHospital.setDistance(distance);
					nearbyHospital.setLat(obj.optString("latitude"));
					nearbyHospital.setLng(obj.optString("longitude"));
					nearbyHospital.setUrl(obj.optString("url"));

					pageList.add(nearbyHospital);
				}
				dataList.addAll(pageList);
				hospitalAdapter.notifyDataSetChanged();

				itemCount = dataList.size();

				super.handleResult(resultCode, result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (1 == resultCode) { // 获取科室列表
			try {
				JSONArray jsa = new JSONArray(result);
				for (int i = 0; i < jsa.length(); i++) {

					Department department = new Department();
					JSONObject jso = jsa.getJSONObject(i);
					// The department id comes from "id" here and is later sent to loadAdHospitals
					// as diseaseId.
					department.setId(jso.optString("id"));
					department.setName(jso.optString("name"));
					deptList.add(department);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (resultCode == 2) { // 刷新附近医院，清除之前广告列表
			try {
				// pageList is reused to hold only the new ad rows.
				pageList.clear();

				JSONArray adHospitals = new JSONArray(result);
				for (int i = 0; i < adHospitals.length(); i++) {
					NearbyHospital nearbyHospital = new NearbyHospital();
					JSONObject obj = adHospitals.getJSONObject(i);
					nearbyHospital.setType("0");
					nearbyHospital.setHospitalId(obj.optString("hospitalId"));
					nearbyHospital.setHospitalName(obj
							.optString("hospitalName"));
					nearbyHospital.setDoctorName(obj.optString("realname"));
					nearbyHospital.setDepartment(obj
							.optString("departmentShow"));
					nearbyHospital.setGoodat(obj.optString("goodAt"));
					nearbyHospital.setFace(obj.optString("avatar"));
					nearbyHospital.setUrl(obj.optString("url"));

					pageList.add(nearbyHospital);
				}
				// Removal runs after all parsing, so a malformed reply leaves dataList untouched.
				// For example, with adCount 3 and a reply of 2 ads, the first 3 rows are removed,
				// 2 are inserted at index 0, and adCount becomes 2.
				for (int i = 0; i < adCount; i++) {
					dataList.remove(0);
				}
				adCount = adHospitals.length();
				dataList.addAll(0, pageList);// adapter的数据
				hospitalAdapter.notifyDataSetChanged();

				itemCount = dataList.size();
			} catch (JSONException e) {
			}
		}
	}

	@Override
	protected final void handleClick(int id) {
		super.handleClick(id);
		switch (id) {
		case R.id.dialog_prompt_btn_cancel:
			Navigator.finish(this);
			break;
		case R.id.dialog_prompt_btn_ok:
			// 重新定位，获取新的坐标
			locationFilter = new IntentFilter();
			locationFilter.addAction("intent_action_location_for_look_doctor");
			locationFilter.addAction("intent_action_location_err_for_look_doctor");
			registerReceiver(locationReceiver, locationFilter);
			// 定位失败，开启服务。
			stopService(new Intent(this, LocationService.class));
			startService(new Intent(this, LocationService.class));
			DialogHelper.cancelDialog();
			break;
		case R.id.title_tv_right:
			showMoreDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 定位广播接收：接收定位结果的广播。
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("intent_action_location_for_look_doctor".equals(action)) {
				// 定位成功
				if (locationFilter != null) {
					unregisterReceiver(locationReceiver);
					locationFilter = null;
				}

				// initData runs first so the reload uses the new coordinates and re-reads
				// areaCode.
				initData();
				loadData();
			}
		}
	};

	@Override
	protected final void setTitleViews() {
		titleText.setText("附近医院");
		setTitleRightText("选择科室");
	}

	@Override
	protected final void initData() {
		// Makes the next page reply store areaCode.
		firstLoad = true;

		if (app.located) {
			latitude = String.valueOf(app.location.latitude);
			longitude = String.valueOf(app.location.longitude);
		}
	}

	@Override
	protected final void handleError(int resultCode, String errorString) {
		// Only delegates; no extra error handling here.
		super.handleError(resultCode, errorString);
	}

	@Override
	protected final void setViews() {
		hospitalAdapter = new NearbyHospitalAdapter(this, dataList);
		listView.setAdapter(hospitalAdapter);

		// 弹出对话框提示用户打开定位
		if (!app.located) { // 表示定位没有成功
			DialogHelper.showDialog(this, "定位失败",
					"可能的原因：权限限制或者网络异常。点击确定重新获取位置信息", "确定", "取消", this, false);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		HttpParams rp = new HttpParams();
		// Index 0 guards the page request. page is pre-incremented below, so the first request
		// sends pageIndex "1" and is the only one that shows the loading box.
		if (!requestFlags[0]) {
			requestFlags[0] = true;
			if (page == 0) {
				showLoading();// 仅首次加载时显示加载框
			}
			if (app.loggedIn) {
				rp.put("uid", app.userInfo.uid);
			} else {
				rp.put("uid", "0");
			}
			rp.put("pageIndex", ++page + "");
			rp.put("lat", latitude);// 纬度
			rp.put("lng", longitude);// 经度
			HttpClient2.get("https://info.example/ia/nearbyhospital.do", rp, 0, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position <= itemCount) {
			// Opens the row's url in a web page titled with the hospital name; both ad and nearby
			// rows carry a url, and the dataList index is position minus one.
			Navigator.toAPPWeb(this, dataList.get(position - 1).getUrl(), dataList.get(
					position - 1).getHospitalName());
		}
	}

	/**
	 * 弹出科室分类
	 */
	public void showMoreDialog() {
		// The dialog is built once, on first use, and reused afterwards.
		if (deptDialog == null) {
			deptDialog = new Dialog(this, R.style.DialogStyleFullBGChange);
			dialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_nearby_dept, null);
			deptGrid = (GridView) dialogView
					.findViewById(R.id.dialog_nearby_hospotal_department);
			deptAdapter = new DepartmentAdapter(this, deptList);
			deptGrid.setAdapter(deptAdapter);

			deptDialog.setContentView(dialogView);
			deptDialog.setCanceledOnTouchOutside(true);
			Window dialogWindow = deptDialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialogRightAnimation);
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			// The panel takes two thirds of the display width, for example 720 px on a 1080 px
			// screen, at full height, anchored to the right.
			p.width = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
			p.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			p.gravity = Gravity.RIGHT;

			deptGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Department department = deptList.get(position);
					// Picking a department leaves paging alone and requests only new ad rows for
					// it, using the saved areaCode.
					loadAdHospitals(department.getId());

					deptDialog.dismiss();
				}
			});
		}
		deptDialog.show();
	}
}
