package com.ts.zys.ui.index.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.R;
import com.ts.zys.bean.index.Doctor;
import com.ts.zys.bean.index.Post;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.message.ImChatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** The server-chosen result kinds, paging, like/dislike feedback and the empty keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityResultsTest {
    /**
     * Answers are registered under host plus path, while requests are looked up by the path alone.
     */
    private static final String SEARCH = "api.search.example/v8/search";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Every search here may also ask for the banner list. It is answered empty so a banner shows
     * only in the test that replaces this answer.
     */
    private SearchActivity open(String keyword) throws Exception {
        server.answer(SEARCH + "/soadslist", 200, "{\"adslist\":[]}", "ok");
        // The activity is built from the intent Navigator actually started, so it gets exactly the
        // extras Navigator puts on it.
        Navigator.toSearch(RuntimeEnvironment.getApplication(), keyword);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Settling delivers the server replies, and idling the main looper runs the view updates
        // those replies posted.
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the URL-decoded value of one query field of the last request to the path, or null
     * when that field is absent. The "name=" prefix keeps "kw" from matching a longer name that
     * starts with it.
     */
    private String field(String path, String name) throws Exception {
        for (String pair : server.last(path).query.split("&"))
            if (pair.startsWith(name + "="))
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        return null;
    }

    /**
     * Depth-first search for the first visible view of the type. A hidden group is skipped with
     * all its children, so a list in a GONE layout is never returned. Returns null when nothing
     * matches.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE)
            return type.cast(view);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The rows of the first visible list in the result area. */
    private static ListAdapter rows(SearchActivity activity) {
        // When the list has header or footer views, getAdapter returns a wrapper whose positions
        // count them. Unwrapping makes item 0 the first result row.
        ListAdapter adapter = first(activity.findViewById(R.id.act_search_refresh_view), ListView.class).getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter)
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter;
    }

    /**
     * Builds a JSON array of posts titled 帖子from to 帖子to, both ends included. posts(1, 5) gives
     * five items and posts(6, 7) gives two.
     */
    private static String posts(int from, int to) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = from; i <= to; i++)
            sb.append(i > from ? "," : "").append("{\"title\":\"帖子").append(i).append("\"}");
        return sb.append("]").toString();
    }

    @Test
    public void aMixedResultListsItsPostsAndTheNextPageIsAppended() throws Exception {
        // A total of 7 with only 5 rows on page 1 leaves a second page to load.
        server.answer(SEARCH, 200, "{\"type\":0,\"total\":7,\"list\":" + posts(1, 5) + "}", "ok");
        SearchActivity activity = open("感冒");
        ListAdapter list = rows(activity);
        assertEquals(5, list.getCount());
        assertEquals("帖子1", ((Post) list.getItem(0)).getTitle());

        // pulling up asks for page 2 with the same keyword, and its rows are added under page 1
        server.answer(SEARCH, 200, "{\"type\":0,\"total\":7,\"list\":" + posts(6, 7) + "}", "ok");
        new RefreshListener(activity).onLoadMore(null);
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 has already been loaded, so the next request asks for page 2.
        assertEquals("2", field("/v8/search", "page"));
        assertEquals("感冒", field("/v8/search", "kw"));
        list = rows(activity);
        assertEquals(7, list.getCount());
        assertEquals("帖子7", ((Post) list.getItem(6)).getTitle());
    }

    @Test
    public void doctorAndHospitalRankingResultsShowTheirRows() throws Exception {
        // Result types 3 and 6 both fill the list with Doctor rows.
        server.answer(SEARCH, 200, "{\"type\":3,\"total\":1,\"list\":[{\"realname\":\"王医生\",\"clinic\":\"主任医师\"}]}", "ok");
        SearchActivity activity = open("王医生");
        assertEquals("王医生", ((Doctor) rows(activity).getItem(0)).getRealname());

        server.answer(SEARCH, 200, "{\"type\":6,\"total\":1,\"list\":[{\"realname\":\"李医生\"}]}", "ok");
        TextView input = activity.findViewById(R.id.act_search_et);
        input.setText("儿科医生");
        // IME_ACTION_SEARCH runs the search the same way the keyboard's search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李医生", ((Doctor) rows(activity).getItem(0)).getRealname());

        server.answer(SEARCH, 200, "{\"type\":7,\"head\":\"北京医院排行\",\"tip\":\"<b>按口碑</b>\","
                + "\"hospital\":{\"name\":\"协和医院\",\"level\":\"三甲\",\"address\":\"东城区\",\"intro\":\"综合\",\"distance\":\"2km\"},"
                + "\"others\":[{\"name\":\"同仁医院\"},{\"name\":\"天坛医院\"}]}", "ok");
        input.setText("北京医院");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();
        // A type 7 result is laid out in its own views rather than in the result list, so it is
        // checked by view id.
        assertEquals("北京医院排行", ((TextView) activity.findViewById(R.id.layout_search_type7_hospital_rank_head)).getText().toString());
        assertEquals("协和医院", ((TextView) activity.findViewById(R.id.layout_search_type7_hospital_rank_name)).getText().toString());
        ListView others = activity.findViewById(R.id.layout_search_type7_hospital_rank_other_list);
        assertEquals(2, others.getAdapter().getCount());
    }

    @Test
    public void aRobotResultOpensItsChatAndClosesSearch() throws Exception {
        server.answer(SEARCH, 200, "{\"type\":8,\"id\":\"robot01\",\"name\":\"小助手\","
                + "\"next-content-type\":\"ask\",\"next-content-name\":\"问诊\"}", "ok");
        SearchActivity activity = open("咳嗽");
        // The chat is started on the application, not on the activity, so its intent is read from
        // the application's shadow. The keyword is passed on as the chat content.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("robot01", chat.getStringExtra("account"));
        assertEquals("小助手", chat.getStringExtra("title"));
        assertEquals("咳嗽", chat.getStringExtra("content"));
        // The result's "next-content-type" is kept in preferences for the chat to read.
        assertEquals("ask", PreferenceStore.make(activity).getStringData("ext_robot_content_type", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likeSendsFeedbackOnceThenOnlyTells() throws Exception {
        server.answer(SEARCH, 200, "{\"type\":1,\"total\":1,\"piece\":\"多喝水\",\"post\":[{\"title\":\"头痛\"}]}", "ok");
        server.answer(SEARCH + "/feedback", 200, "{}", "ok");
        SearchActivity activity = open("头痛");
        ImageView like = activity.findViewById(R.id.act_search_type1_tv_like);
        like.performClick();
        server.settle();
        // Action "1" marks a like. The keyword of the search is sent with it.
        assertEquals("1", field("/v8/search/feedback", "action"));
        assertEquals("头痛", field("/v8/search/feedback", "kw"));
        assertEquals(R.drawable.ic_like_selected, shadowOf(like.getDrawable()).getCreatedFromResId());

        // The request count is taken before the second click, to show that a dislike after a like
        // sends no feedback and only shows a toast.
        int sent = server.requests().size();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the double-tap guard
        activity.findViewById(R.id.act_search_type1_tv_unlike).performClick();
        server.settle();
        assertEquals(sent, server.requests().size());
        assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyKeywordShowsTheMessageAndSendsNothing() throws Exception {
        // Opening with an empty keyword sends no search either, because the assertion expects no
        // /v8/search request at all. Input of only spaces counts as empty.
        SearchActivity activity = open("");
        TextView input = activity.findViewById(R.id.act_search_et);
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals("您还没有输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/v8/search"));
    }

    /**
     * Asserts that the intent opens the web screen and returns the link it carries.
     */
    private static String link(Intent intent) {
        assertEquals(com.ts.zys.ui.APPWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("link");
    }

    @Test
    public void theAdVideoAndBannerOfAMixedResultOpenTheirLinksAndPlaysAreCounted() throws Exception {
        server.answer(SEARCH, 200, "{\"type\":0,\"total\":1,\"list\":" + posts(1, 1) + ","
                + "\"ad_video\":[{\"id\":\"v9\",\"title\":\"护眼课\",\"title2\":\"了解更多\",\"video_url\":\"http://v.example/a.mp4\","
                + "\"button_jump_url\":\"http://m.example/eye\"}],"
                + "\"ad\":[{\"img\":\"http://img.example/ad.png\",\"button_jump_url\":\"http://m.example/ad\"}]}", "ok");
        // This is the endpoint that a video play is reported to.
        server.answer(SEARCH + "/count", 200, "{}", "ok");
        SearchActivity activity = open("近视");
        assertEquals("护眼课", ((TextView) activity.findViewById(R.id.act_mv_notice_details_tv_title)).getText().toString());
        activity.findViewById(R.id.act_mv_notice_details_tv_title2).performClick();
        assertEquals("http://m.example/eye", link(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        activity.findViewById(R.id.act_search_iv_ad).performClick();
        assertEquals("http://m.example/ad", link(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

        // play, then the player reports ready: the play is counted under the video's id
        activity.findViewById(R.id.act_mv_notice_details_iv_play).performClick();
        android.widget.VideoView video = first(activity.findViewById(R.id.act_mv_notice_details_jkyvideoplayer), android.widget.VideoView.class);
        // Robolectric never prepares the video by itself, so the prepared listener is fired by
        // hand. This both reports the play and hides the cover.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        server.settle();
        // The count request carries the video's id in its "kw" field.
        assertEquals("v9", field("/v8/search/count", "kw"));
        assertEquals("video_play", field("/v8/search/count", "type"));
        assertEquals(View.GONE, activity.findViewById(R.id.act_mv_notice_details_flay_cover).getVisibility());
    }

    @Test
    public void theSearchBannerShowsOverAnswersAndAWebAddressResultOpensIt() throws Exception {
        server.answer(SEARCH, 200, "{\"type\":1,\"total\":1,\"piece\":\"多喝水\",\"post\":[{\"title\":\"头痛\"}]}", "ok");
        SearchActivity activity = open("头痛");
        // The banner answer is replaced after opening, so the banner shown comes from the next
        // search.
        server.answer(SEARCH + "/soadslist", 200, "{\"adslist\":[{\"img\":\"http://img.example/b.png\",\"button_jump_url\":\"http://m.example/mom\"}]}", "ok");
        TextView input = activity.findViewById(R.id.act_search_et);
        input.setText("头疼");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();
        View banner = activity.findViewById(R.id.layout_search_type1_mother_advertisement);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals("http://m.example/mom", link(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

        // type 4: the web address is opened with the keyword as title; without one, no data
        server.answer(SEARCH, 200, "{\"type\":4,\"url\":\"http://www.example/gov\"}", "ok");
        input.setText("卫健委");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://www.example/gov", link(web));
        assertEquals("卫健委", web.getStringExtra("title"));
        // The input still holds 卫健委 here. Only the empty url makes this search a no-data result.
        server.answer(SEARCH, 200, "{\"type\":4,\"url\":\"\"}", "ok");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals("抱歉\n没有搜索到相关数据", ((TextView) activity.findViewById(R.id.page_tv_hint)).getText().toString());
    }
}
