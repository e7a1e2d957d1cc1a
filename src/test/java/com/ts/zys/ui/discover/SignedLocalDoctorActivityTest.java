package com.ts.zys.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import server.ServerRule;

/** Signing a local doctor: the service page for the saved city, then binding a chosen community. */
@RunWith(RobolectricTestRunner.class)
public class SignedLocalDoctorActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aCommunityIsChosenAndBound() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "42";
        // The welcome and community fields are JSON strings inside the JSON answer, each parsed on
        // its own.
        server.answer("api.app.example/v8/service/local_service", 200,
                "{\"welcome\":\"{\\\"title\\\":\\\"本地医生\\\",\\\"content\\\":\\\"签约社区医生\\\",\\\"cover\\\":\\\"\\\"}\","
                        + "\"community\":\"[{\\\"id\\\":\\\"C1\\\",\\\"name\\\":\\\"东社区\\\"},{\\\"id\\\":\\\"C2\\\",\\\"name\\\":\\\"西社区\\\"}]\"}",
                "ok");
        server.answer("api.app.example/v8/service/bind_community", 200,
                "{\"openid\":\"SvcL\",\"name\":\"东社区医生\"}", "ok");
        // The request's city is taken from the saved myCity value, here 深圳.
        PreferenceStore.make(app).setStringData("province", "广东");
        PreferenceStore.make(app).setStringData("myCity", "深圳");
        SignedLocalDoctorActivity activity =
                Robolectric.buildActivity(SignedLocalDoctorActivity.class).setup().get();
        server.settle();

        assertEquals("深圳", server.last("/v8/service/local_service").fields.get("city"));

        assertEquals("签约本地医生", activity.titleText.getText().toString());
        assertEquals("本地医生",
                ((TextView) activity.findViewById(R.id.act_service_details_tv_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_view_gone).getVisibility());

        // Move the clock ahead so that a time-based repeat-click guard does not drop the tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.act_service_details_tv_cell).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.act_cell_selection_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 picks 西社区, so the bound community id must be C2, not C1.
        list.performItemClick(null, 1, 1);
        server.settle();

        assertEquals("app42", server.last("/v8/service/bind_community").fields.get("openid"));
        assertEquals("C2", server.last("/v8/service/bind_community").fields.get("community"));
        // The chat opens with the openid returned by bind_community, flagged as a local service.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectServiceDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("SvcL", chat.getStringExtra("service_openid"));
        assertTrue(chat.getBooleanExtra("is_local_service", false));
        // After binding, the last broadcast is the same add-service action that subscribing sends.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("intent_add_direct_service", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }
}
