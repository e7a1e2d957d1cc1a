/*
 * Shows a paged list of doctors near the user's saved province and city, filtered by a department
 * picked from a side dialog. On creation it loads the first page only if the app already has a
 * location; otherwise a dialog offers to restart location, and a broadcast receiver loads data
 * once a fix arrives. The department list is requested once, and every HTTP reply comes back
 * through handleResult with the code passed to HttpClient2.get: 0 for a doctor page, 1 for
 * departments. The department filter, page counter and requestFlags are shared by loadData, the
 * dialog and those replies.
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
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.BaseListviewActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.nearby.DepartmentAdapter;
import com.ts.zys.adapter.nearby.NearbyDoctorAdapter;
import com.ts.zys.bean.nearby.Department;
import com.ts.zys.bean.nearby.NearbyDoctor;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** <b>附近医生</b><br>
 */
public class NearbyDoctorActivity extends BaseListviewActivity<NearbyDoctor> {
	private NearbyDoctorAdapter doctorAdapter;
	/**
	 * Non-null exactly while locationReceiver is registered, so onDestroy and the receiver
	 * unregister only then; unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private IntentFilter locationFilter;
	String province, myCity;// 当前登录者的城市信息
	/**
	 * Starts as "0" in initData, is replaced by the picked department's id, and is sent as the
	 * dept parameter.
	 */
	String deptId; // 科室的ID是path
	Dialog deptDialog;
	private View dialogView;
	private GridView deptGrid;
	private DepartmentAdapter deptAdapter;
	/**
	 * Filled by the code 1 reply and shared by reference with DepartmentAdapter once the dialog is
	 * built.
	 */
	List<Department> deptList = new ArrayList<Department>();// 科室列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(getContentLayout());
		setViews();

		// 定位成功时加载数据
		if (app.located) {
			loadData();
		}
		// Index 1 guards the department request, which is sent only while that flag is clear; its
		// reply arrives as result code 1.
		if (!requestFlags[1]) {
			requestFlags[1] = true;
			HttpClient2.get("https://app.example/v8/menu/nearbydoctordept/", new HttpParams(), 1, this);
		}
	}

	@Override
	protected void onDestroy() {
		if (locationFilter != null)
			unregisterReceiver(locationReceiver);

		super.onDestroy();
	}

	@Override
	protected final void handleResult(int resultCode, String result) {
		if (resultCode == 0) {
			try {
				// Cleared so pageList holds only this reply's rows; they are then appended to
				// dataList, which keeps the earlier pages.
				pageList.clear();

				JSONArray jsa = new JSONArray(result);
				int dataLen = jsa.length();
				for (int i = 0; i < dataLen; i++) {
					NearbyDoctor nearbyDoctor = new NearbyDoctor();

					JSONObject jso = jsa.getJSONObject(i);
					nearbyDoctor.setId(jso.optString("uid"));
					nearbyDoctor.setDoctorName(jso.optString("realname"));
					nearbyDoctor.setClinic(jso.optString("clinic"));
					nearbyDoctor.setGoodAt(jso.optString("goodat"));
					nearbyDoctor.setHospitalName(jso.optString("hosname"));
					nearbyDoctor.setDeptName(jso.optString("deptname"));
					nearbyDoctor.setFace(jso.optString("face"));

					pageList.add(nearbyDoctor);
				}
				dataList.addAll(pageList);// adapter的数据
				doctorAdapter.notifyDataSetChanged();

				// itemCount follows the total row count and bounds the positions accepted by
				// onItemClick.
				itemCount = dataList.size();
				super.handleResult(resultCode, result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (1 == resultCode) { // 获取科室列表
			try {
				JSONArray jsa = new JSONArray(result);
				int dataLen = jsa.length();
				for (int i = 0; i < dataLen; i++) {
					Department department = new Department();
					JSONObject jso = jsa.getJSONObject(i);
					// The department id is taken from the "path" field and later becomes deptId.
					department.setId(jso.optString("path"));
					department.setName(jso.optString("name"));
					deptList.add(department);
				}
				// The adapter exists only after showMoreDialog has run; it wraps this same
				// deptList, so departments parsed before the dialog is built still show.
				if (deptAdapter != null) {
					deptAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void handleClick(int id) {
		super.handleClick(id);
		switch (id) {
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
		case R.id.dialog_prompt_btn_cancel:
			Navigator.finish(this);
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
			// On success the receiver unregisters itself and clears locationFilter, so onDestroy
			// skips it; the error action is ignored and the receiver stays registered until
			// onDestroy.
			if ("intent_action_location_for_look_doctor".equals(action)) {
				// 定位成功
				if (locationFilter != null) {
					unregisterReceiver(locationReceiver);
					locationFilter = null;
				}
				loadData();
			}
		}
	};

	@Override
	protected final void setTitleViews() {
		titleText.setText("附近医生");
		setTitleRightText("选择科室");
	}

	@Override
	protected final void initData() {
		province = preferences.getStringData("province", null);
		myCity = preferences.getStringData("myCity", null);
		deptId = "0";
	}

	@Override
	protected final void handleError(int resultCode, String errorString) {
		super.handleError(resultCode, errorString);
		Logger.d("NearbyDoctorActivity", errorString);
	}

	@Override
	protected final void setViews() {
		doctorAdapter = new NearbyDoctorAdapter(app, this, dataList);
		listView.setAdapter(doctorAdapter);
		// 弹出对话框提示用户打开定位
		if (!app.located) {
			DialogHelper.showDialog(this, "定位失败",
					"可能的原因：权限限制或者网络异常。点击确定重新获取位置信息", "确定", "取消", this, false);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// 刷新
		if (!requestFlags[0]) {
			requestFlags[0] = true;
			HttpParams rp = new HttpParams();
			// page is checked before the pre-increment below, so only the first request shows the
			// loading box and sends page "1".
			if (page == 0) {
				showLoading();// 仅首次加载时显示加载框
			}
			// Logged-out users send uid "0".
			if (app.loggedIn) {
				rp.put("uid", app.userInfo.uid);
			} else {
				rp.put("uid", "0");
			}
			rp.put("prov", province);
			rp.put("city", myCity);
			rp.put("dept", deptId);
			rp.put("page", ++page + "");
			rp.put("limit", pageSize + "");
			HttpClient2.get("https://app.example/v8/menu/nearbydoctor/", rp, 0, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dataList index is position minus one, so position 1 opens the first doctor and
		// position itemCount opens the last.
		if (position <= itemCount) {
			// Adding a doctor needs a login; otherwise a toast is shown and the login screen
			// opens.
			if (!app.loggedIn) {
				ToastUtils.showToastShort(this.getApplicationContext(),
						"登录后才能添加医生为朋友");
				Navigator.toLogin(this);
			} else {
				Navigator.toAddNearbyDoctorsActivity(this, dataList.get(position - 1));
			}
		}
	}

	/**
	 * 弹出科室分类
	 */
	public void showMoreDialog() {
		// The dialog is built once, on first use, and reused on later taps.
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
					// 按所选科室从第一页重新加载
					Department department = deptList.get(position);
					deptId = department.getId();
					// Resetting page to 0 makes loadData show the loading box and request page 1
					// of the picked department; clearing noMoreData lets paging go on.
					page = 0;
					noMoreData = false;
					loadData();
					deptDialog.dismiss();
				}
			});
		}
		deptDialog.show();
	}
}
