package com.ts.zys.ui.advisory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.Navigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.ServerRule;

/** One of my free questions: details and replies from the server, like/accept, and the follow-up. */
@RunWith(RobolectricTestRunner.class)
public class FreeAskDetailsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * A single reply with pid "P1"; like, accept, checkshare and the follow-up all send that pid.
     * authorid is the same "7" that logIn sets as the uid.
     */
    private static final String DETAIL = "{\"reply_num\":1,\"evaluate_show\":1,\"reward_doctors\":\"5\",\"increase_reward\":\"10\","
            + "\"topic_info\":{\"title\":\"头疼三天\",\"content\":\"一直头疼怎么办\",\"dateandtime\":\"2019-01-01\",\"status\":\"1\","
            + "\"isaccept\":\"0\",\"offer\":\"5\",\"authorid\":\"7\"},"
            + "\"reply_info\":[{\"pid\":\"P1\",\"dateandtime\":\"2019-01-02\",\"content_format\":{\"des\":\"多休息，少熬夜\"},"
            + "\"userinfo\":{\"userid\":\"D1\",\"user_real_name\":\"王医生\",\"evaluate_status\":0}}]}";

    @Before
    public void logIn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        app.userInfo.uniqueId = "u7";
    }

    /**
     * Goes through Navigator so the test uses the intent the app itself builds, carrying "T1" as
     * the question id.
     */
    private FreeAskDetailsActivity openDetails() throws Exception {
        server.answer("api.askdoctor.example/v8/ask/detail", 200, DETAIL, "");
        Navigator.toFreeAskDetailsAdvisory(RuntimeEnvironment.getApplication(), "T1");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FreeAskDetailsActivity activity = Robolectric.buildActivity(FreeAskDetailsActivity.class, sent).setup().get();
        server.settle();
        return activity;
    }

    /** Adds the photos through 添加照片 and the gallery. */
    private static void pickPhotos(MoreAskActivity more, String... names) throws Exception {
        // The tap is spaced from earlier ones, and it runs after anything already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        more.addImageView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_getpic_btn_photos).performClick();
        ClipData clip = null;
        for (String name : names) {
            File photo = new File(more.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Writes a real 40×40 JPEG so the picked Uri points at a decodable image.
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(photo));
            // The first photo creates the ClipData and later ones are appended, so several photos
            // arrive in one result.
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Answers the gallery request with RESULT_OK and the clip, as the picker would.
        shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
    }

    private static View row(FreeAskDetailsActivity activity) {
        ListView list = activity.findViewById(R.id.act_advisory_free_ask_lv);
        // Adapter positions count the list headers, so the first reply sits at
        // getHeaderViewsCount(). A null convertView builds a fresh row from current data.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list); // the first reply
    }

    @Test
    public void detailsShowQuestionAndReplies_likeAndAccept() throws Exception {
        FreeAskDetailsActivity activity = openDetails();
        assertEquals("T1", server.last("/v8/ask/detail").fields.get("tid"));
        assertEquals("u7", server.last("/v8/ask/detail").fields.get("unique_id"));
        assertEquals("头疼三天", ((TextView) activity.findViewById(R.id.act_advisory_free_ask_head_title)).getText().toString());
        View row = row(activity);
        assertEquals("王医生", ((TextView) row.findViewById(R.id.adapter_advisory_free_ask_parent_name)).getText().toString());
        assertEquals("多休息，少熬夜", ((TextView) row.findViewById(R.id.adapter_advisory_free_ask_parent_content)).getText().toString());

        server.answer("api.askdoctor.example/v8/ask/adddocpraise", 200, "{}", "");
        row.findViewById(R.id.adapter_advisory_free_ask_parent_like).performClick();
        server.settle();
        assertEquals("good", server.last("/v8/ask/adddocpraise").fields.get("evaluate"));
        assertEquals("P1", server.last("/v8/ask/adddocpraise").fields.get("pid"));
        // row() is called again for a fresh view, since the earlier view does not reflect the
        // updated like state.
        assertEquals("已赞同", ((TextView) row(activity).findViewById(R.id.adapter_advisory_free_ask_parent_like)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the rating dialog

        server.answer("api.askdoctor.example/v8/ask/accept", 200, "{}", "");
        row(activity).findViewById(R.id.adapter_advisory_free_ask_parent_accept).performClick();
        server.settle();
        assertEquals("P1", server.last("/v8/ask/accept").fields.get("pid"));
    }

    @Test
    public void noRepliesShowsWaitingState() throws Exception {
        // A question with no replies and status "0": the status shows 审核中 and the reward is
        // hidden.
        server.answer("api.askdoctor.example/v8/ask/detail", 200,
                "{\"reply_num\":0,\"topic_info\":{\"title\":\"t\",\"status\":\"0\",\"offer\":\"0\"},\"reply_info\":[]}", "");
        Navigator.toFreeAskDetailsAdvisory(RuntimeEnvironment.getApplication(), "T2");
        FreeAskDetailsActivity activity = Robolectric.buildActivity(FreeAskDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        server.settle();
        assertEquals("审核中", ((TextView) activity.findViewById(R.id.act_advisory_free_ask_status)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.act_advisory_free_ask_head_reward).getVisibility());
    }

    @Test
    public void shareGateThenFollowUpSendsItsFields() throws Exception {
        FreeAskDetailsActivity activity = openDetails();
        // not enough shares yet: the share dialog, no follow-up screen
        server.answer("api.askdoctor.example/v8/ask/checkshare", 200,
                "{\"is_allow_moreask\":1,\"needsharenums\":2,\"sharefrilist\":[],\"remaintime\":60}", "");
        row(activity).findViewById(R.id.adapter_advisory_free_ask_parent_moreask).performClick();
        server.settle();
        assertEquals("P1", server.last("/v8/ask/checkshare").fields.get("pid"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With needsharenums 0 the gate passes, and the follow-up screen opens for the same pid.
        server.answer("api.askdoctor.example/v8/ask/checkshare", 200, "{\"is_allow_moreask\":1,\"needsharenums\":0}", "");
        row(activity).findViewById(R.id.adapter_advisory_free_ask_parent_moreask).performClick();
        server.settle();
        Intent moreAsk = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreAskActivity.class.getName(), moreAsk.getComponent().getClassName());

        MoreAskActivity more = Robolectric.buildActivity(MoreAskActivity.class, moreAsk).setup().get();
        more.findViewById(R.id.act_advisory_more_ask_btn).performClick();
        // Sending with empty content only shows a toast.
        assertEquals("请输入您的追问内容", ShadowToast.getTextOfLatestToast());

        // one photo, then two more: three in all, each uploaded before the follow-up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        pickPhotos(more, "a.jpg");
        pickPhotos(more, "b.jpg", "c.jpg");
        assertEquals(3, more.imageLayout.getChildCount());
        // With three photos the add tile is hidden.
        assertEquals(View.GONE, more.addImageView.getVisibility());
        // Every upload returns "up.jpg", so the follow-up lists that name once per uploaded photo:
        // three photos give three entries.
        server.answer("api.example/v8/upload", 200, "{\"img\":\"up.jpg\"}", "");
        server.answer("api.example/v8/ask/questions_again", 200, "{}", "");
        ((EditText) more.findViewById(R.id.act_advisory_more_ask_et)).setText("还需要吃药吗？");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps 800 ms apart
        more.findViewById(R.id.act_advisory_more_ask_btn).performClick();
        server.settle();
        assertEquals("T1", server.last("/v8/ask/questions_again").fields.get("tid"));
        assertEquals("P1", server.last("/v8/ask/questions_again").fields.get("pid"));
        assertEquals("还需要吃药吗？", server.last("/v8/ask/questions_again").fields.get("content"));
        assertEquals("[\"up.jpg\",\"up.jpg\",\"up.jpg\"]", server.last("/v8/ask/questions_again").fields.get("imgs"));
        assertTrue(more.isFinishing());
    }
}
