/*
 * Shows a paged list of nearby doctors, filtered by the cached province, the cached city and the
 * selected department id, plus a right-side dialog for picking a department. onCreate requests the
 * department list once (code 1). It loads the first page at once when the app already has a
 * location, and otherwise starts a location permission flow through LocationPermissionCallback.
 * showLoadingView sends each page request (code 0), guarded by requestingFlags[0], and handleJson
 * appends each page to loadedItems before the base class sees the reply. Department picks go
 * through DepartmentItemClickListener, and reloadFirstPage resets paging for a new filter. The
 * location receiver is registered only when the prompt's OK button is tapped, and only then
 * unregistered in onDestroy.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.BaseListviewActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.nearby.DepartmentAdapter;
import com.ts.zys.adapter.doctor.NearbyDoctorAdapter;
import com.ts.zys.bean.store.Department;
import com.ts.zys.bean.store.NearbyDoctor;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyDoctorActivity extends BaseListviewActivity<NearbyDoctor> {
	/**
	 * Wraps loadedItems itself, so appending to that list and notifying is enough to show new
	 * rows.
	 */
	private NearbyDoctorAdapter adapter;
	/**
	 * Created with the activity but registered only from the prompt's OK button.
	 */
	BroadcastReceiver locationReceiver = new LocationBroadcastReceiver( this );
	String province;
	String myCity;
	/**
	 * Stays null until the receiver is registered, so onDestroy uses it to decide whether to
	 * unregister.
	 */
	IntentFilter intentFilter;
	Dialog deptDialog;
	private View deptDialogView;
	private GridView deptGrid;
	private DepartmentAdapter deptGridAdapter;
	/**
	 * Shared with the grid adapter, which is why department replies are added to this list in
	 * place rather than replacing it.
	 */
	List<Department> departments = new ArrayList<Department>();
	/**
	 * Set to "0" in initData and sent as the dept parameter on every page request.
	 */
	String deptId;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		this.setDataView( this.createListView() );
		this.initListeners();
		// With a location already known, the first page loads now; otherwise loading waits on the
		// permission callback.
		if( this.application.locationSuccess ) {
			this.showLoadingView();
		} else {
			PermissionUtils.hiPermissionLocation( this, null, new LocationPermissionCallback( this ) );
		}
		// The department list is requested once per activity, and the flag is set before sending.
		if( !this.requestingFlags[1] ) {
			this.requestingFlags[1] = true;
			HttpClient2.get( "https://api.example/v8/menu/nearbydoctordept/", new HttpParams(), 1, this );
		}
	}

	@Override
	@Instrumented
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		VdsAgent.onItemClick( this, parent, view, position, id );
		// pageCount is the number of loaded items, so positions past it are ignored; list position
		// p maps to loadedItems index p - 1.
		if( position > this.pageCount ) return;
		if( this.application.loggedIn ) {
			NearbyDoctor doctor = this.loadedItems.get( position - 1 );
			Navigator.toAPPWeb( this,
					"http://doctor.example/kuaiwen/site/doctor" + "?id=" + doctor.getId(),
					doctor.getDoctorName() + "医生" );
		} else {
			// Logged-out users get a toast and the login screen instead of the doctor page.
			ToastUtils.showToastShort( this.getApplicationContext(), "登录后才能添加医生为朋友" );
			Navigator.toLogin( this );
		}
	}

	@Override
	protected final void initData() {
		this.province = this.cacheHelper.getStringData( "province", null );
		this.myCity = this.cacheHelper.getStringData( "myCity", null );
		this.deptId = "0";
	}

	@Override
	protected final void initViews() {
		this.titleText.setText( "附近医生" );
		this.showRightText( "选择科室" );
	}

	@Override
	protected final void initListeners() {
		this.adapter = new NearbyDoctorAdapter( this.application, this, this.loadedItems );
		this.listView.setAdapter( this.adapter );
	}

	@Override
	protected final void showLoadingView() {
		super.showLoadingView();
		// Ignores a new page request while one is in flight.
		if( this.requestingFlags[0] ) return;
		this.requestingFlags[0] = true;
		HttpParams params = new HttpParams();
		// The full loading indicator appears only for the first page, while currentPage is still
		// 0.
		if( this.currentPage == 0 ) {
			this.showLoading();
		}
		if( this.application.loggedIn ) {
			params.put( "uid", this.application.userInfo.uid, new boolean[0] );
		} else {
			// Logged-out users are sent with uid "0".
			params.put( "uid", "0", new boolean[0] );
		}
		params.put( "prov", province, new boolean[0] );
		params.put( "city", myCity, new boolean[0] );
		params.put( "dept", deptId, new boolean[0] );
		// Pre-increment: the first call sends page=1 and leaves currentPage at 1.
		params.put( "page", ( ++this.currentPage ) + "", new boolean[0] );
		params.put( "limit", this.pageSize + "", new boolean[0] );
		HttpClient2.get( "https://api.example/v8/menu/nearbydoctor/", params, 0, this );
	}

	@Override
	protected void handleJson( int requestCode, String json ) {
		if( requestCode == 0 ) {
			try {
				// pageItems is cleared so it holds only this reply's doctors, which are then
				// appended to loadedItems.
				this.pageItems.clear();
				JSONArray array = new JSONArray( json );
				int length = array.length();
				NearbyDoctor doctor;
				JSONObject obj;
				for( int i = 0; i < length; i++ ) {
					doctor = new NearbyDoctor();
					obj = array.getJSONObject( i );
					doctor.setId( obj.optString( "uid" ) );
					doctor.setDoctorName( obj.optString( "realname" ) );
					doctor.setClinic( obj.optString( "clinic" ) );
					doctor.setGoodAt( obj.optString( "goodat" ) );
					doctor.setHospitalName( obj.optString( "hosname" ) );
					doctor.setDeptName( obj.optString( "deptname" ) );
					doctor.setFace( obj.optString( "face" ) );
					this.pageItems.add( doctor );
				}
				this.loadedItems.addAll( this.pageItems );
				this.adapter.notifyDataSetChanged();
				// Counts all loaded items, not pages; onItemClick bounds positions with it.
				this.pageCount = this.loadedItems.size();
				// The base handling runs only after the lists are updated and only when parsing
				// succeeded; a JSONException skips it.
				super.handleJson( requestCode, json );
			} catch( JSONException e ) {
				e.printStackTrace();
			}
			return;
		} else if( requestCode == 1 ) {
			try {
				JSONArray array = new JSONArray( json );
				for( int i = 0; i < array.length(); i++ ) {
					Department department = new Department();
					JSONObject obj = array.getJSONObject( i );
					// A department's id is taken from its "path" field, and that id becomes the
					// dept filter.
					department.setId( obj.optString( "path" ) );
					department.setName( obj.optString( "name" ) );
					this.departments.add( department );
				}
				// The grid adapter exists only after the dialog is first opened; departments that
				// arrive earlier are shown when that adapter is created over the same list.
				if( deptGridAdapter != null ) {
					this.deptGridAdapter.notifyDataSetChanged();
				}
				return;
			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void handleResult400( int actionID, String message ) {
		super.handleResult400( actionID, message );
		Logger.d( "NearbyDoctorActivity", message );
	}

	@Override
	protected void doClickAction( int id ) {
		super.doClickAction( id );
		if( id == R.id.title_tv_right ) {
			this.showMoreDialog();
		} else if( id == R.id.dialog_prompt_btn_ok ) {
			// 动态注册定位广播，并重启定位服务
			intentFilter = new IntentFilter();
			intentFilter.addAction( "intent_action_location_for_look_doctor" );
			intentFilter.addAction( "intent_action_location_err_for_look_doctor" );
			// Listens for both the location result and the location error actions, and assigning
			// intentFilter above is what lets onDestroy know to unregister.
			registerReceiver( locationReceiver, intentFilter );
			stopService( new Intent( this, LocationService.class ) );
			// The service is stopped and started again so a new location fix is taken.
			startService( new Intent( getApplicationContext(), LocationService.class ) );
			DialogUtils.cancelDialog();
		} else if( id == R.id.dialog_prompt_btn_cancel ) {
			// Cancelling the location prompt closes the screen.
			Navigator.finish( this );
		}
	}

	// 换科室后从第一页重新加载
	void reloadFirstPage() {
		// Old doctors are removed and the adapter notified at once, so the list is empty before
		// the new first page arrives.
		this.loadedItems.clear();
		this.adapter.notifyDataSetChanged();
		this.currentPage = 0;
		this.pageCount = 0;
		// Clearing noMoreData lets paging continue for the new department, and with currentPage at
		// 0 the next request sends page=1.
		this.noMoreData = false;
		this.showLoadingView();
	}

    public void showMoreDialog() {
        // The dialog is built once and reused; the grid shares the departments list, so departments
        // arriving later show after a notify.
        if (deptDialog == null) {
            deptDialog = new Dialog(this, R.style.DialogStyleFullBGChange);

            deptDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_nearby_dept, null);
            deptGrid = (GridView) deptDialogView.findViewById(R.id.dialog_nearby_hospotal_department);

            deptGridAdapter = new DepartmentAdapter(this, departments);
            deptGrid.setAdapter(deptGridAdapter);

            deptDialog.setContentView(deptDialogView);
            deptDialog.setCanceledOnTouchOutside(true);

            Window window = deptDialog.getWindow();
            // 设置显示动画
            window.setWindowAnimations(R.style.dialogRightAnimation);
            WindowManager.LayoutParams wl = window.getAttributes();
            // Two thirds of the screen width at full height, anchored right; a 1080-pixel-wide
            // screen gives a 720-pixel dialog.
            wl.width = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            wl.gravity = Gravity.RIGHT;

            deptGrid.setOnItemClickListener(new DepartmentItemClickListener(this));
        }
        deptDialog.show();
        VdsAgent.showDialog(deptDialog);
    }

	@Override
	protected void onDestroy() {
		// 取消广播
        if (this.intentFilter != null) {
            // Unregisters only when the prompt's OK button registered the receiver.
            this.unregisterReceiver( this.locationReceiver );
        }
		super.onDestroy();
	}
}
