package com.ts.zys.ui.index.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.speech.SpeechRecognizer;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.R;
import com.ts.zys.bean.index.Post;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.voice.VoiceRecognizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Keyword and voice search: the fields sent, the result kinds shown, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static final String SEARCH = "api.search.example/v8/search";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Unlike the helper in the results test, this does not settle, so each test settles after
     * opening.
     */
    private SearchActivity open(String keyword) throws Exception {
        server.answer(SEARCH + "/soadslist", 200, "{\"adslist\":[]}", "ok");
        Navigator.toSearch(RuntimeEnvironment.getApplication(), keyword);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** A field of the last search's query string. */
    private String query(String name) throws Exception {
        // Returns null when the field is absent, and matches the whole "name=" prefix.
        for (String pair : server.last("/v8/search").query.split("&"))
            if (pair.startsWith(name + "="))
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        return null;
    }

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

    @Test
    public void aKeywordSearchSendsItsFieldsAndShowsDrugsThenAnswersByTab() throws Exception {
        server.answer(SEARCH, 200, "{\"type\":2,\"total\":1,\"list\":[{\"title\":\"布洛芬\",\"content\":\"止痛\"}]}", "ok");
        SearchActivity activity = open("头痛");
        server.settle();

        assertEquals("头痛", query("kw"));
        assertEquals("1", query("page"));
        // "is_yuyin" is 1 for a keyword passed in on opening and for a voice search, and 2 for a
        // typed search.
        assertEquals("1", query("is_yuyin"));
        // No user is logged in in this test, and uid is sent as 0.
        assertEquals("0", query("uid"));
        ListView drugs = first(activity.findViewById(R.id.act_search_refresh_view), ListView.class);
        assertEquals("布洛芬", ((Post) drugs.getAdapter().getItem(0)).getTitle());

        // a typed search that the server answers with text and two tabs
        server.answer(SEARCH, 200, "{\"type\":1,\"total\":1,\"piece\":\"多喝水，注意休息\","
                + "\"post\":[{\"title\":\"头痛怎么办\",\"url\":\"http://m.example/p1\"}]}", "ok");
        TextView input = activity.findViewById(R.id.act_search_et);
        input.setText("偏头痛");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("偏头痛", query("kw"));
        assertEquals("2", query("is_yuyin"));
        // A type 1 result hides the list area and shows the text piece above a two-tab pager
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.act_search_refresh_view).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_resutl_1_piece)).getText().toString().startsWith("多喝水"));
        ViewPager pager = activity.findViewById(R.id.layout_search_type1_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("相关问题", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 1 of the pager is the related-questions list fragment.
        SearchAskListFragment questions = (SearchAskListFragment) ((SearchActivity.TabPagerAdapter) pager.getAdapter()).getItem(1);
        android.widget.ListAdapter posts = ((ListView) questions.getScrollableView()).getAdapter();
        if (posts instanceof android.widget.HeaderViewListAdapter)
            posts = ((android.widget.HeaderViewListAdapter) posts).getWrappedAdapter();
        assertEquals("头痛怎么办", ((Post) posts.getItem(0)).getTitle());
    }

    @Test
    public void aSpokenKeywordIsSearchedAsVoice() throws Exception {
        // The recognizer is initialised and audio recording is granted before opening, so the
        // voice button can start listening.
        VoiceRecognizer.Holder.INSTANCE.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server.answer(SEARCH, 200, "{\"type\":2,\"total\":0,\"list\":[]}", "ok");
        SearchActivity activity = open("");
        // The one-second wait keeps the voice click clear of the repeat-click guard. The same wait
        // is used before the clicks and typing below.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.act_search_fl_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SpeechRecognizer.feedResult("发烧"));
        server.settle();
        assertEquals("发烧", query("kw"));
        assertEquals("1", query("is_yuyin"));
        assertEquals("发烧", ((TextView) activity.findViewById(R.id.act_search_et)).getText().toString());
        // A total of 0 shows the no-data hint.
        assertEquals("抱歉\n没有搜索到相关数据", ((TextView) activity.findViewById(R.id.page_tv_hint)).getText().toString());
    }

    @Test
    public void historyIsKeptMovedToTheFrontAndCleared() throws Exception {
        server.answer(SEARCH, 200, "{\"type\":2,\"total\":0,\"list\":[]}", "ok");
        SearchActivity activity = open("头痛");
        server.settle();
        // Adding a keyword already in the history moves it to the front without making a
        // duplicate, and an empty keyword is not stored. The stored JSON lists the newest entry
        // first.
        activity.addSearchHistory("感冒");
        activity.addSearchHistory("头痛");
        activity.addSearchHistory("");
        PreferenceStore prefs = PreferenceStore.make(activity);
        assertEquals("[{\"id\":\"\",\"keyword\":\"头痛\"},{\"id\":\"\",\"keyword\":\"感冒\"}]",
                prefs.getStringData("search_record_list", ""));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Clearing empties the stored string, the adapter and the in-memory list together.
        activity.clearButton.performClick();
        assertEquals("", prefs.getStringData("search_record_list", ""));
        assertEquals(0, activity.tipsAdapter.getCount());
        assertEquals(0, activity.searchRecords.size());
    }

    @Test
    public void typingAsksForSuggestionsAndShowsThem() throws Exception {
        // Suggestions come from their own endpoint, and typing never runs a full search.
        server.answer(SEARCH + "/suggest", 200, "[{\"keyword\":\"头痛\"},{\"keyword\":\"头痛怎么办\"}]", "ok");
        SearchActivity activity = open("");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((TextView) activity.findViewById(R.id.act_search_et)).setText("头");
        server.settle();
        // The suggest request sends "kw" as a field rather than in the query string.
        assertEquals("头", server.last("/v8/search/suggest").fields.get("kw"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The suggestions appear only after the looper idles past a delay.
        assertEquals(2, activity.tipsAdapter.getCount());
        assertTrue(activity.tipsPopup.isShowing());
        assertEquals(null, server.last("/v8/search"));
    }
}
