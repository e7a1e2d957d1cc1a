package com.ts.zys.ui.lecturevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.lecture.LectureDetail;
import com.ts.zys.service.MusicPlayerControllerService;
import com.ts.zys.ui.Navigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/** Lecture player: plays the chosen chapter through the service, play/pause shown; like; exit while playing asks. */
@RunWith(RobolectricTestRunner.class)
public class LecturePlayerActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private final ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();

    @Before
    public void lecture() {
        LectureDetail lecture = new LectureDetail();
        lecture.setId("9");
        lecture.setTitle("宝宝发烧");
        List<LectureDetail.ChapterInfo> chapters = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            String url = "https://audio.example/lecture/" + i + ".mp3";
            // Without registered media info the shadow player cannot prepare these sources. Each
            // gets 60000 ms of duration and a 0 ms prepare delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            LectureDetail.ChapterInfo chapter = new LectureDetail.ChapterInfo();
            chapter.setId("c" + i);
            chapter.setUrl(url);
            chapters.add(chapter);
        }
        lecture.setChapter(chapters);
        app.lectureDetail = lecture;
        // chapterIndex starts at 0, so open(1) shows that the chosen position replaces it.
        app.chapterIndex = 0;
        // The player service is created before any player screen opens, because playback goes
        // through it.
        Robolectric.buildService(MusicPlayerControllerService.class).create();
    }

    private ActivityController<LecturePlayerActivity> controller;

    private LecturePlayerActivity open(int pos) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.toLecturePlayerActivity(caller, 1, pos);
        Intent sent = shadowOf(caller).getNextStartedActivity();
        controller = Robolectric.buildActivity(LecturePlayerActivity.class, sent).setup();
        // Lets 600 ms of posted main-looper work run, so playback has started before the status
        // and icons are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return controller.get();
    }

    private static int icon(LecturePlayerActivity activity, int id) {
        // Compares drawables by the resource id they were created from, because the ImageView
        // holds no id of its own.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheChosenChapterAndPausesWhenLeft() {
        LecturePlayerActivity activity = open(1);
        assertEquals(1, app.chapterIndex);
        assertEquals("status_play", app.playStatus);
        assertEquals(R.drawable.ic_player_pause_big, icon(activity, R.id.act_lecture_player_iv_play));
        // opened on the last chapter: next is off, previous on
        assertFalse(activity.findViewById(R.id.act_lecture_player_iv_next).isEnabled());
        assertTrue(activity.findViewById(R.id.act_lecture_player_iv_previous).isEnabled());

        // Pausing the activity controller stands for leaving the screen, which must pause playback
        // and swap the icon back to play.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("status_pause", app.playStatus);
        assertEquals(R.drawable.ic_player_play_big, icon(activity, R.id.act_lecture_player_iv_play));
    }

    @Test
    public void likeSendsTheUniqueIdAndShowsTheState() throws Exception {
        // uid and uniqueId differ on purpose. The assertion on the "uid" field then shows that it
        // carries the unique id, "u1".
        app.userInfo.uid = "42";
        app.userInfo.uniqueId = "u1";
        // The like endpoint is on a different host than the detail endpoint. The reply sets
        // is_like to true.
        server.answer("www.parenting-app.example/api/curricu/add_like", 200, "{\"like_num\":5,\"is_like\":true}", "");
        LecturePlayerActivity activity = open(0);
        activity.findViewById(R.id.act_lecture_player_iv_praise).performClick();
        server.settle();
        assertEquals("9", server.last("/api/curricu/add_like").fields.get("id"));
        assertEquals("u1", server.last("/api/curricu/add_like").fields.get("uid"));
        assertTrue(app.lectureDetail.isIs_like());
        assertEquals(R.drawable.ic_logo_praise_orange, icon(activity, R.id.act_lecture_player_iv_praise));
    }

    @Test
    public void backWhilePlayingAsksBeforeStopping() {
        LecturePlayerActivity activity = open(0);
        // Back while playing must raise a confirm dialog and leave the activity running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
