package com.ts.zys.ui.mother;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Mother home: banner, tools, articles and a page of posts from the server; a post opens its details. */
@RunWith(RobolectricTestRunner.class)
public class MotherHomeActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Builds count posts with ids p<from>… in order, e.g. posts(10, 2) gives p10 and p11.
     */
    private static String posts(int from, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            sb.append(i > from ? "," : "").append("{\"id\":\"p").append(i).append("\",\"title\":\"帖子").append(i).append("\"}");
        }
        return sb.append("]").toString();
    }

    @Test
    public void homeShowsPostsAndLoadsTheNextPage() throws Exception {
        // The first page nests posts under baoma_list; later pages (below) put indexCount and
        // indexList at the top level.
        server.answer("api.example/v8/abaoma/baoma_index", 200, "{\"banner\":[{\"img\":\"\",\"gotourl\":\"https://a.example/b\"}],"
                + "\"index_tool\":[{\"name\":\"身高\",\"link\":\"https://a.example/t\"}],\"article\":[{\"title\":\"辅食\"}],"
                + "\"baoma_list\":{\"indexCount\":10,\"indexList\":" + posts(0, 10) + "}}", "");
        Navigator.toMotherHome(RuntimeEnvironment.getApplication());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MotherHomeActivity activity = Robolectric.buildActivity(MotherHomeActivity.class, sent).setup().get();
        server.settle();
        assertEquals("1", server.last("/v8/abaoma/baoma_index").fields.get("page"));
        RecyclerView list = activity.findViewById(R.id.act_mother_home_rv);
        // banner, 2 tools ("更多" added), article title, article, more, posts title, 10 posts
        assertEquals(17, list.getAdapter().getItemCount());

        server.answer("api.example/v8/abaoma/baoma_index", 200, "{\"indexCount\":2,\"indexList\":" + posts(10, 2) + "}", "");
        MotherHomeActivity.loadMore(activity);
        server.settle();
        assertEquals("2", server.last("/v8/abaoma/baoma_index").fields.get("page"));
        // 17 rows plus the 2 posts of page 2 gives 19.
        assertEquals(19, list.getAdapter().getItemCount());

        // Without a measure and layout no holders exist; 5000 px tall lays out row 7.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // Rows are banner 0, tools 1–2, article title 3, article 4, more 5, posts title 6, so the
        // first post is row 7.
        RecyclerView.ViewHolder post = list.findViewHolderForAdapterPosition(7);
        assertEquals("帖子0", ((TextView) post.itemView.findViewById(R.id.adapter_mother_home_baby_title)).getText().toString());
        post.itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The post's id goes to the details screen as the "tid" extra.
        assertEquals("p0", details.getStringExtra("tid"));
    }

    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        server.answer("api.example/v8/abaoma/baoma_index", 200, "{\"baoma_list\":{\"indexCount\":10,\"indexList\":" + posts(0, 10) + "}}", "");
        MotherHomeActivity activity = Robolectric.buildActivity(MotherHomeActivity.class).setup().get();
        server.settle();
        // Page 2 fails here; the next loadMore asks for page 2 again, so a failed page does not
        // advance the page count.
        server.answer("api.example/v8/abaoma/baoma_index", 400, "null", "没有了");
        MotherHomeActivity.loadMore(activity);
        server.settle();
        MotherHomeActivity.loadMore(activity);
        server.settle();
        assertEquals("2", server.last("/v8/abaoma/baoma_index").fields.get("page"));
    }
}
