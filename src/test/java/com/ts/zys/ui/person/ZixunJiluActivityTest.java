package com.ts.zys.ui.person;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Consult records with a family doctor: both tabs load their lists for the doctor. */
@RunWith(RobolectricTestRunner.class)
public class ZixunJiluActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void bothTabsLoadTheirRecordsForTheDoctor() throws Exception {
        // Only the uid is set. The activity reads it from the application object.
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.userInfo.uid = "77";
        // The two tabs call different hosts, and each is answered separately.
        server.answer("api.health.example/v3/doctor/doctor_record_list", 200,
                "{\"total\":1,\"list\":[{\"question_id\":\"q1\",\"title\":\"头痛\",\"content\":\"三天了\",\"create_time\":\"05-01\"}]}", "ok");
        server.answer("api.clinic.example/v4/family/tel_record", 200,
                "{\"total\":2,\"list\":[{\"title\":\"电话咨询\"},{\"title\":\"电话咨询\"}]}", "ok");
        // doc_id from the intent is sent as lv_id by both lists, alongside the user's uid as
        // userid.
        Intent intent = new Intent(app, ZixunJiluActivity.class).putExtra("doc_id", "d1");
        ZixunJiluActivity activity = Robolectric.buildActivity(ZixunJiluActivity.class, intent).setup().get();
        server.settle();

        assertEquals("d1", server.last("/v3/doctor/doctor_record_list").fields.get("lv_id"));
        assertEquals("77", server.last("/v3/doctor/doctor_record_list").fields.get("userid"));
        assertEquals("头痛", activity.imageTextRecords.records.get(0).getTitle());
        assertEquals("d1", server.last("/v4/family/tel_record").fields.get("lv_id"));
        assertEquals(2, activity.phoneRecords.records.size());
    }
}
