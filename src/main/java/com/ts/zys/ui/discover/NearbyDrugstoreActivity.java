/*
 * Lists drugstores near the device's coordinates page by page, opens a map for a tapped store, and
 * can show all loaded stores on one map. initData copies the coordinates from the app location; if
 * there is none, a dialog offers to restart LocationService, and a broadcast receiver refreshes
 * the coordinates and loads once a fix arrives. loadData sends each page request with result code
 * 0. handleResult appends the parsed page to dataList and handles the empty-first-page and
 * last-page cases itself.
 */
package com.ts.zys.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.utils.DialogHelper;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.BaseListviewActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.nearby.NearbyDrugstoreAdapter;
import com.ts.zys.bean.nearby.NearbyDrugstore;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.Navigator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**<b>附近药店</b><br>
 */
public class NearbyDrugstoreActivity extends BaseListviewActivity<NearbyDrugstore> {
	private NearbyDrugstoreAdapter drugstoreAdapter;
	/**
	 * Set by initData only when the app is located, and null before that; sent as lat and lng.
	 */
	String latitude, longitude;// 当前登录者的经纬度
	/**
	 * Non-null exactly while locationReceiver is registered, so unregistering happens once, either
	 * in the receiver or in onDestroy.
	 */
	private IntentFilter locationFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(getContentLayout());
		setViews();

		// 定位成功时加载数据
		if (app.located) {
			loadData();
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
		Logger.d("NearbyDrugstoreActivity", result);
		if (resultCode == 0) {
			// Cleared before parsing, so a malformed body leaves pageList empty.
			pageList.clear();
			try {
				JSONArray nearby = new JSONArray(result);

				for (int i = 0; i < nearby.length(); i++) {
					NearbyDrugstore nearbyDrugstore = new NearbyDrugstore();
					JSONObject obj = nearby.getJSONObject(i);
					nearbyDrugstore.setName(obj.optString("durgstoreName"));
					nearbyDrugstore.setAddress(obj.optString("address"));
					nearbyDrugstore.setLat(obj.optString("latitude"));
					nearbyDrugstore.setLng(obj.optString("longitude"));
					String distance = obj.optString("distance");
					// Keeps one digit after the decimal point, for example "1.2345" becomes "1.2".
					// Input with no "." or with nothing after the "." is kept as it is.
					int dot = distance.indexOf(".");
					if (dot >= 0 && dot + 2 <= distance.length())
						distance = distance
								.substring(0, dot + 2);
					nearbyDrugstore.setDistance(distance);
					nearbyDrugstore.setTel(obj.optString("telephone"));
					nearbyDrugstore.setLink(obj.optString("url"));

					pageList.add(nearbyDrugstore);
				}
				dataList.addAll(pageList);
				drugstoreAdapter.notifyDataSetChanged();
				itemCount = dataList.size();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// This runs outside the try, so it also runs after a parse failure. loadData has
			// already incremented page, so page 1 means the first reply: an empty one shows
			// emptyView in place of the list, and an empty later page sets noMoreData and switches
			// the footer to state 3.
			if (page == 1) {
				if (pageList != null && pageList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			} else if (pageList.size() == 0) {
				noMoreData = true;
				listView.showFooterView(3);
				pageList.clear();
			}
		}
	}

	@Override
	protected final void handleClick(int id) {
		super.handleClick(id);
		switch (id) {
		case R.id.title_iv_right:
			// The map opens only when rows are loaded, and it gets the whole dataList.
			if (dataList.size() > 0)
				Navigator.toNearbyMapActivity(this, "药店", dataList);
			else
				ToastUtils.showToastShort(this.getApplicationContext(),
						"暂无附近药店列表数据");
			break;
		case R.id.dialog_prompt_btn_cancel:
			Navigator.finish(this);
			break;
		// Registers for the success and error location actions, then stops and starts
		// LocationService to get a new fix; only the success action is acted on.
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

				// initData runs before loadData so the request carries the new coordinates.
				initData();
				loadData();
			}
		}
	};

	@Override
	protected final void setTitleViews() {
		titleText.setText("附近药店");
		titleRightImage.setImageResource(R.drawable.ic_drugstore_right);
	}

	@Override
	protected final void initData() {
		// When not located, latitude and longitude keep their previous values.
		if (app.located) {
			latitude = String.valueOf(app.location.latitude);
			longitude = String.valueOf(app.location.longitude);
		}
	}

	@Override
	protected final void handleError(int resultCode, String errorString) {
		super.handleError(resultCode, errorString);

		Logger.d("NearbyDrugstoreActivity", errorString);
	}

	@Override
	protected final void setViews() {
		drugstoreAdapter = new NearbyDrugstoreAdapter(this, dataList);
		listView.setAdapter(drugstoreAdapter);

		// 弹出对话框提示用户打开定位
		if (!app.located) {
			DialogHelper.showDialog(this, "定位失败",
					"可能的原因：权限限制或者网络异常。点击确定重新获取位置信息", "确定", "取消", this, false);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		HttpParams rp = new HttpParams();
		// Index 0 guards the page request; nothing is sent while that flag is set, and showLoading
		// runs only when page is still 0.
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
			// page is pre-incremented, so the first request sends pageIndex "1".
			rp.put("pageIndex", ++page + "");
			rp.put("lat", latitude);// 纬
			rp.put("lng", longitude);// 经
			HttpClient2.get("https://info.example/ia/nearbydrugstore.do", rp, 0, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dataList index is position minus one, so position 1 opens the first store's map.
		if (position <= itemCount) {
			NearbyDrugstore drugstore = dataList.get(position - 1);
			Navigator.toDrugstoreMapActivity(this, drugstore.getLat(),
					drugstore.getLng(),

					drugstore.getName(), drugstore.getAddress(),
					drugstore.getTel());
		}
	}
}
