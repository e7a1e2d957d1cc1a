package com.ts.zys.ui.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.store.Drugstore;
import com.ts.zys.ui.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The drugstore map, the nearby drugstores map and the route, as Navigator opens them. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapScreensTest {
    private Activity caller;

    @Before
    public void setUp() {
        ((ZYSApplication) RuntimeEnvironment.getApplication()).location = new LatLng(39.9, 116.4);
        // A plain activity stands as the caller so that Navigator's starts can be read from its
        // shadow.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * This takes the caller's next started activity, checks its class and builds that activity
     * with the same intent.
     */
    private <T extends Activity> T open(Class<T> kind) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drugstoreShowsItsPanelAndCalls() {
        Navigator.toDrugstoreMapActivity(caller, "39.91", "116.41", "仁和药店", "长安街1号", "010-1234");
        DrugstoreMapActivity activity = open(DrugstoreMapActivity.class);
        assertEquals("仁和药店", text(activity, R.id.act_nearby_tv_title));
        assertEquals("长安街1号", text(activity, R.id.act_nearby_tv_content));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.act_nearby_layout_info).getVisibility());

        // Without CALL_PHONE the call button only shows a toast.
        activity.findViewById(R.id.act_nearby_iv_call).performClick();
        assertEquals("没有拨打电话的权限", ShadowToast.getTextOfLatestToast());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The clock moves on a second so that the second click on the same button is taken.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.act_nearby_iv_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The dial URI carries the phone number exactly as it was passed.
        assertEquals("tel:010-1234", call.getData().toString());
    }

    @Test
    public void allDrugstoresAreMarkedAndATapShowsOne() {
        List<Drugstore> stores = new ArrayList<>();
        // Coordinates are built as strings, so store 11 gets lat "39.911" and lng "116.411".
        for (int i = 0; i < 12; i++) {
            Drugstore store = new Drugstore();
            store.setName("药店" + i);
            store.setAddress("地址" + i);
            store.setLat("39.9" + i);
            store.setLng("116.4" + i);
            stores.add(store);
        }
        Navigator.toNearbyMapActivity(caller, "药店", stores);
        NearbyMapActivity activity = open(NearbyMapActivity.class);
        // The title is "附近" followed by the kind passed to Navigator.
        assertEquals("附近药店", activity.titleText.getText().toString());
        MapView map = activity.findViewById(R.id.act_nearby_baidumap_map);
        // Marker 11 is the last store, so markers follow the list order.
        map.getMap().clickMarker(11);
        assertEquals("药店11", text(activity, R.id.act_nearby_tv_title));
        assertEquals(View.VISIBLE, activity.infoLayout.getVisibility());
        // A tap on the map away from a marker hides the info panel.
        map.getMap().clickMap(new LatLng(39.0, 116.0));
        assertEquals(View.GONE, activity.infoLayout.getVisibility());
    }

    @Test
    public void routeFallsBackFromTransitToDriving() {
        // This is a driving line with a single step. No transit result is set, so the screen has
        // to fall back to driving.
        DrivingRouteLine line = new DrivingRouteLine(Collections.singletonList(
                new DrivingRouteLine.DrivingStep(new RouteNode(new LatLng(39.95, 116.45)), "直行500米")));
        RoutePlanSearch.setNextResult(new DrivingRouteResult(Collections.singletonList(line)));
        // The name is passed URL-encoded and the title shows it decoded as "仁和".
        Navigator.toRouteActivity(caller, "39.95", "116.45", "%E4%BB%81%E5%92%8C");
        RouteActivity activity = open(RouteActivity.class);
        // Idling delivers the route search results.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("仁和", activity.titleText.getText().toString());
        MapView map = activity.findViewById(R.id.act_nearby_baidumap_map);
        // Marker 0 belongs to the only step, and tapping it shows that step's instruction.
        assertTrue(map.getMap().clickMarker(0));
        assertEquals("直行500米", text(activity, R.id.view_infowindows_tv_info));
    }

    @Test
    public void routeNotFoundMarksTheDestination() {
        // No search result is set here, so the route is not found.
        Navigator.toRouteActivity(caller, "39.95", "116.45", "仁和");
        RouteActivity activity = open(RouteActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        // When no route is found, the map centres on the destination, compared to within 0.0001
        // degrees.
        assertEquals(new LatLng(39.95, 116.45).latitude,
                activity.baiduMap.getMapStatus().target.latitude, 0.0001);
    }
}
