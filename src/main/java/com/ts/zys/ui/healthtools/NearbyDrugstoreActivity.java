/*
 * Shows a paged list of drugstores near the user's location. If the application already has a
 * location, the first page is requested at once; otherwise the user is asked for location
 * permission. Each request sends the page number with the latitude and longitude. handleJson turns
 * the returned array into Drugstore items and appends them to loadedItems, the list the adapter
 * displays. Tapping a row opens that store on a map, and the title's right button opens all loaded
 * stores on a map.
 */
package com.ts.zys.ui.healthtools;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.BaseListviewActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.nearby.DrugstoreAdapter;
import com.ts.zys.bean.store.Drugstore;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取附近药店信息
 */
public class NearbyDrugstoreActivity extends BaseListviewActivity<Drugstore> {

	/**
	 * Sent as "lat" and "lng" in every page request; initData fills both only when the application
	 * reports a successful location.
	 */
	String latitude;// 纬度
	String longitude;// 经度

	/**
	 * Registered only when the prompt's OK button is pressed; locationFilter being non-null is
	 * what tells onDestroy that the receiver must be unregistered.
	 */
	BroadcastReceiver locationReceiver = new DrugstoreLocationReceiver(this);
	IntentFilter locationFilter;

	private DrugstoreAdapter drugstoreAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setDataView(createListView());

		initListeners();

		// Without a location, no page is requested here; the permission callback takes over.
		if (application.locationSuccess) {
			showLoadingView();
		} else {
			PermissionUtils.hiPermissionLocation(this, null, new LocationPermissionCallback2(this));
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);

		// Rows are offset by one, so position 1 maps to loadedItems index 0, and positions past
		// pageCount (the loaded size) are ignored.
		if (position > pageCount){
			return;
		}

		Drugstore drugstore = loadedItems.get(position - 1);
		Navigator.toDrugstoreMapActivity(this, drugstore.getLat(), drugstore.getLng(), drugstore.getName(), drugstore.getAddress(), drugstore.getTel());
	}

	@Override
	protected final void initData() {
		if (application.locationSuccess) {
			latitude = String.valueOf(application.location.latitude);
			longitude = String.valueOf(application.location.longitude);
		}
	}

	@Override
	protected final void initViews() {
		titleText.setText("附近药店");
		showRightText("定位");
	}

	@Override
	protected final void initListeners() {
		// The adapter is given loadedItems itself, so appending to that list and calling
		// notifyDataSetChanged is enough to refresh the rows.
		drugstoreAdapter = new DrugstoreAdapter(this, loadedItems);
		listView.setAdapter(drugstoreAdapter);
	}

	@Override
	protected void doClickAction(int v) {
		super.doClickAction(v);
		switch (v) {
			case R.id.title_tv_right:
				if (loadedItems.size() <= 0) {
					ToastUtils.showToastShort(getApplicationContext(), "暂无附近药店列表数据");
					return;
				}
				Navigator.toNearbyMapActivity(NearbyDrugstoreActivity.this, "药店", loadedItems);
				break;
			case R.id.dialog_prompt_btn_ok:
				// Listens for both the success and the error location broadcasts, then stops and
				// restarts LocationService so a new location fix is started.
				locationFilter = new IntentFilter();
				locationFilter.addAction("intent_action_location_for_look_doctor");
				locationFilter.addAction("intent_action_location_err_for_look_doctor");
				registerReceiver(locationReceiver, locationFilter);
				stopService(new Intent(this, LocationService.class));
				startService(new Intent(getApplicationContext(), LocationService.class));
				DialogUtils.cancelDialog();
				break;
			case R.id.dialog_prompt_btn_cancel:
				Navigator.finish(this);
				break;
		}
	}

	@Override
	protected final void showLoadingView() {
		super.showLoadingView();

		HttpParams params = new HttpParams();

		// Flag 0 blocks a second page request while one is still pending, so pages are not fetched
		// twice.
		if (requestingFlags[0]) {
			return;
		}
		requestingFlags[0] = true;

		if (currentPage == 0) {
			showLoading();
		}

		if (application.loggedIn) {
			params.put("uid", application.userInfo.uid);
		} else {
			params.put("uid", "0");
		}
		// Pre-increments, so the first call (currentPage 0) sends pageIndex "1" and leaves
		// currentPage at 1; request id 0 routes the reply to handleJson's method 0 branch.
		params.put("pageIndex", "" + ++currentPage);
		params.put("lat", latitude);
		params.put("lng", longitude);
		HttpClient2.get("https://api.medinfo.example/ia/nearbydrugstore.do", params, 0, this);
	}

	@Override
	protected void handleJson(int method, String json) {
		Logger.d("NearbyDrugstoreActivity", json);
		if (method == 0) {
			// pageItems holds only the page being parsed, so the emptiness checks below refer to
			// this page alone.
			pageItems.clear();
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					Drugstore drugstore = new Drugstore();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					drugstore.setName(jsonObj.optString("durgstoreName"));
					drugstore.setAddress(jsonObj.optString("address"));
					drugstore.setLat(jsonObj.optString("latitude"));
					drugstore.setLng(jsonObj.optString("longitude"));
					String distance = jsonObj.optString("distance");
					// Keeps one digit after the decimal point, e.g. "1.2345" becomes "1.2". With
					// no "." the value is kept as it is.
					int dot = distance.indexOf(".");
					drugstore.setDistance(dot >= 0 ? distance.substring(0, Math.min(dot + 2, distance.length())) : distance);
					drugstore.setTel(jsonObj.optString("telephone"));
					drugstore.setLink(jsonObj.optString("url"));

					pageItems.add(drugstore);
				}

				loadedItems.addAll(pageItems);

				drugstoreAdapter.notifyDataSetChanged();

				// pageCount tracks the total rows loaded, which onItemClick uses as its upper
				// bound.
				pageCount = loadedItems.size();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// An empty first page hides the list and shows the empty text; an empty later page
			// marks the end of the data with footer state 3.
			if (currentPage == 1 && pageItems != null && pageItems.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				if (pageItems.size() == 0) {
					noMoreData = true;
					listView.showFooterView(3);
					pageItems.clear();
				}
			}
		}
	}

	@Override
	protected void handleResult400(int method, String json) {
		super.handleResult400(method, json);

		Logger.d("NearbyDrugstoreActivity", json);
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if the OK button path registered the receiver.
		if (locationFilter != null) {
			unregisterReceiver(locationReceiver);
		}
		super.onDestroy();
	}
}
