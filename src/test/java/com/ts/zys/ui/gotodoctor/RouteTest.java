package com.ts.zys.ui.gotodoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixvivel.libs.tools.ClickUtils;
import com.ts.zys.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** A drugstore's detail and the public-transport route to it or to a hospital. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    @Before
    public void forgetLastClick() throws Exception {
        // ClickUtils keeps the last click's uptime statically, across tests
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero puts every test's first click far from the stored time, so that click is not
        // ignored.
        last.setLong(null, 0L);
    }

    /**
     * Idles after setup so the route search started while the activity is created delivers its
     * result before assertions.
     */
    private static BMapSearchRouteActivity route(Intent intent) {
        BMapSearchRouteActivity activity = Robolectric.buildActivity(BMapSearchRouteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void drugStoreDetailLeadsToItsTransitRoute() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DrugStoreDetailActivity.class)
                .putExtra("hospitalName", "仁心药店").putExtra("hospitalAddress", "北京市海淀区一路1号");
        DrugStoreDetailActivity detail = Robolectric.buildActivity(DrugStoreDetailActivity.class, start).setup().get();
        assertEquals("仁心药店", ((TextView) detail.findViewById(R.id.drug_store_item_name)).getText().toString());
        // No phone extra was given, so the phone shows "暂无".
        assertEquals("暂无", ((TextView) detail.findViewById(R.id.drug_store_item_phone)).getText().toString());
        // Without moving the clock on, this click would fall within ClickUtils' interval and be
        // ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        detail.findViewById(R.id.hospital_detail_navigation).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BMapSearchRouteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("type"));

        // The result must be queued before the route activity is built, because the search runs
        // during setup. One plan with two steps gives 1 group with 2 children.
        MKSearch.setNextResult(new MKTransitRouteResult(Arrays.asList(
                new MKTransitRoutePlan("302路", Arrays.asList("步行200米", "乘302路到一路站")))));
        BMapSearchRouteActivity activity = route(next);
        assertEquals("药店地址", activity.titleText.getText().toString());
        assertEquals(1, activity.routeList.getExpandableListAdapter().getGroupCount());
        assertEquals(2, activity.routeList.getExpandableListAdapter().getChildrenCount(0));

        // 标题右侧按钮切换到路线列表
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.title_iv_right).performClick();
        assertEquals(View.VISIBLE, activity.routeList.getVisibility());
        assertEquals("乘车路线", activity.titleText.getText().toString());
    }

    @Test
    public void doctorsHospitalTypeOneSearchesTransit() {
        // type "1" comes from a doctor's question page; it used to start no search at all
        Intent intent = new Intent().putExtra("type", "1").putExtra("hospitalName", "一院")
                .putExtra("docname", "王医生").putExtra("lat", "39.915").putExtra("lng", "116.404");
        BMapSearchRouteActivity activity = route(intent);
        // No result was queued, so the transit search finds nothing and says so.
        assertEquals("抱歉，未找到乘车路线", ShadowToast.getTextOfLatestToast());
        assertEquals("医院地址", activity.titleText.getText().toString());
    }

    @Test
    public void geocodeWithoutAddressUsesTheName() {
        MKAddrInfo info = new MKAddrInfo();
        // GeoPoint takes microdegrees: 39.915° is 39915000.
        info.geoPt = new GeoPoint(39915000, 116404000);
        MKSearch.setNextResult(info);
        // Type 2 with a name but no address geocodes the name, and the popup shows that name.
        BMapSearchRouteActivity activity = route(new Intent().putExtra("type", "2").putExtra("hospitalName", "北京市一院"));
        assertNotNull(activity.hospitalOverlay);
        assertEquals(View.VISIBLE, activity.popupView.getVisibility());
        assertEquals("北京市一院", activity.popupNameText.getText().toString());

        // 名字和地址都没有：提示暂无医院地址
        activity = route(new Intent().putExtra("type", "2"));
        assertTrue(activity.hintText.getText().toString().contains("暂无医院地址"));
    }
}
