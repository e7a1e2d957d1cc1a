package com.ts.zys.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.ts.zys.R;
import com.ts.zys.ui.mine.MySumPostActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** The refresh list base, through "my posts". */
@RunWith(RobolectricTestRunner.class)
public class BaseRefreshActivityTest {
    private static final String POSTS = "api.example/v3/health/sum_comment";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Builds a JSON array whose tid is the item's position, so every page's tids start at 0.
     */
    private static String posts(String... titles) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < titles.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"tid\":\"").append(i).append("\",\"title\":\"").append(titles[i]).append("\"}");
        }
        return json.append("]").toString();
    }

    private static int count(MySumPostActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.common_refresh_rv)).getAdapter().getItemCount();
    }

    @Test
    public void refreshLoadsPageOneAndLoadMoreAddsPageTwo() throws Exception {
        server.answer(POSTS, 200, posts("第一帖", "第二帖"), "");
        MySumPostActivity activity = Robolectric.buildActivity(MySumPostActivity.class).setup().get();
        server.settle();
        // The first load asks for page 1. Load more then asks for page 2 and appends to the list.
        assertEquals("1", server.last("/v3/health/sum_comment").fields.get("page"));
        assertEquals(2, count(activity));

        server.answer(POSTS, 200, posts("第三帖"), "");
        SmartRefreshLayout refresh = activity.findViewById(R.id.common_refresh_view);
        refresh.autoLoadMore();
        server.settle();
        assertEquals("2", server.last("/v3/health/sum_comment").fields.get("page"));
        assertEquals(3, count(activity));

        // Waits up to 5 seconds, in 100 ms steps, for the load-more animation to end.
        // SmartRefreshLayout ignores autoRefresh while it is in another state.
        for (int i = 0; i < 50 && refresh.getState() != RefreshState.None; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.answer(POSTS, 200, posts("新帖"), "");
        refresh.autoRefresh();
        server.settle();
        // Refresh goes back to page 1 and replaces the list: one item, not four.
        assertEquals("1", server.last("/v3/health/sum_comment").fields.get("page"));
        assertEquals(1, count(activity));
    }

    @Test
    public void anEmptyPageEndsTheList() throws Exception {
        server.answer(POSTS, 200, posts("第一帖"), "");
        MySumPostActivity activity = Robolectric.buildActivity(MySumPostActivity.class).setup().get();
        server.settle();

        // An empty page ends paging with the 已全部加载完毕 toast and leaves the loaded items as they
        // are.
        server.answer(POSTS, 200, "[]", "");
        ((SmartRefreshLayout) activity.findViewById(R.id.common_refresh_view)).autoLoadMore();
        server.settle();
        assertEquals("已全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(activity));
    }

    @Test
    public void aFailedFirstPageOffersRetry() throws Exception {
        // No answer is registered, so the first load fails and the hint offers a retry. Tapping it
        // loads page 1.
        MySumPostActivity activity = Robolectric.buildActivity(MySumPostActivity.class).setup().get();
        server.settle();
        TextView hint = activity.findViewById(R.id.page_tv_hint);
        assertEquals("网络连接失败,请点击重试", hint.getText().toString());

        server.answer(POSTS, 200, posts("第一帖"), "");
        hint.performClick();
        server.settle();
        assertEquals(1, count(activity));
    }
}
