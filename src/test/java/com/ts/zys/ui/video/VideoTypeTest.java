package com.ts.zys.ui.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.video.type.VideoChildTypeActivity;
import com.ts.zys.ui.video.type.VideoTypeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Video categories and a category's own list. */
@RunWith(RobolectricTestRunner.class)
public class VideoTypeTest {
    private static final String CLASSES = "app.example/v8/video/soclasslist";
    private static final String DATA = "{\"list\":[{\"classtype\":3,\"classname\":\"儿科\","
            + "\"classList\":[{\"id\":\"v1\",\"title\":\"退烧\"}]}]}";

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void categoriesThenSubCategoryList() throws Exception {
        // The category "3" passed here must reach the request.
        Navigator.toVideoType(RuntimeEnvironment.getApplication(), "3");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Registered before setup, because the list is requested while the activity starts.
        server.answer(CLASSES, 200, DATA, "");
        VideoTypeActivity types = Robolectric.buildActivity(VideoTypeActivity.class, sent).setup().get();
        server.settle();
        // The key is spelled "calsstype" as the request sends it. Renaming it breaks the match.
        assertEquals("3", server.last("/v8/video/soclasslist").fields.get("calsstype"));
        assertEquals("2", server.last("/v8/video/soclasslist").fields.get("type"));
        TextView title = types.findViewById(R.id.adapter_video_common_title_tv_title);
        assertEquals("儿科", title.getText().toString());

        // The section's more button opens that category's own list.
        types.findViewById(R.id.adapter_video_common_title_iv_more).performClick();
        Intent child = shadowOf(types).getNextStartedActivity();
        assertEquals(VideoChildTypeActivity.class.getName(), child.getComponent().getClassName());
        VideoChildTypeActivity list = Robolectric.buildActivity(VideoChildTypeActivity.class, child).setup().get();
        server.settle();
        // The child list uses the same endpoint from page 1, and takes its title from classname.
        assertEquals("1", server.last("/v8/video/soclasslist").fields.get("page"));
        assertEquals("儿科", ((TextView) list.findViewById(R.id.title_tv_text)).getText().toString());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.common_refresh_rv)).getAdapter().getItemCount());
    }
}
