package com.ts.zys.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ts.zys.R;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.video.home.VideoHomeActivity;
import com.ts.zys.ui.video.recent.VideoRecentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

import java.util.HashSet;
import java.util.Set;

/** Video home: banner, the three tabs' lists, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class VideoHomeTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void bannerAndThreeTabs() throws Exception {
        // Each endpoint is answered on its own host. The reply is matched on host and path.
        server.answer("api.app.example/v8/video/adimages", 200, "{\"list\":[{\"images_url\":\"\",\"link\":\"l\",\"title\":\"t\"}]}", "");
        server.answer("api.health-app.example/v8/video/sosolist", 200,
                "{\"zlysList\":[{\"id\":\"a\",\"title\":\"漫画\"}],\"wspList\":[{\"id\":\"b\"},{\"id\":\"c\"}],\"jkjzList\":[]}", "");
        // Opened through Navigator so the activity receives the same intent the app sends.
        Navigator.toVideoHomeActivity(RuntimeEnvironment.getApplication());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoHomeActivity home = Robolectric.buildActivity(VideoHomeActivity.class, sent).setup().get();
        server.settle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.video_home_scrollablelayout).getVisibility());
        Set<String> types = new HashSet<>();
        // The sosolist request is sent once per tab. Collecting the type fields in a set makes the
        // check independent of request order.
        for (server.StandInServer.Received r : server.requests()) {
            if ("/v8/video/sosolist".equals(r.path)) types.add(r.fields.get("type"));
        }
        // One request per tab, with types 1, 2 and 5.
        assertEquals(new HashSet<>(java.util.Arrays.asList("1", "2", "5")), types);
        RecyclerView first = home.findViewById(R.id.common_refresh_rv);
        // The first tab shows the one entry in zlysList.
        assertEquals(1, first.getAdapter().getItemCount());

        home.findViewById(R.id.video_home_tvRecentlyPlayed).performClick();
        assertEquals(VideoRecentActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerFailureShowsRetry() throws Exception {
        // Only the banner fails here, and that alone must switch the page to the retry view.
        server.answer("api.app.example/v8/video/adimages", 400, "\"\"", "出错了");
        VideoHomeActivity home = Robolectric.buildActivity(VideoHomeActivity.class).setup().get();
        server.settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.act_video_home_errorView).getVisibility());
        // The content only has to be not visible. Either GONE or INVISIBLE passes.
        assertTrue(home.findViewById(R.id.video_home_scrollablelayout).getVisibility() != View.VISIBLE);
    }
}
