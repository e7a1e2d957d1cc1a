package com.ts.zys.ui.search.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

import server.ServerRule;

/** 医生主页：简介标签加载医生详情，收藏（关注）与取消，再到医院信息。 */
@RunWith(RobolectricTestRunner.class)
public class DoctorInfoTabActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * With favorite_id "0" the first tap below follows the doctor. Sex "1" is shown as 男.
     */
    private static final String DETAIL = "{\"lv_id\":\"9\",\"docid\":\"31\",\"name\":\"王医生\","
            + "\"title\":\"主任医师\",\"sex\":\"1\",\"hospital_id\":\"4\",\"hospital_name\":\"一院\","
            + "\"office_name\":\"内科\",\"goodat\":\"感冒\",\"intro\":\"从医三十年\",\"auth_status\":1,"
            + "\"ask_status\":\"-1\",\"tab_flag\":\"1\",\"favorite_id\":\"0\",\"part1\":\"1200000\"}";

    private DoctorIntroActivity openIntro() throws Exception {
        // LocalActivityManager starts the tabs through the ActivityThread, whose system context
        // Robolectric leaves empty
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
                RuntimeEnvironment.getApplication().getBaseContext());
        // Taken from ActivityThread before the swap. The proxy forwards every call to it except
        // getSdkSandboxPackageName, which it answers with null.
        final Object packageManager = ActivityThread.getPackageManager();
        // Replaces the binder inside the application's package manager, so every later lookup in
        // this test goes through the proxy.
        ReflectionHelpers.setField(RuntimeEnvironment.getApplication().getPackageManager(), "mPM", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IPackageManager.class},
                (proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName") ? null
                        : method.invoke(packageManager, args)));
        server.answer("api.example/v4/doctor/doctor_detail", 200, DETAIL, "ok");
        // The docid extra "0" is not sent; the docid used for following comes from the detail
        // answer.
        Intent start = new Intent().putExtra("doctorId", "9").putExtra("doctorName", "王医生")
                .putExtra("docid", "0").putExtra("from", 1);
        DoctorInfoTabActivity tab = Robolectric.buildActivity(DoctorInfoTabActivity.class, start)
                .setup().get();
        server.settle();
        // The intro tab is looked up by its tag, after settling so its views already hold the
        // detail.
        return (DoctorIntroActivity) tab.getLocalActivityManager().getActivity("DoctorIntroActivity");
    }

    @Test
    public void introLoadsTheDoctorAndFollowsAndUnfollows() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        DoctorIntroActivity intro = openIntro();

        assertEquals("9", server.last("/v4/doctor/doctor_detail").fields.get("lv_id"));
        assertEquals("1", server.last("/v4/doctor/doctor_detail").fields.get("parent_from"));
        assertEquals("7", server.last("/v4/doctor/doctor_detail").fields.get("userid"));
        // The docid extra "0" is left out of the request.
        assertEquals(null, server.last("/v4/doctor/doctor_detail").fields.get("docid"));
        // These static views are used as named: hospitalView shows the doctor's name,
        // departmentView the sex and title, and scoreView the hospital.
        assertEquals("王医生", DoctorInfoTabActivity.hospitalView.getText().toString());
        assertEquals("男，主任医师", DoctorInfoTabActivity.departmentView.getText().toString());
        assertEquals("一院", DoctorInfoTabActivity.scoreView.getText().toString());
        assertEquals(View.VISIBLE, DoctorInfoTabActivity.commentTab.getVisibility());
        assertEquals("感冒", ((TextView) intro.findViewById(R.id.specialty_text)).getText().toString());
        assertEquals("从医三十年", ((TextView) intro.findViewById(R.id.doctor_intro_text)).getText().toString());

        // The add answer is "5" and the delete answer "1". After the add, the same button
        // unfollows.
        server.answer("api.example/v3/member/attention_add", 200, "5", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        intro.findViewById(R.id.favorite_button).performClick();
        server.settle();
        assertEquals("9", server.last("/v3/member/attention_add").fields.get("lv_id"));
        // docid 31 comes from the detail answer.
        assertEquals("31", server.last("/v3/member/attention_add").fields.get("docid"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        TextView favorite = intro.findViewById(R.id.favorite_button);
        assertEquals("已收藏", favorite.getText().toString());

        server.answer("api.example/v3/member/attention_delete", 200, "1", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        favorite.performClick();
        server.settle();
        assertEquals("7", server.last("/v3/member/attention_delete").fields.get("userid"));
        assertEquals("收藏", favorite.getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Tapping the hospital name opens its info page from the intro tab, passing hospital_id 4
        // from the detail.
        DoctorInfoTabActivity.scoreView.performClick();
        Intent hospital = shadowOf(intro).getNextStartedActivity();
        assertEquals(HospitalInfoActivity.class.getName(), hospital.getComponent().getClassName());
        assertEquals("4", hospital.getStringExtra("hospitalId"));
    }

    @Test
    public void hospitalInfoShowsTheDetailAndLeadsToItsDoctors() throws Exception {
        // An empty phone and the grade "其他" hide the phone row and the grade.
        server.answer("api.example/v3/hospital/hospital_detail", 200, "{\"hid\":\"4\",\"area_id\":\"11\","
                + "\"grade\":\"其他\",\"address\":\"中山路1号\",\"phone\":\"\",\"intro\":\"三甲医院\"}", "ok");
        HospitalInfoActivity hospital = Robolectric.buildActivity(HospitalInfoActivity.class, new Intent()
                .putExtra("hospitalId", "4").putExtra("hospitalName", "一院").putExtra("from", "3"))
                .setup().get();
        server.settle();

        assertEquals("4", server.last("/v3/hospital/hospital_detail").fields.get("hospital_id"));
        assertEquals("中山路1号", ((TextView) hospital.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(View.GONE, hospital.findViewById(R.id.tv_hospital_grade).getVisibility());
        assertEquals(View.GONE, hospital.findViewById(R.id.ll_phone).getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        hospital.findViewById(R.id.tv_doctor_list).performClick();
        Intent doctors = shadowOf(hospital).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.search.doctor.DoctorListActivity", doctors.getComponent().getClassName());
        // The doctor list gets the hospital id, and the detail's area_id as areaid.
        assertEquals("4", doctors.getStringExtra("hid"));
        assertEquals("11", doctors.getStringExtra("areaid"));
    }
}
