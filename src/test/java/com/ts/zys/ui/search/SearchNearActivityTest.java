package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ts.zys.R;
import com.ts.zys.config.AppState;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.gotodoctor.DrugStoreDetailActivity;
import com.ts.zys.ui.search.doctor.HospitalInfoActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.ServerRule;

/** Nearby hospitals (server list, then the map search) and drugstores on the Baidu 2.x stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchNearActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Location and city fields are static and would carry into later tests.
     */
    @After
    public void unlocate() {
        LocationClient.setLocation(null);
        AppState.location = null;
        AppState.cityName = AppState.city = null;
        AppState.locatedCityName = "";
    }

    /**
     * A single map result. GeoPoint takes millionths of a degree, so 39910000 is 39.91.
     */
    private static MKPoiResult places(String name) {
        MKPoiInfo poi = new MKPoiInfo();
        poi.name = name;
        poi.address = "长安街";
        poi.pt = new GeoPoint(39910000, 116410000);
        return new MKPoiResult(Collections.singletonList(poi), 0, 1);
    }

    @Test
    public void listsNearbyHospitalsThenDrugstores() throws Exception {
        server.answer("api.example/v4/hospital/nearby_list", 200,
                "{\"list\":[{\"id\":\"h1\",\"name\":\"协和医院\",\"address\":\"帅府园\",\"lat\":39.91,\"lng\":116.41}]}", "ok");
        // The map result is queued before the activity starts, because start-up runs the map
        // search after the server list.
        MKSearch.setNextResult(places("社区医院"));
        // 应用自己的定位：附近搜索围绕定位点（否则退到固定城市），不按城市筛选
        LocationClient.setLocation("39.9,116.4,北京市,北京");
        Robolectric.buildService(LocationService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        SearchNearActivity activity = Robolectric.buildActivity(SearchNearActivity.class).setup().get();
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, server.last("/v4/hospital/nearby_list").fields.get("area"));
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        // The adapter holds two more rows than hospitals: 4 − 2 = 2, one hospital from the server
        // and one from the map.
        assertEquals(2, activity.hospitalListView.getAdapter().getCount() - 2);

        // 接口给的医院带 id，地图搜到的没有
        activity.hospitalListView.performItemClick(null, 1, 0);
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(HospitalInfoActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("h1", first.getStringExtra("hospitalId"));
        assertEquals("4", first.getStringExtra("from"));
        activity.hospitalListView.performItemClick(null, 2, 0);
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("from"));

        // Queued before switching pages, because showing the drugstore page runs its map search.
        // The idle then delivers it.
        MKSearch.setNextResult(places("同仁堂药店"));
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.drugStoreListView.performItemClick(null, 1, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrugStoreDetailActivity.class.getName(), store.getComponent().getClassName());
        // The drugstore's name travels in the "hospitalName" extra.
        assertEquals("同仁堂药店", store.getStringExtra("hospitalName"));
    }
}
