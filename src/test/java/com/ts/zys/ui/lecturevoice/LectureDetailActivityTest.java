package com.ts.zys.ui.lecturevoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Lecture detail: loads by id, opens the player at a chapter; retry after a failure. */
@RunWith(RobolectricTestRunner.class)
public class LectureDetailActivityTest {
    /**
     * The detail endpoint is registered by host and path; requests are looked up by path alone, as
     * in server.last("/api/curricu/detail").
     */
    private static final String DETAIL = "www.clinic-app.example/api/curricu/detail";

    @Rule
    public final ServerRule server = new ServerRule();

    private LectureDetailActivity open() {
        // The screen is opened through the Navigator's own intent, so the extras match what the
        // app really sends.
        Navigator.toLectureDetailActivity(RuntimeEnvironment.getApplication(), "育儿课", "9", true);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LectureDetailActivity.class, sent).setup().get();
    }

    @Test
    public void detailThenPlayAChapter() throws Exception {
        server.answer(DETAIL, 200, "{\"id\":\"9\",\"title\":\"宝宝发烧\",\"playtime_seconds\":\"125\",\"good_at\":\"儿科\","
                + "\"chapter\":[{\"id\":\"c1\",\"title\":\"第一节\"},{\"id\":\"c2\",\"title\":\"第二节\"}]}", "");
        LectureDetailActivity activity = open();
        server.settle();
        assertEquals("9", server.last("/api/curricu/detail").fields.get("id"));
        assertEquals("宝宝发烧", ((TextView) activity.findViewById(R.id.act_lecture_detail_tv_title)).getText().toString());
        // playtime_seconds "125" is shown as minutes:seconds, and 125 s is 2 min 5 s, so the text
        // reads "时长 02:05".
        assertEquals("时长 02:05", ((TextView) activity.findViewById(R.id.act_lecture_detail_tv_time)).getText().toString());
        ListView chapters = activity.findViewById(R.id.act_lecture_detail_listview_content);
        assertEquals(2, chapters.getAdapter().getCount());

        // Position 1 is the second chapter and arrives at the player as pos 1, so this list has no
        // header row to offset.
        chapters.performItemClick(null, 1, 1);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.lecturevoice.LecturePlayerActivity", player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("pos", -1));
        // The player test puts lectureDetail on the application before opening, so this screen
        // must store the detail there.
        assertEquals("9", ((ZYSApplication) activity.getApplication()).lectureDetail.getId());
    }

    @Test
    public void aDoctorWithoutGoodAtStillShowsTheDetail() throws Exception {
        // There is no good_at and no chapter field; the intro must still be filled.
        server.answer(DETAIL, 200, "{\"id\":\"9\",\"title\":\"宝宝发烧\",\"desc\":\"退烧要点\"}", "");
        LectureDetailActivity activity = open();
        server.settle();
        assertEquals("退烧要点", ((TextView) activity.findViewById(R.id.act_lecture_detail_tv_intro)).getText().toString());
    }

    @Test
    public void failureShowsRetryThatReloads() throws Exception {
        // Nothing answers DETAIL yet, so the first load fails and the retry hint is shown.
        LectureDetailActivity activity = open();
        server.settle();
        TextView hint = activity.findViewById(R.id.page_tv_hint);
        assertEquals("网络加载失败，请点击重试", hint.getText().toString());

        // An empty good_at must not stop the title from showing.
        server.answer(DETAIL, 200, "{\"id\":\"9\",\"title\":\"宝宝发烧\",\"good_at\":\"\"}", "");
        // Advances the main-looper clock by a second so the retry click gets past the click guard.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        hint.performClick();
        server.settle();
        assertEquals("宝宝发烧", ((TextView) activity.findViewById(R.id.act_lecture_detail_tv_title)).getText().toString());
    }
}
