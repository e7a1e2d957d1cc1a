package com.ts.zys.ui.search.doctor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

import java.time.Duration;

import server.ServerRule;

/** 医生简介（头像进入）：擅长与简介各在其位，收藏。 */
@RunWith(RobolectricTestRunner.class)
public class DoctorIntroFromheadActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void showsExpertiseAndIntroInTheirPlacesAndFollows() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        // Sex "2" is shown as 女, ask_status "1" shows the ask button, and favorite_id "0" makes
        // the first tap a follow.
        server.answer("api.example/v4/doctor/doctor_detail", 200, "{\"lv_id\":\"9\",\"name\":\"王医生\","
                + "\"sex\":\"2\",\"title\":\"主任医师\",\"goodat\":\"感冒\",\"intro\":\"从医三十年\","
                + "\"ask_status\":\"1\",\"favorite_id\":\"0\"}", "ok");
        DoctorIntroFromheadActivity intro = Robolectric.buildActivity(DoctorIntroFromheadActivity.class,
                new Intent().putExtra("doctorId", "9").putExtra("doctorName", "王").putExtra("from", 2))
                .setup().get();
        server.settle();
        // The from extra 2 is sent as parent_from "2".
        assertEquals("2", server.last("/v4/doctor/doctor_detail").fields.get("parent_from"));
        assertEquals("感冒", ((TextView) intro.findViewById(R.id.expertise_text)).getText().toString());
        assertEquals("从医三十年", ((TextView) intro.findViewById(R.id.intro_text)).getText().toString());
        assertEquals("女，主任医师", ((TextView) intro.findViewById(R.id.doctor_gender)).getText().toString());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ask_button).getVisibility());

        server.answer("api.example/v3/member/attention_add", 200, "5", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        intro.findViewById(R.id.attention_button).performClick();
        server.settle();
        assertEquals("9", server.last("/v3/member/attention_add").fields.get("lv_id"));
        // Checked now, because the unfollow toast replaces it.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // followed now: the next tap unfollows
        server.answer("api.example/v3/member/attention_delete", 200, "1", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        intro.findViewById(R.id.attention_button).performClick();
        server.settle();
        // Unfollowing sends the logged-in uid.
        assertEquals("7", server.last("/v3/member/attention_delete").fields.get("userid"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
    }
}
