package com.ts.zys.ui.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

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

/** 给回答问题的医生打分点评。 */
@RunWith(RobolectricTestRunner.class)
public class CommentOnTheDoctorActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aRatingAndCommentArePostedForTheQuestion() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "u5";
        Intent start = new Intent().putExtra("qid", "31").putExtra("from", 1)
                .putExtra("docid", "9").putExtra("lv_id", "2").putExtra("docname", "王医生");
        CommentOnTheDoctorActivity comment =
                Robolectric.buildActivity(CommentOnTheDoctorActivity.class, start).setup().get();

        // Advancing the clock before each tap keeps the submit from being dropped as a repeated
        // click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        comment.findViewById(R.id.common_search_button).performClick();
        assertEquals("评分不能为空", ShadowToast.getTextOfLatestToast());
        // Without a rating only the toast appears and nothing is posted.
        assertNull(server.last("/v4/doctor/comment_add"));

        // The body is an empty JSON string; the test relies only on the status.
        server.answer("app.example/v4/doctor/comment_add", 200, "\"\"", "ok");
        ((RatingBar) comment.findViewById(R.id.comment_on_the_doctor_ratingbar)).setRating(4);
        ((EditText) comment.findViewById(R.id.comment_on_the_doctor_content)).setText("回答很耐心");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        comment.findViewById(R.id.common_search_button).performClick();
        server.settle();

        java.util.Map<String, String> fields = server.last("/v4/doctor/comment_add").fields;
        assertEquals("31", fields.get("qid"));
        // docid comes in with the intent but is not among the posted fields.
        assertNull(fields.get("docid"));
        assertEquals("4", fields.get("score"));
        assertEquals("回答很耐心", fields.get("content"));
        assertEquals("u5", fields.get("userid"));
        assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
        // On success the page sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertTrue(comment.isFinishing());
    }
}
