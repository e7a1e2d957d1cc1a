/*
 * Tests of the video details screen against the fake server rule. Navigator builds the start
 * intent, the activity built from it asks for video info, and the tests check the request fields
 * through server.last, the views, the recent-play row in VideoDataManager, and the follow-up
 * play-count, collect and share requests. Each reply is registered with server.answer before the
 * action that sends the request, and server.settle runs after it so the reply has been handled
 * before anything is checked.
 */
package com.ts.zys.ui.video.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.tencent.tauth.Tencent;
import com.ts.zys.db.VideoDataManager;
import com.ts.zys.ui.MainActivityTest;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.auth.qq.QQShareActivity;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** Video details: info from the server, a recent-play row the recent page reads, play count, collect, share. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void detailsSavesRecentPlayCountsThePlayAndCollects() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        // The recent-play row is stored under the logged-in user's unique id, which is read back
        // as "u5" below.
        app.loggedIn = true;
        app.userInfo.uniqueId = "u5";
        server.answer("api.app.example/v8/video/info", 200, "{\"vinfo\":{\"id\":\"v9\",\"videoid\":\"v9\",\"title\":\"正确洗手\","
                + "\"link\":\"https://v.example/a.mp4\",\"collect_num\":1},\"hotlist\":[{\"id\":\"v10\",\"title\":\"戴口罩\"}]}", "");
        // The type argument 2 matches the type under which the recent row is read back.
        Navigator.toVideoDetailsActivity(app, "v9", 2);
        Intent sent = shadowOf(app).getNextStartedActivity();
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class, sent).setup().get();
        server.settle();
        // The id given to Navigator arrives at the server as the "vid" field.
        assertEquals("v9", server.last("/v8/video/info").fields.get("vid"));
        assertEquals("正确洗手", ((TextView) activity.findViewById(R.id.act_video_details_tvTitle)).getText().toString());
        // the recent page's one tab (医生微视) reads type 2 under the user's unique id
        assertEquals("正确洗手", VideoDataManager.getInstance(app).getVideoRecents("u5", 2).get(0).getVideotitle());

        // The play-count request is only checked after a second of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        server.settle();
        assertEquals("v9", server.last("/v8/video/updateplaynum").fields.get("vid"));

        RecyclerView list = activity.findViewById(R.id.act_video_details_recycleView);
        // The RecyclerView needs measuring and laying out before findViewHolderForAdapterPosition
        // can return holders. Position 1 holds the collect and share buttons.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // The collect request is answered with a JSON empty string as its body.
        server.answer("api.app.example/v8/video/opcollect", 200, "\"\"", "");
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_details_tvCollect).performClick();
        server.settle();
        // Collecting sends op "1", and the success toast follows.
        assertEquals("1", server.last("/v8/video/opcollect").fields.get("op"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // a share that QQ reports done is counted
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_details_tvShare).performClick();
        // findText searches the share dialog's view tree for the QQ entry.
        MainActivityTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ").performClick();
        // The next QQ result is set before the share screen is built, so that screen completes as
        // a success and the share count request follows.
        Tencent.setNextResult(new JSONObject());
        Robolectric.buildActivity(QQShareActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        server.settle();
        assertEquals("v9", server.last("/v8/video/updatesharenum").fields.get("vid"));
    }

    @Test
    public void detailsWithoutVideoInfoShowsTheErrorView() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        // The reply has no "vinfo" object, so only the error view is expected.
        server.answer("api.app.example/v8/video/info", 200, "{\"hotlist\":[]}", "");
        Navigator.toVideoDetailsActivity(app, "v9", 2);
        Intent sent = shadowOf(app).getNextStartedActivity();
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class, sent).setup().get();
        server.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.act_video_details_errorView).getVisibility());
    }
}
