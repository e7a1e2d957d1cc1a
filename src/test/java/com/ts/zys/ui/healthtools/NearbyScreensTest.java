package com.ts.zys.ui.healthtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.findhealth.HealthTool;
import com.ts.zys.bean.store.NearbyDoctor;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.Navigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

import server.ServerRule;

/** Nearby doctors, hospitals and drugstores, adding a doctor, and the health tools, as Navigator opens them. */
@RunWith(RobolectricTestRunner.class)
public class NearbyScreensTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private ZYSApplication app;
    /**
     * A plain activity that Navigator starts screens from, so each started intent can be read
     * back.
     */
    private Activity caller;

    @Before
    public void setUp() {
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the screen from the exact intent Navigator started, so its extras arrive as in the
     * app.
     */
    private <T extends Activity> T open(Class<T> kind) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    /** Whether a request to path was sent with all these query parts. */
    private boolean sent(String path, String... parts) {
        // The query is wrapped in '&' so "page=1" does not match "page=10" or "xpage=1". A null
        // query never matches when parts are given; with no parts only the path is compared.
        for (server.StandInServer.Received received : server.requests()) {
            boolean all = path.equals(received.path);
            for (String part : parts) {
                all &= received.query != null && ("&" + received.query + "&").contains("&" + part + "&");
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /**
     * Breadth-first search from the decor view for the first ListView. The activity must contain
     * one.
     */
    private static ListView list(Activity activity) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!(views.peek() instanceof ListView)) {
            android.view.View view = views.poll();
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return (ListView) views.peek();
    }

    /**
     * Builds a fresh row view for the adapter position, and header views count as positions.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyDoctorsByDepartmentOpenTheDoctorPage() throws Exception {
        app.locationSuccess = true;
        app.loggedIn = true;
        app.userInfo.uid = "77";
        // Province and city are read from preferences for the nearby-doctor request.
        PreferenceStore.make(app).setStringData("province", "北京");
        PreferenceStore.make(app).setStringData("myCity", "北京市");
        server.answer("api.example/v8/menu/nearbydoctor/", 200,
                "[{\"uid\":\"9\",\"realname\":\"王一\",\"clinic\":\"主任医师\",\"hosname\":\"协和医院\",\"deptname\":\"内科\",\"goodat\":\"感冒\"}]", "");
        server.answer("api.example/v8/menu/nearbydoctordept/", 200, "[{\"path\":\"12\",\"name\":\"儿科\"}]", "");
        Navigator.toNearbyDoctorActivity(caller);
        NearbyDoctorActivity activity = open(NearbyDoctorActivity.class);
        server.settle();
        // The first load uses department 0, page 1 and 20 per page.
        assertTrue(sent("/v8/menu/nearbydoctor/", "uid=77", "dept=0", "page=1", "limit=20"));
        // Position 1 is the only doctor, so one view sits before it. Name and title are joined by
        // two spaces.
        assertEquals("王一  主任医师", row(list(activity), 1, R.id.adapter_nearby_item_title));

        activity.doClickAction(R.id.title_tv_right);
        GridView grid = activity.deptDialog.findViewById(R.id.dialog_nearby_hospotal_department);
        // The grid needs its item views created before an item can be clicked.
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(0);
        server.settle();
        // Choosing a department (path 12) reloads from page 1.
        assertTrue(sent("/v8/menu/nearbydoctor/", "dept=12", "page=1"));

        shadowOf(list(activity)).performItemClick(1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The doctor page link is built from the doctor's uid 9.
        assertEquals("http://doctor.example/kuaiwen/site/doctor?id=9", web.getStringExtra("link"));
    }

    @Test
    public void addNearbyDoctorBindsPhoneFirstThenApplies() throws Exception {
        NearbyDoctor doctor = new NearbyDoctor();
        doctor.setId("9");
        doctor.setDoctorName("王一");
        app.loggedIn = true;
        app.userInfo.userCode = "u1";
        Navigator.toAddNearbyDoctorsActivity(caller, doctor);
        AddNearbyDoctorsActivity activity = open(AddNearbyDoctorsActivity.class);
        // Without a bound phone, confirming opens BindPhoneActivity first.
        activity.doClickAction(R.id.act_add_my_doctors_tv_comfirm);
        assertEquals("com.ts.zys.ui.account.BindPhoneActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        app.userInfo.phoneBound = true;
        // check_local_doctor answering 0 leaves the doctor addable. Applying sends from=local_list
        // and turns the button into the waiting text.
        server.answer("api.example/v8/center/check_local_doctor", 200, "0", "");
        server.answer("api.example/v8/center/local_doctor_add", 200, "\"\"", "");
        // Rebuilt from the same intent, so the check runs again with the phone now bound.
        activity = Robolectric.buildActivity(AddNearbyDoctorsActivity.class, activity.getIntent()).setup().get();
        server.settle();
        assertEquals("9", server.last("/v8/center/check_local_doctor").fields.get("doc_id"));
        activity.doClickAction(R.id.act_add_my_doctors_tv_comfirm);
        server.settle();
        assertEquals("local_list", server.last("/v8/center/local_doctor_add").fields.get("from"));
        assertEquals("已经申请，医生同意后即可添加成功",
                ((TextView) activity.findViewById(R.id.act_add_my_doctors_tv_comfirm)).getText().toString());
    }

    @Test
    public void addedDoctorOpensTheChat() throws Exception {
        NearbyDoctor doctor = new NearbyDoctor();
        doctor.setId("9");
        app.loggedIn = true;
        app.userInfo.phoneBound = true;
        // Answer 2 makes confirm open the chat with account "doc" plus the doctor id.
        server.answer("api.example/v8/center/check_local_doctor", 200, "2", "");
        Navigator.toAddNearbyDoctorsActivity(caller, doctor);
        AddNearbyDoctorsActivity activity = open(AddNearbyDoctorsActivity.class);
        server.settle();
        activity.doClickAction(R.id.act_add_my_doctors_tv_comfirm);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.message.ImChatActivity", chat.getComponent().getClassName());
        assertEquals("doc9", chat.getStringExtra("account"));
    }

    @Test
    public void nearbyHospitalsAtTheAppLocation() throws Exception {
        app.locationSuccess = true;
        app.location = new LatLng(39.9, 116.4);
        server.answer("api.medinfo.example/ia/nearbyhospital.do", 200, "{\"areaCode\":\"110\",\"ad\":[],"
                + "\"hospital\":[{\"id\":\"1\",\"hospitalName\":\"协和医院\",\"address\":\"东单\",\"distance\":\"1.234\",\"url\":\"http://h.example/1\"}]}", "");
        server.answer("api.medinfo.example/ia/diseases.do", 200, "[{\"id\":\"5\",\"name\":\"心内科\"}]", "");
        server.answer("api.medinfo.example/ia/adhospital.do", 200, "[{\"hospitalName\":\"协和医院\",\"realname\":\"李二\",\"departmentShow\":\"心内科\"}]", "");
        Navigator.toNearbyHospitalActivity(caller);
        NearbyHospitalActivity activity = open(NearbyHospitalActivity.class);
        server.settle();
        assertTrue(sent("/ia/nearbyhospital.do", "lat=39.9", "lng=116.4", "pageIndex=1"));
        // A distance of "1.234" is shown as "1.2km".
        assertEquals("1.2km", row(list(activity), 1, R.id.adapter_nearby_item_distance));

        // Uses areaCode 110 from the nearby-hospital answer. The ad rows come first, so position 1
        // is the ad doctor and position 2 is the hospital.
        activity.loadAdHospitals("5");
        server.settle();
        assertTrue(server.last("/ia/adhospital.do").query.contains("areaCode=110"));
        assertEquals("李二  心内科", row(list(activity), 1, R.id.adapter_nearby_item_title));
        assertEquals("协和医院", row(list(activity), 2, R.id.adapter_nearby_item_title));
    }

    @Test
    public void nearbyDrugstoresAfterRelocating() throws Exception {
        // With no location yet the page prompts first. Its OK button starts LocationService, and
        // the sent lat/lng come from the location set on LocationClient.
        app.locationSuccess = false;
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationClient.setLocation("31.2,121.5,上海市,上海");
        server.answer("api.medinfo.example/ia/nearbydrugstore.do", 200,
                "[{\"durgstoreName\":\"一心药房\",\"address\":\"南京路\",\"distance\":\"0.56\",\"telephone\":\"021-1\",\"latitude\":\"31.2\",\"longitude\":\"121.5\"}]", "");
        Navigator.toNearbyDrugstoreActivity(caller);
        NearbyDrugstoreActivity activity = open(NearbyDrugstoreActivity.class);
        activity.doClickAction(R.id.dialog_prompt_btn_ok);
        Intent service = shadowOf(app).getNextStartedService();
        // Skips services the application started on its own until LocationService is reached.
        while (!LocationService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // Robolectric only records started services, so the service is run by hand.
        ServiceController<LocationService> location = Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        server.settle();
        location.destroy();
        // The location is static; clearing it keeps it out of other tests.
        LocationClient.setLocation(null);
        assertTrue(sent("/ia/nearbydrugstore.do", "lat=31.2", "lng=121.5", "pageIndex=1"));
        assertEquals("一心药房", row(list(activity), 1, R.id.adapter_nearby_item_title));

        shadowOf(list(activity)).performItemClick(1);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals("021-1", map.getStringExtra("telephone"));
    }

    @Test
    public void healthToolsGroupedAndOpened() {
        ArrayList<HealthTool> tools = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            HealthTool tool = new HealthTool();
            tool.setName("工具" + i);
            tool.setLink("http://tool.example/" + i);
            // Weights are 0, 1, 0. The row at position 1 holds two tools, and its second child
            // opens tool 2.
            tool.setType_weight(i % 2);
            tools.add(tool);
        }
        Navigator.toHealthTools(caller, tools, "育儿小工具");
        MoreHealthToolsActivity activity = open(MoreHealthToolsActivity.class);
        assertEquals("育儿小工具", activity.titleText.getText().toString());
        ListView list = activity.findViewById(R.id.view_listview_default);
        android.view.ViewGroup group = (android.view.ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals(2, group.getChildCount());
        group.getChildAt(1).performClick();
        assertEquals("http://tool.example/2", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
    }
}
