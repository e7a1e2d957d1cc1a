package com.ts.zys.ui.search.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** 医院的医生列表：逐页加载到 total 为止，点医生打开他的主页。 */
@RunWith(RobolectricTestRunner.class)
public class DoctorListActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Builds a page with ids from to from+count-1, each named 医生 plus its id. doctors(12, 1, 10)
     * gives ids 1 to 10 out of a total of 12.
     */
    private static String doctors(int total, int from, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            list.append(i == from ? "" : ",").append("{\"lv_id\":\"").append(i).append("\",\"name\":\"医生")
                    .append(i).append("\"}");
        }
        return "{\"total\":" + total + ",\"list\":[" + list + "]}";
    }

    @Test
    public void pagesThroughAHospitalsDoctorsAndOpensOne() throws Exception {
        server.answer("api.example/v4/doctor/doctor_list", 200, doctors(12, 1, 10), "ok");
        DoctorListActivity activity = Robolectric.buildActivity(DoctorListActivity.class, new Intent()
                .putExtra("title", "一院").putExtra("hid", "4").putExtra("areaid", "11")).setup().get();
        server.settle();
        assertEquals("4", server.last("/v4/doctor/doctor_list").fields.get("hospital_id"));
        assertEquals("11", server.last("/v4/doctor/doctor_list").fields.get("area_id"));
        assertEquals("1", server.last("/v4/doctor/doctor_list").fields.get("page"));
        // No office has been picked yet, so conform_id is absent.
        assertNull(server.last("/v4/doctor/doctor_list").fields.get("conform_id"));
        ListView list = activity.findViewById(R.id.list_doctor);

        // 10 of 12: the next page loads, then nothing more
        server.answer("api.example/v4/doctor/doctor_list", 200, doctors(12, 11, 2), "ok");
        // First visible 0, 11 visible, 11 in all, so the end of the list is on screen. The idle
        // state (0) that follows asks for page 2.
        activity.onScroll(list, 0, 11, 11);
        activity.onScrollStateChanged(list, 0);
        server.settle();
        assertEquals("2", server.last("/v4/doctor/doctor_list").fields.get("page"));
        // The adapter holds two rows beyond the doctors, so 12 doctors give a count of 14.
        assertEquals(12, list.getAdapter().getCount() - 2);
        // All 12 of 12 are loaded, so another idle sends nothing and only two requests remain.
        activity.onScrollStateChanged(list, 0);
        server.settle();
        assertEquals(2, server.requests().size());

        // Position 11 is the twelfth doctor, id 12, so item positions are not shifted by the two
        // extra rows.
        activity.onItemClick(null, 11, 0);
        Intent doctor = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorInfoTabActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("12", doctor.getStringExtra("doctorId"));
        assertEquals("医生12", doctor.getStringExtra("doctorName"));
        // one past the last doctor opens nothing
        activity.onItemClick(null, 12, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // filter by office: the office list is read on a timer thread, then picked and confirmed
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.title_iv_right).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.deptTitleView.performClick();
        // Polls up to 10000 times until the dialog exists, yielding to the timer thread and
        // running posted main-thread work. If it never appears, the assertions below fail.
        for (int i = 0; i < 10000 && activity.expandDialog == null; i++) {
            Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("不限科室", activity.officeItems.get(0).getName());
        assertEquals("内科", activity.officeItems.get(1).getName());
        // Row 1 is the first real office after "不限科室".
        activity.expandList.performItemClick(null, 1, 1);
        assertEquals("内科", activity.deptTitleView.getText().toString());
        server.answer("api.example/v4/doctor/doctor_list", 200, doctors(1, 1, 1), "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ((View) activity.deptTitleView.getParent()).findViewById(R.id.right_button).performClick();
        server.settle();
        // Confirming an office reloads from page 1, with the office id as conform_id.
        assertEquals("1", server.last("/v4/doctor/doctor_list").fields.get("conform_id"));
        assertEquals("1", server.last("/v4/doctor/doctor_list").fields.get("page"));
        // The new answer replaces the old list rather than adding to it.
        assertEquals(1, list.getAdapter().getCount() - 2);
    }

    @Test
    public void anOfficeListsItsDoctors() throws Exception {
        server.answer("api.example/v4/doctor/doctor_list", 200, doctors(1, 1, 1), "ok");
        OfficeInfoActivity office = Robolectric.buildActivity(OfficeInfoActivity.class, new Intent()
                .putExtra("officeName", "一院 内科").putExtra("officeId", "23")).setup().get();
        server.settle();
        // An office page searches by officeId only and sends no hospital_id.
        assertEquals("23", server.last("/v4/doctor/doctor_list").fields.get("conform_id"));
        assertNull(server.last("/v4/doctor/doctor_list").fields.get("hospital_id"));
        assertEquals("一院 内科", office.titleText.getText().toString());
        assertEquals(1, ((ListView) office.findViewById(R.id.list_doctor)).getAdapter().getCount() - 2);
    }
}
