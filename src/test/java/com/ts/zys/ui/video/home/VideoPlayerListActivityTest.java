package com.ts.zys.ui.video.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/** Vertical player list: the opened video's play is counted, collect flips it, a comment updates the count. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerListActivityTest {
    private static final String HOST = "api.health-app.example";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * id and videoid are set to the same value, so either can be the vid the requests carry.
     */
    private static VideoBean video(String id) {
        VideoBean bean = new VideoBean();
        bean.setId(id);
        bean.setVideoid(id);
        bean.setTitle("视频" + id);
        bean.setLink("https://v.example/" + id + ".mp4");
        return bean;
    }

    @Test
    public void playCollectAndComment() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uniqueId = "u7";
        List<VideoBean> list = new ArrayList<>();
        list.add(video("v1"));
        list.add(video("v2"));
        // The play counted is v2, the entry at index 1 of the list.
        Navigator.toVideoPlayerActivity(app, list, 1, 1, 1, false);
        Intent sent = shadowOf(app).getNextStartedActivity();
        VideoPlayerListActivity activity = Robolectric.buildActivity(VideoPlayerListActivity.class, sent).setup().get();
        server.settle();
        assertEquals("v2", server.last("/v8/video/updateplaynum").fields.get("vid"));

        server.answer(HOST + "/v8/video/opcollect", 200, "{\"collect_num\":5}", "");
        RecyclerView rv = activity.findViewById(R.id.act_video_player_list_recycleView);
        // Child 0 is the row laid out on screen, here v2, not adapter position 0.
        TextView collect = rv.getChildAt(0).findViewById(R.id.adapter_video_player_list_tvCollect);
        collect.performClick();
        server.settle();
        assertEquals("1", server.last("/v8/video/opcollect").fields.get("op"));
        assertEquals("v2", server.last("/v8/video/opcollect").fields.get("vid"));
        // The count shown comes from the reply's collect_num (5), not from a local increment.
        assertEquals("5", collect.getText().toString());
        assertEquals(1, activity.adapter.getItemBean(1).getCollect_status());

        server.answer(HOST + "/v8/video/opcomment", 200, "{\"plcount\":3}", "");
        // Called directly with a null view, as the comment dialog would call it.
        activity.onSendListener(null, "讲得好");
        server.settle();
        assertEquals("讲得好", server.last("/v8/video/opcomment").fields.get("content"));
        assertEquals("评论成功！！！", ShadowToast.getTextOfLatestToast());
        // The comment count is replaced by the reply's plcount, 3.
        assertEquals(3, activity.adapter.getItemBean(1).getComment_num());
    }

    @Test
    public void failedCommentKeepsTheDraftAndGuestsAreSentToLogin() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        List<VideoBean> list = new ArrayList<>();
        list.add(video("v1"));
        // Built without Navigator. Only the "list" extra is given, and no user id is set.
        VideoPlayerListActivity activity = Robolectric.buildActivity(VideoPlayerListActivity.class,
                new Intent().putExtra("list", new ArrayList<>(list))).setup().get();
        server.settle();
        // The server's message is not shown. The toast carries the app's own failure text.
        server.answer(HOST + "/v8/video/opcomment", 400, "null", "太短");
        activity.onSendListener(null, "好");
        server.settle();
        assertEquals("评论失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = activity.findViewById(R.id.act_video_player_list_recycleView);
        // Runs main-looper work due within a second before clicking the row.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        rv.getChildAt(0).findViewById(R.id.adapter_video_player_list_jtvComment).performClick();
        // The failed text is still in the comment input when the dialog reopens.
        assertEquals("好", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_video_comment_input_et)).getText().toString());

        // Once logged out, collect must send the user to login instead.
        app.loggedIn = false;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        rv.getChildAt(0).findViewById(R.id.adapter_video_player_list_tvCollect).performClick();
        assertEquals("登录后才能继续操作哦", ShadowToast.getTextOfLatestToast());
        assertEquals(com.ts.zys.ui.account.LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
