/*
 * Tests of the video search screen and its more-results screen against the fake server rule.
 * open() starts the search screen through Navigator and settles its hot-word request. Hot-word
 * taps and the editor's search action then send sosolist with "kw" and "type", and a section's
 * more button opens a paged list whose load-more listener asks for the next page. Replies are
 * registered under HOST before the request that reads them.
 */
package com.ts.zys.ui.video.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** Video search: hot words, a keyword's sections, a section's more results with paging. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {
    /**
     * Every reply in these tests is registered under this host prefix.
     */
    private static final String HOST = "app.video-host.example";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Opening the screen requests the hot words, and settling first means tags and cache are
     * filled before a test reads them.
     */
    private VideoSearchActivity open() throws Exception {
        Navigator.toVideoSearch(RuntimeEnvironment.getApplication());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoSearchActivity activity = Robolectric.buildActivity(VideoSearchActivity.class, sent).setup().get();
        server.settle();
        return activity;
    }

    @Test
    public void hotWordThenSectionsThenMoreResults() throws Exception {
        server.answer(HOST + "/v8/video/sohotlist", 200, "[\"感冒\",\"发烧\"]", "");
        server.answer(HOST + "/v8/video/sosolist", 200, "{\"zlysList\":[{\"id\":\"v1\",\"title\":\"感冒怎么办\"}],"
                + "\"wspList\":[{\"id\":\"v2\",\"title\":\"感冒用药\"}]}", "");
        VideoSearchActivity activity = open();
        ViewGroup tags = activity.findViewById(R.id.act_video_search_fbl_hot_search);
        // Each hot word in the reply becomes one tag view, so two words give two tags.
        assertEquals(2, tags.getChildCount());

        tags.getChildAt(0).performClick();
        server.settle();
        assertEquals("感冒", server.last("/v8/video/sosolist").fields.get("kw"));
        // A search from the main screen sends type "0".
        assertEquals("0", server.last("/v8/video/sosolist").fields.get("type"));
        RecyclerView rv = activity.findViewById(R.id.act_video_search_rv_search_result);
        // Two sections with one video each give four adapter items, which fits one title item plus
        // one row per section.
        assertEquals(4, rv.getAdapter().getItemCount());
        // Once results are shown, the hot-word panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.act_video_search_ll_hot_search).getVisibility());

        activity.findViewById(R.id.adapter_video_common_title_iv_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        server.answer(HOST + "/v8/video/sosolist", 200, "{\"zlysList\":[{\"id\":\"v1\",\"title\":\"感冒怎么办\"},"
                + "{\"id\":\"v3\",\"title\":\"感冒护理\"}]}", "");
        VideoSearchMoreResultActivity list = Robolectric.buildActivity(VideoSearchMoreResultActivity.class, more).setup().get();
        server.settle();
        // The more-results page asks with type "1" and carries over the same keyword.
        assertEquals("1", server.last("/v8/video/sosolist").fields.get("type"));
        assertEquals("感冒", server.last("/v8/video/sosolist").fields.get("kw"));
        RecyclerView rows = list.findViewById(R.id.common_refresh_rv);
        assertEquals(3, rows.getAdapter().getItemCount());

        // An empty next page ends the list; the rows stay.
        server.answer(HOST + "/v8/video/sosolist", 200, "{\"zlysList\":[]}", "");
        // Load-more is called directly on a new listener around the list screen; the null argument
        // is not used for the check. It sends page "2".
        new VideoSearchMoreRefreshListener(list).onLoadMore(null);
        server.settle();
        assertEquals("2", server.last("/v8/video/sosolist").fields.get("page"));
        // The empty next page leaves the three existing items and shows the end-of-list toast.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("已全部加载完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankKeywordSendsNothingAndEmptyResultSaysSo() throws Exception {
        VideoSearchActivity activity = open();
        EditText et = activity.findViewById(R.id.view_video_search_et_search_text);
        // A keyword of spaces only gets the prompt toast and sends no search, so server.last finds
        // nothing.
        et.setText("  ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals("你还没有输入搜索关键词喔", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/v8/video/sosolist"));

        // An empty object has no sections, so the page hint shows the no-data text.
        server.answer(HOST + "/v8/video/sosolist", 200, "{}", "");
        et.setText("无此视频");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals("暂无搜索数据", ((TextView) activity.findViewById(R.id.page_tv_hint)).getText().toString());
    }

    @Test
    public void hotWordsThatAreNotAListAreNotCached() throws Exception {
        // The hot-word reply is an object, not a list, so nothing is cached and the read falls
        // back to the default "".
        server.answer(HOST + "/v8/video/sohotlist", 200, "{\"a\":1}", "");
        assertEquals("", open().cacheHelper.getStringData("video_hot_search", ""));
    }
}
