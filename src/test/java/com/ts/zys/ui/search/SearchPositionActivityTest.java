package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** A family doctor's on-site visit page (as DoctorIndexActivity opens it): details and timetable. */
@RunWith(RobolectricTestRunner.class)
public class SearchPositionActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void showsTheDoctorAndTheWeeklyTimetable() throws Exception {
        // Answered before the activity is built, because the request goes out during setup. Each
        // partN is one day with three digits, one per slot; the assertions below expect 6 full, 3
        // three-quarter, 1 quarter and 0 empty.
        server.answer("api.example/v4/doctor/doctor_detail", 200, "{\"lv_id\":\"lv9\",\"name\":\"李医生\","
                + "\"title\":\"主任医师\",\"goodat\":\"头痛\",\"hospital_name\":\"人民医院\",\"address\":\" 一楼 \","
                + "\"part1\":\"600\",\"part2\":\"030\",\"part3\":\"000\",\"part4\":\"000\",\"part5\":\"000\","
                + "\"part6\":\"000\",\"part7\":\"001\"}", "ok");
        SearchPositionActivity activity = Robolectric.buildActivity(SearchPositionActivity.class,
                new Intent().putExtra("lv_id", "lv9")).setup().get();
        server.settle();
        // Pulls lv_id out of the query, so "a=1&lv_id=lv9&b=2" gives "lv9". If lv_id is absent the
        // regex does not match and the whole query comes back unchanged.
        assertEquals("lv9", server.last("/v4/doctor/doctor_detail").query.replaceAll(".*lv_id=([^&]*).*", "$1"));
        assertEquals("李医生", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("主任医师，头痛", ((TextView) activity.findViewById(R.id.txt_info)).getText().toString());
        // The address arrives as " 一楼 " and is shown trimmed.
        assertEquals("一楼", ((TextView) activity.findViewById(R.id.txt_address)).getText().toString());
        // 每天三格：周一上午满、周二下午四分之三、周日晚上四分之一
        assertEquals(R.drawable.icon_star_full, shadowOf(((ImageView) activity.findViewById(R.id.star_1_1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_star_three_quarter, shadowOf(((ImageView) activity.findViewById(R.id.star_2_2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_star_quarter, shadowOf(((ImageView) activity.findViewById(R.id.star_3_7)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_star_none, shadowOf(((ImageView) activity.findViewById(R.id.star_2_1)).getDrawable()).getCreatedFromResId());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.link_hospital).performClick();
        Intent addr = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.search.doctor.DoctorHospitalAddrActivity", addr.getComponent().getClassName());
        assertEquals("人民医院", addr.getStringExtra("hosname"));
    }

    @Test
    public void hospitalLinkOpensNothingBeforeTheDetailsArrive() throws Exception {
        SearchPositionActivity activity = Robolectric.buildActivity(SearchPositionActivity.class,
                new Intent().putExtra("lv_id", "lv9")).setup().get();
        // This is the same clock advance as in the first test. A start that is still missing
        // therefore comes from the details not having arrived, not from timing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.link_hospital).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
