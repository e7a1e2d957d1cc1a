package com.ts.zys.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.video.VideoRecentBean;
import com.ts.zys.db.VideoDataManager;
import com.ts.zys.ui.video.collect.VideoCollectActivity;
import com.ts.zys.ui.video.recent.VideoRecentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ServerRule;

import java.util.ArrayList;
import java.util.List;

/** Video favourites (server) and recent plays (local). */
@RunWith(RobolectricTestRunner.class)
public class VideoCollectAndRecentTest {
    private static final String LIST = "app.health.example/v8/video/collectlist";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Both screens read this user. The collect list request must carry "u1", and recent rows are
     * filtered by it.
     */
    @Before
    public void logIn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uniqueId = "u1";
    }

    /**
     * Returns every view under root with this id, in tree order. So get(0) is the first row on
     * screen.
     */
    private static List<TextView> rows(View root, int id) {
        List<TextView> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    /**
     * Depth-first and parent before children, which keeps matches in layout order.
     */
    private static void collect(View v, int id, List<TextView> out) {
        if (v.getId() == id) out.add((TextView) v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    @Test
    public void favouritesListAndUnfavourite() throws Exception {
        // The answer must be registered before setup, because the list is requested while the
        // activity starts.
        server.answer(LIST, 200, "{\"list\":[{\"id\":\"c1\",\"info\":{\"id\":\"v1\",\"title\":\"洗手视频\"}}]}", "");
        VideoCollectActivity activity = Robolectric.buildActivity(VideoCollectActivity.class).setup().get();
        // Lets the queued request and its reply finish before anything is asserted.
        server.settle();
        assertEquals("u1", server.last("/v8/video/collectlist").fields.get("unique_id"));
        View root = activity.getWindow().getDecorView();
        List<TextView> titles = rows(root, R.id.adapter_video_search_more_result_micro_and_live_tv_title);
        assertEquals("洗手视频", titles.get(0).getText().toString());

        // Registered before the click, since confirming the dialog sends the request.
        server.answer("app.health.example/v8/video/opcollect", 200, "\"\"", "");
        rows(root, R.id.adapter_video_search_more_result_micro_and_live_iv_delete).get(0).performClick();
        // Deleting asks first. Nothing is sent until OK is pressed on the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
        server.settle();
        // op "2" removes the favourite. vid is the video's own id "v1", not the collect entry id
        // "c1".
        assertEquals("2", server.last("/v8/video/opcollect").fields.get("op"));
        assertEquals("v1", server.last("/v8/video/opcollect").fields.get("vid"));
    }

    @Test
    public void recentPlaysOfTheUserAreListedAndDeleted() {
        VideoDataManager store = VideoDataManager.getInstance(RuntimeEnvironment.getApplication());
        store.addorUpdateVideo(recent("u1", "v7", "我的记录"));
        // A row saved with an empty user id must not appear for "u1".
        store.addorUpdateVideo(recent("", "v8", "未登录的记录"));

        VideoRecentActivity activity = Robolectric.buildActivity(VideoRecentActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        List<TextView> titles = rows(root, R.id.adapter_video_search_more_result_micro_and_live_tv_title);
        assertEquals(1, titles.size());
        assertEquals("我的记录", titles.get(0).getText().toString());

        rows(root, R.id.adapter_video_search_more_result_micro_and_live_iv_delete).get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
        // The row must leave the store as well as the adapter.
        assertTrue(store.getVideoRecents("u1", 2).isEmpty());
        RecyclerView list = activity.findViewById(R.id.view_base_jrecyclerview);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static VideoRecentBean recent(String user, String id, String title) {
        VideoRecentBean bean = new VideoRecentBean();
        bean.setUnique_id(user);
        // Type 2 is the type the recent page reads, as the query with type 2 below shows.
        bean.setType(2);
        bean.setVideoid(id);
        bean.setVideotitle(title);
        // The update time is stored as a string of epoch milliseconds.
        bean.setUpdatetime(String.valueOf(System.currentTimeMillis()));
        return bean;
    }
}
