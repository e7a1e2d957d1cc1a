package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.ts.zys.R;
import com.ts.zys.config.AppState;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.ifly.SpeechDialog;
import com.ts.zys.view.QQCollapsableListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;
import server.StandInServer;

/** Expert search: located city, keyword, voice input, the region and hospital filter and opening a doctor. */
@RunWith(RobolectricTestRunner.class)
public class SearchDoctorActivityTest {
    private static final String DOCTORS = "api.clinic.example/v4/doctor/doctor_list";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The location and AppState fields are static and outlive a test. The other test needs to
     * start with no located city.
     */
    @After
    public void unlocate() {
        LocationClient.setLocation(null);
        AppState.locatedCityName = "";
        AppState.cityName = AppState.city = AppState.locatedCityId = null;
    }

    /**
     * Advances the clock a second so each click stands apart in time from the previous one.
     */
    private static void click(Activity a, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
    }

    @Test
    public void searchesInTheLocatedCityByKeywordAndVoice() throws Exception {
        // 应用自己的定位：北京市即地区表里的北京（101），医生按它筛选
        LocationClient.setLocation("39.9,116.4,北京市,北京");
        // The location service must run, and its posted work be idled through, before the activity
        // is built. The activity reads the located city at start-up.
        Robolectric.buildService(LocationService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first doctor has is_family 1, so only it opens a family-doctor page.
        server.answer(DOCTORS, 200, "{\"total\":2,\"list\":[{\"lv_id\":\"lv1\",\"docid\":\"d1\",\"name\":\"王医生\","
                + "\"is_family\":1},{\"lv_id\":\"lv2\",\"docid\":\"d2\",\"name\":\"赵医生\"}]}", "ok");
        SearchDoctorActivity activity = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        server.settle();
        assertEquals("已定位到北京市,点击底部功能增减筛选条件", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) activity.findViewById(R.id.current_search_range)).getText().toString().endsWith("北京市"));
        assertEquals("101", server.last("/v4/doctor/doctor_list").fields.get("area_id"));
        assertEquals("1", server.last("/v4/doctor/doctor_list").fields.get("page"));

        // 有家庭医生主页的医生打开主页；最后一位之后的位置不再处理
        activity.onItemClick(null, 0, 0);
        Intent index = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorIndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals("d1", index.getStringExtra("docid"));
        activity.onItemClick(null, 2, 0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // 语音输入：引擎就绪后打开语音框，识别结果接在关键字后
        click(activity, R.id.voice_input);
        // Idling lets the speech engine report ready, which is what starts the voice dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Intent voice = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeechDialog.class.getName(), voice.getComponent().getClassName());
        // The recognised text arrives in the "result" extra. The box was empty, so after appending
        // it holds just that text.
        shadowOf(activity).receiveResult(voice, Activity.RESULT_OK, new Intent().putExtra("result", "头痛"));
        assertEquals("头痛", ((EditText) activity.findViewById(R.id.search_query)).getText().toString());
        click(activity, R.id.up_and_down_page);
        server.settle();
        assertEquals("头痛", server.last("/v4/doctor/doctor_list").fields.get("keywords"));

        // 第一次打开筛选即载入所在城市的医院；地区框的定位城市一行也按它载入
        server.answer("api.clinic.example/v3/hospital/hospital_list", 200, "{\"total\":\"0\",\"list\":[]}", "ok");
        server.answer("api.example/v3/hospital/region", 200, "{\"list\":[]}", "ok");
        click(activity, R.id.city_bar);
        Dialog filter = ShadowDialog.getLatestDialog();
        server.settle();
        assertEquals("101", server.last("/v3/hospital/hospital_list").fields.get("area_id"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        filter.findViewById(R.id.disease_select).performClick();
        server.settle();
        // The reference is kept so assertNotSame proves that tapping the located-city row sends a
        // fresh request rather than leaving the old one last.
        StandInServer.Received firstLoad = server.last("/v3/hospital/hospital_list");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.current_city_name).performClick();
        server.settle();
        assertNotSame(firstLoad, server.last("/v3/hospital/hospital_list"));
        assertEquals("101", server.last("/v3/hospital/hospital_list").fields.get("area_id"));
    }

    @Test
    public void withoutACityTheRegionPickerLoadsTheChosenCitysHospitals() throws Exception {
        // With no location set, every answer the start-up and filter need is registered before the
        // activity is built.
        server.answer(DOCTORS, 200, "{\"total\":0,\"list\":[]}", "ok");
        server.answer("api.example/v3/hospital/region", 200, "{\"list\":[{\"id\":\"12\",\"name\":\"天津\"}]}", "ok");
        server.answer("api.clinic.example/v3/hospital/hospital_list", 200, "{\"total\":\"0\",\"list\":[]}", "ok");
        SearchDoctorActivity activity = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        server.settle();
        click(activity, R.id.city_bar);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.disease_select).performClick();
        server.settle();
        // 置顶的组头显示省份名
        Dialog regions = ShadowDialog.getLatestDialog();
        QQCollapsableListView list = regions.findViewById(R.id.region_list);
        // Selecting group 1 scrolls it to the top. The pinned header then reads that group's name.
        list.setSelectedGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("热门城市", ((TextView) regions.findViewById(R.id.header_title)).getText().toString());
        // The packed position (group 1, child 0) is converted to a flat row. That row is 天津, id
        // 12.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        server.settle();
        assertEquals("12", server.last("/v3/hospital/hospital_list").fields.get("area_id"));
        // A newly chosen area starts its hospital list from page 1. The empty answer then shows
        // the no-hospital hint.
        assertEquals("1", server.last("/v3/hospital/hospital_list").fields.get("page"));
        assertEquals("该地区暂无医院信息", activity.hintText.getText().toString());
    }
}
