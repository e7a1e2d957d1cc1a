/*
 * Drives the question-detail screen under Robolectric against a ServerRule that replies to each
 * endpoint path with queued JSON. Each test logs a user in on the shared application object,
 * queues the detail reply, builds the activity with an "id" extra and settles the server before
 * reading views. The first test continues into the follow-up flow. An empty send only raises a
 * toast. Text plus a camera photo is then posted, and the reply's items join the same list. The
 * second test checks that a detail body with no doctor object still fills the list.
 */
package com.ts.zys.ui.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;

import server.ServerRule;

import static org.robolectric.Shadows.shadowOf;

/** 我的问题：载入问答，追问一句后医生的回答接在后面；空追问只提示。 */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionInforActivityTest {
    /**
     * JSON fragment spliced into both the detail and the reply bodies; its name fills the
     * doctor-name view, and its count "8" is shown in the rating view as "(8)".
     */
    private static final String DOCTOR = "\"doctor\":{\"docid\":\"d9\",\"lv_id\":\"0\",\"name\":\"王医生\",\"hospital\":\"协和医院\",\"count\":\"8\"}";

    /**
     * Answers must be queued before the request they serve; last(path) gives the fields of the
     * latest call to that path, or null when none was made.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aFollowUpIsSentWithTheLastTimeAndTheAnswerIsAppended() throws Exception {
        // The activity reads login state and uid from the application object, so they are set
        // before it is built; uid "7" comes back later as the follow-up's userid field.
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        // One question item (type 0) and one answer item (type 1); the last item's lasttime, 200,
        // is the value the follow-up must send.
        server.answer("api.example/v4/ask/detail", 200, "{\"ask_state\":\"0\",\"satisfy\":\"0\"," + DOCTOR + ",\"items\":["
                + "{\"id\":\"31\",\"content\":\"孩子发烧怎么办\",\"time\":\"09:00\",\"lasttime\":\"100\",\"type\":\"0\"},"
                + "{\"id\":\"32\",\"content\":\"多喝水\",\"time\":\"09:30\",\"lasttime\":\"200\",\"type\":\"1\"}]}", "ok");
        // setup() runs the lifecycle up to resumed, which starts the detail request; settle() lets
        // its response be handled before the views are checked.
        MyQuestionInforActivity activity = Robolectric.buildActivity(MyQuestionInforActivity.class,
                new Intent().putExtra("id", "31")).setup().get();
        server.settle();
        // The qid field is taken from the "id" extra.
        assertEquals("31", server.last("/v4/ask/detail").fields.get("qid"));
        assertEquals("王医生", ((TextView) activity.findViewById(R.id.tv_doctor_name)).getText().toString());
        assertEquals("(8)", ((TextView) activity.findViewById(R.id.tv_rating)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_question);
        assertEquals(2, list.getAdapter().getCount());
        // With ask_state "0" in the detail, the reply bar is expected visible; the later reply
        // carries "1" and the bar is expected to go away.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_reply).getVisibility());

        // 空追问只提示
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pending main-thread work is run and the clock moved one second ahead before every click
        // in this test.
        activity.findViewById(R.id.iv_send).performClick();
        assertEquals("追问内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty send must not reach the server, so no reply request is recorded.
        assertNull(server.last("/v4/ask/reply"));

        // Queued before sending: two new items (ids 33 and 34) are appended to the list, taking
        // the count from 2 to 4.
        server.answer("api.example/v4/ask/reply", 200, "{\"ask_state\":\"1\"," + DOCTOR + ",\"items\":["
                + "{\"id\":\"33\",\"content\":\"还是烧\",\"time\":\"10:00\",\"lasttime\":\"300\",\"type\":\"0\"},"
                + "{\"id\":\"34\",\"content\":\"去医院\",\"time\":\"10:05\",\"lasttime\":\"400\",\"type\":\"1\"}]}", "ok");
        activity.inputEdit.setText("还是烧");
        // 拍一张照片附在追问里
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_camera).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The camera button opens a chooser dialog; its camera entry starts a capture intent for
        // result, and that intent's EXTRA_OUTPUT Uri names the file the activity will read back.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 20x20 PNG into that file, so it holds a real image when the result arrives.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with null data; the activity must find the photo through the output path it
        // chose itself.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_send).performClick();
        // 追问在子线程里发出
        for (int i = 0; i < 1000 && server.last("/v4/ask/reply") == null; i++)
            server.settle();
        // The loop stops once the reply request is recorded, up to 1000 rounds; this extra settle
        // lets its response be applied before the assertions.
        server.settle();
        assertEquals("还是烧", server.last("/v4/ask/reply").fields.get("content"));
        // lasttime is taken from the last loaded item (200, item 32), not from the first (100).
        assertEquals("200", server.last("/v4/ask/reply").fields.get("lasttime"));
        assertEquals("7", server.last("/v4/ask/reply").fields.get("userid"));
        // The img field carries the photo file's name.
        assertEquals(photo.getName(), server.last("/v4/ask/reply").fields.get("img"));
        assertEquals(4, list.getAdapter().getCount());
        // A successful follow-up clears the input box.
        assertEquals("", activity.inputEdit.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_reply).getVisibility());
    }

    @Test
    public void aQuestionWithNoDoctorYetStillShows() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        // Only the question item and no doctor key, so the list holds one row.
        server.answer("api.example/v4/ask/detail", 200, "{\"ask_state\":\"0\",\"satisfy\":\"0\",\"items\":["
                + "{\"id\":\"31\",\"content\":\"孩子发烧怎么办\",\"time\":\"09:00\",\"lasttime\":\"100\",\"type\":\"0\"}]}", "ok");
        MyQuestionInforActivity activity = Robolectric.buildActivity(MyQuestionInforActivity.class,
                new Intent().putExtra("id", "31")).setup().get();
        server.settle();
        ListView list = activity.findViewById(R.id.lv_question);
        assertEquals(1, list.getAdapter().getCount());
    }
}
