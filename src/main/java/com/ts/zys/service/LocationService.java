/*
 * Runs a one-shot device location lookup as a started service: each start registers broadcast
 * receivers, rebuilds the location client and arms a 30-second timer task. The inner listener
 * turns the first non-null fix into address fields, coordinates and a JSON string. It writes them
 * to the application object, preferences and AppState, looks up a matching city id, broadcasts
 * that a location is ready and stops the service. onDestroy then cancels the timer, stops the
 * client and unregisters the receivers, so every shared value is written before teardown begins.
 */
package com.ts.zys.service;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.CityBean;
import com.ts.zys.config.AppState;
import com.ts.zys.db.dao.CityDao;

import java.util.Timer;

public class LocationService extends BaseService {
    /**
     * Replaced on every startLocation call; onDestroy stops whichever instance is current.
     */
    LocationClient locationClient;
    /**
     * One listener instance is reused across clients, so it can be unregistered from the old
     * client before being registered on the new one.
     */
    BDLocationListener locationListener = new LocationListener();
    private ZYSApplication application;
    private Timer timer;

    private BroadcastReceiver stopLocationReceiver = new StopLocationReceiver(this);
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private BroadcastReceiver finishAllReceiver = new LocationFinishAllReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("LocationService", "location onCreate...");
        application = (ZYSApplication) getApplication();
        // The finish-all receiver is registered once per service instance here, while the other
        // receivers are registered on each start in onStart.
        registerReceiver(finishAllReceiver, new IntentFilter("jky_finishall"));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.d("LocationService", "location onStart...");
        IntentFilter filter = new IntentFilter();
        filter.addAction("STOP_LOCATION_RE");
        registerReceiver(stopLocationReceiver, filter);
        registerReceiver(stopLocationReceiver, new IntentFilter("intent_action_finishall"));
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, localFilter);
        startLocation();
        // Logs whether a timeout timer already exists, which is false on any start after the
        // first.
        Logger.i("--" + (timer == null));
        try {
            // Cancelling the old timer before replacing it keeps a single pending timeout, so a
            // repeated start restarts the 3 * 10 * 1000 = 30,000 ms countdown instead of adding a
            // second one.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new LocationTimeoutTask(this), 3 * 10 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startLocation() {
        // Stopping and detaching the previous client prevents two clients from feeding the same
        // listener after a restart.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        locationClient = new LocationClient(getApplicationContext()); // 实例化LocationClient类
        locationClient.registerLocationListener(locationListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 设置是否需要地址信息
        option.setIsNeedAddress(true);
        // The client would report every 5000 ms, but the listener calls stopSelf on the first
        // non-null fix and onDestroy then stops the client.
        option.setScanSpan(5000); // 设置定位间隔(单位毫秒)
        locationClient.setLocOption(option);

        locationClient.start();
        // requestLocation right after start asks for a fix immediately rather than waiting for the
        // first scan interval.
        locationClient.requestLocation();
    }

    @Override
    public void onDestroy() {
        try {
            if (timer != null) {
                timer.cancel();
                // Nulling the field lets a later check tell that no timeout is pending.
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (locationClient != null) {
                locationClient.stop();
                if (locationListener != null) {
                    locationClient.unRegisterLocationListener(locationListener); // 注销掉监听
                }
            }
            Logger.e("LocationService", "定位服务销毁");
            unregisterReceiver(stopLocationReceiver);
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(finishAllReceiver);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        super.onDestroy();
    }

    public final class LocationListener implements BDLocationListener {

        @Override
        public final void onReceiveLocation(BDLocation location) {
            Logger.d("LocationService", "location..success.." + location);
            // A null fix changes no state and leaves the client and timeout running, so the
            // service waits for the next result.
            if (location == null) {
                return;
            }
            application.locationSuccess = true;// 标记是否定位成功
            PreferenceStore.make(getApplicationContext()).setBooleanData("isSearch", true);
            // 城市
            String city = location.getCity();
            // Null address parts become empty strings, so neither the JSON text nor the
            // preferences ever hold the word null.
            if (city == null) {
                city = "";
            }
            String province = location.getProvince();
            if (province == null) {
                province = "";
            }
            String district = location.getDistrict();
            if (district == null) {
                district = "";
            }
            String street = location.getStreet();
            if (street == null) {
                street = "";
            }
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            application.location = new LatLng(location.getLatitude(), location.getLongitude());

            // Builds text shaped like
            // {"province":"P","city":"C","district":"D","street":"S","latitude":"39.9","longitude":"116.4"};
            // the coordinates are written as quoted strings.
            application.pendingTag = "{\"province\":\"" + province + "\",\"city\":\"" + city + "\",\"district\":\"" + district + "\",\"street\":\"" + street + "\",\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\"}";
            Logger.d("LocationService", "location:" + application.pendingTag);
            PreferenceStore.make(getApplicationContext()).setStringData("myLocation", application.pendingTag);
            PreferenceStore.make(getApplicationContext()).setStringData("province", province);
            PreferenceStore.make(getApplicationContext()).setStringData("myCity", city);
            PreferenceStore.make(getApplicationContext()).setStringData("district", district);
            PreferenceStore.make(getApplicationContext()).setStringData("street", street);
            PreferenceStore.make(getApplicationContext()).setStringData("newLongitude", String.valueOf(longitude));
            PreferenceStore.make(getApplicationContext()).setStringData("newLatitude", String.valueOf(latitude));
            // 旧版页面读的名字：城市名、地区表里同名城市的id与微度坐标
            PreferenceStore.make(getApplicationContext()).setStringData("CityName", city);
            // A city matches a row whose name equals it or equals it minus a trailing 市, so row
            // Foo matches Foo and Foo市. The loop does not break, so the last matching row wins,
            // and no match leaves the earlier CityID and locatedCityId untouched.
            for (CityBean bean : new CityDao(getApplicationContext()).queryAll()) {
                if (city.equals(bean.getName()) || city.equals(bean.getName() + "市")) {
                    AppState.locatedCityId = bean.getId();
                    PreferenceStore.make(getApplicationContext()).setStringData("CityID", bean.getId());
                }
            }
            // Coordinates are stored as degrees times one million truncated to int, so 39.915
            // becomes 39915000; values up to 180 degrees fit in an int.
            PreferenceStore.make(getApplicationContext()).setIntData("latitude", (int) (latitude * 1E6));
            PreferenceStore.make(getApplicationContext()).setIntData("longitude", (int) (longitude * 1E6));
            // The chained assignment gives all three AppState city fields the same value.
            AppState.locatedCityName = AppState.cityName = AppState.city = city;
            sendBroadcast(new Intent("intent_action_location_for_look_doctor"));
            // Stopping here triggers onDestroy, which ends location updates and unregisters the
            // receivers after every value above is saved.
            stopSelf();
        }

        public final void onReceivePoi(BDLocation location) {
            Logger.d("LocationService", "location..poiLocation.." + location);
            // Reports through the error action that the location step did not finish normally,
            // without touching any saved state.
            sendBroadcast(new Intent("intent_action_location_err_for_look_doctor"));
        }
    }

}
