/*
 * Shows a paged list of nearby hospitals, with sponsored doctor entries first, plus a side dialog
 * for choosing a department. Three requests share handleJson and are told apart by their method
 * id. Id 0 loads a hospital page, and its first reply also supplies the area code. Id 1 loads the
 * department list once, from onCreate. Id 2 loads doctor entries for the chosen department in that
 * area. The id 2 entries replace the leading doctor entries in loadedItems, and adCount records
 * how many leading entries there are.
 */
package com.ts.zys.ui.healthtools;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.BaseListviewActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.nearby.DepartmentAdapter;
import com.ts.zys.adapter.nearby.HospitalAdapter;
import com.ts.zys.bean.store.Department;
import com.ts.zys.bean.store.Hospital;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取附近医院信息
 */

public class NearbyHospitalActivity extends BaseListviewActivity<Hospital> {
    /**
     * The number of doctor entries at the head of loadedItems; the method 2 branch removes that
     * many before inserting new ones.
     */
    private int adCount;

    /**
     * Filled by the method 1 reply; the department dialog's adapter is built over this same list.
     */
    List<Department> departments = new ArrayList<>();

    BroadcastReceiver locationReceiver = new HospitalLocationReceiver(this);
    IntentFilter locationFilter;

    Dialog dialog;
    private View dialogView;
    private GridView departmentGrid;
    private HospitalAdapter hospitalAdapter;
    private DepartmentAdapter departmentAdapter;

    /**
     * Taken from the first hospital-page reply and sent by loadAdHospitals.
     */
    String areaCode;//区划代码
    String latitude;// 纬度
    String longitude;// 经度
    /**
     * Set in initData so that only the first page reply sets areaCode.
     */
    private boolean firstLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDataView(createListView());

        initListeners();

        if (application.locationSuccess) {
            showLoadingView();
        } else {
            // Without a location, the hospital page waits for the permission callback, but the
            // department request below is still sent.
            PermissionUtils.hiPermissionLocation(this, null, new HospitalPermissionCallback(this));
        }

        // Flag 1 keeps the department list from being requested while a request for it is still
        // pending.
        if (!requestingFlags[1]) {
            requestingFlags[1] = true;

            HttpParams params = new HttpParams();
            if (application.loggedIn) {
                params.put("uid", application.userInfo.uid);
            } else {
                params.put("uid", "0");
            }

            HttpClient2.get("https://api.medinfo.example/ia/diseases.do", params, 1, this);
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);

        // Position 1 maps to loadedItems index 0, and positions past pageCount are ignored.
        if (position > pageCount)
            return;

        // Passes the entry's url and hospital name to the in-app web page, for doctor and hospital
        // entries alike.
        Navigator.toAPPWeb(this, loadedItems.get(position - 1).getUrl(), loadedItems.get(position - 1).getHospitalName());
    }

    @Override
    protected final void initData() {
        firstLoad = true;
        if (application.locationSuccess) {
            latitude = String.valueOf(application.location.latitude);
            longitude = String.valueOf(application.location.longitude);
        }
    }

    @Override
    protected final void initViews() {
        titleText.setText("附近医院");
        showRightText("选择科室");
    }

    @Override
    protected final void initListeners() {
        hospitalAdapter = new HospitalAdapter(NearbyHospitalActivity.this, loadedItems);
        listView.setAdapter(hospitalAdapter);
    }

    @Override
    protected void doClickAction(int v) {
        super.doClickAction(v);
        switch (v) {
            case R.id.title_tv_right:
                showMoreDialog();
                break;
            case R.id.dialog_prompt_btn_ok:
                // Registers for the success and error location broadcasts and restarts
                // LocationService; a non-null locationFilter later tells onDestroy to unregister.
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

        // Flag 0 prevents overlapping page requests.
        if (requestingFlags[0])
            return;
        requestingFlags[0] = true;

        if (currentPage == 0)
            showLoading();

        if (application.loggedIn) {
            params.put("uid", application.userInfo.uid);
        } else {
            params.put("uid", "0");
        }
        // Pre-increments, so the first call sends pageIndex "1"; id 0 selects the hospital-page
        // branch of handleJson.
        params.put("pageIndex", "" + ++currentPage);
        params.put("lat", latitude);
        params.put("lng", longitude);

        HttpClient2.get("https://api.medinfo.example/ia/nearbyhospital.do", params, 0, this);
    }

    @Override
    protected void handleJson(int method, String json) {
        Logger.d("NearbyHospitalActivity", json);
        if (method == 0) {
            try {
                pageItems.clear();
                JSONObject jsonObject = new JSONObject(json);

                // Only the first reply's areaCode is kept, and later pages do not overwrite it.
                if (firstLoad) {
                    areaCode = jsonObject.optString("areaCode");
                    firstLoad = false;
                }

                // The "ad" array is optional: if it is absent, getJSONArray throws, the inner
                // catch swallows it, and the page holds only hospitals; adCount keeps its previous
                // value.
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("ad");
                    adCount = jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Hospital hospital = new Hospital();
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // Doctor entries and hospital entries share the Hospital type and list,
                        // and the type field tells the adapter which one it has.
                        hospital.setType("0");//0医生，1医院
                        hospital.setHospitalId(jsonObj.optString("hospitalId"));
                        hospital.setHospitalName(jsonObj.optString("hospitalName"));
                        hospital.setDoctorName(jsonObj.optString("realname"));
                        hospital.setDepartment(jsonObj.optString("departmentShow"));
                        hospital.setGoodat(jsonObj.optString("goodAt"));
                        hospital.setFace(jsonObj.optString("avatar"));
                        hospital.setUrl(jsonObj.optString("url"));

                        pageItems.add(hospital);
                    }
                } catch (JSONException e) {
                }

                // "hospital" is required: if it is missing, the outer catch is reached before
                // anything is appended to loadedItems.
                JSONArray jsonArray = jsonObject.getJSONArray("hospital");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Hospital hospital = new Hospital();
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    hospital.setType("1");//0医生，1医院
                    hospital.setId(jsonObj.optString("id"));
                    hospital.setHospitalName(jsonObj.optString("hospitalName"));
                    hospital.setAddress(jsonObj.optString("address"));
                    String distance = jsonObj.optString("distance");
                    // Truncates to one decimal, e.g. "3.456" becomes "3.4"; a value without a
                    // decimal point is kept as is.
                    int dot = distance.indexOf(".");
                    hospital.setDistance(dot < 0 ? distance : distance.substring(0, Math.min(distance.length(), dot + 2)));
                    hospital.setLat(jsonObj.optString("latitude"));
                    hospital.setLng(jsonObj.optString("longitude"));
                    hospital.setUrl(jsonObj.optString("url"));

                    pageItems.add(hospital);
                }

                loadedItems.addAll(pageItems);
                hospitalAdapter.notifyDataSetChanged();
                pageCount = loadedItems.size();
                // The base class's handleJson runs only after this page has been appended and
                // pageCount updated.
                super.handleJson(method, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (method == 1) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Department department = new Department();
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    department.setId(jsonObj.optString("id"));
                    department.setName(jsonObj.optString("name"));
                    departments.add(department);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (method == 2) {
            // Example: with adCount 2 and loadedItems [d1, d2, h1, h2], a reply of three doctors
            // removes d1 and d2 and gives [n1, n2, n3, h1, h2], with adCount 3.
            try {
                pageItems.clear();

                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Hospital hospital = new Hospital();
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    hospital.setType("0");//0医生，1医院
                    hospital.setHospitalId(jsonObj.optString("hospitalId"));
                    hospital.setHospitalName(jsonObj.optString("hospitalName"));
                    hospital.setDoctorName(jsonObj.optString("realname"));
                    hospital.setDepartment(jsonObj.optString("departmentShow"));
                    hospital.setGoodat(jsonObj.optString("goodAt"));
                    hospital.setFace(jsonObj.optString("avatar"));
                    hospital.setUrl(jsonObj.optString("url"));

                    pageItems.add(hospital);
                }

                // Removes exactly the previous doctor entries from the front, so the hospital rows
                // that follow them are kept.
                for (int i = 0; i < adCount; i++) {
                    loadedItems.remove(0);
                }

                adCount = jsonArray.length();
                loadedItems.addAll(0, pageItems);

                hospitalAdapter.notifyDataSetChanged();

                pageCount = loadedItems.size();
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void handleResult400(int method, String json) {
        super.handleResult400(method, json);
    }

    /**
     * Opens the department chooser, building the dialog only on first use and reusing it after
     * that.
     */
    public void showMoreDialog() {
        if (dialog == null) {
            dialog = new Dialog(NearbyHospitalActivity.this, R.style.DialogStyleFullBGChange);
            dialogView = LayoutInflater.from(NearbyHospitalActivity.this).inflate(R.layout.dialog_nearby_dept, null);
            departmentGrid = (GridView) dialogView.findViewById(R.id.dialog_nearby_hospotal_department);
            departmentAdapter = new DepartmentAdapter(NearbyHospitalActivity.this, departments);
            departmentGrid.setAdapter(departmentAdapter);

            dialog.setContentView(dialogView);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialogRightAnimation);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // The dialog takes two thirds of the display width at full height and is anchored to
            // the right edge, for example 720 pixels on a 1080-pixel-wide display.
            layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.RIGHT;

            departmentGrid.setOnItemClickListener(new DepartmentItemClickListener(this));
        }

        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    @Override
    protected void onDestroy() {
        if (locationFilter != null) {
            unregisterReceiver(locationReceiver);
        }
        super.onDestroy();
    }

    // 按所选科室请求当前区域的推荐信息
    void loadAdHospitals(String diseaseId) {
        // Flag 2 drops a new department choice while the previous one is still loading; areaCode
        // is sent as it stands, even if no page reply has set it yet.
        if (!requestingFlags[2]) {
            requestingFlags[2] = true;
            showLoading();
            HttpParams params = new HttpParams();
            params.put("areaCode", areaCode);
            params.put("diseaseId", diseaseId);
            if (application.loggedIn) {
                params.put("uid", application.userInfo.uid);
            } else {
                params.put("uid", "0");
            }
            HttpClient2.get("https://api.medinfo.example/ia/adhospital.do", params, 2, this);
        }
    }
}
