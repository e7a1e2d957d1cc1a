package com.ts.zys.ui.mother;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Post search: the query's fields, then the rows (recommended doctor first), then the next page appended. */
@RunWith(RobolectricTestRunner.class)
public class MotherSearchActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void searchSendsKeywordAndShowsRows() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        server.answer("api.example/v8/abaoma/sosolist", 200, "{\"index_tuijian\":{\"id\":\"d1\",\"title\":\"王医生\"},"
                + "\"index_wzinfo\":{\"indexCount\":3,\"indexList\":[{\"id\":\"t1\",\"title\":\"辅食\"},{\"id\":\"t2\",\"title\":\"辅食加盐\"}]}}", "");
        Navigator.toMotherSearch(app);
        Intent sent = shadowOf(app).getNextStartedActivity();
        MotherSearchActivity activity = Robolectric.buildActivity(MotherSearchActivity.class, sent).setup().get();

        EditText et = activity.findViewById(R.id.layout_mother_search_et);
        // The text is set with the watcher suppressed, so only the search action acts on it.
        activity.suppressTextWatch = true;
        et.setText("辅食");
        activity.suppressTextWatch = false;
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();

        assertEquals("辅食", server.last("/v8/abaoma/sosolist").fields.get("kw"));
        // A search always starts at page 1, ten rows at a time.
        assertEquals("1", server.last("/v8/abaoma/sosolist").fields.get("page"));
        assertEquals("10", server.last("/v8/abaoma/sosolist").fields.get("pagesize"));
        RecyclerView rv = activity.findViewById(R.id.act_mother_search_result_rv);
        // The recommended doctor row plus the two posts: 1 + 2 = 3.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("辅食", activity.historyList.get(0));

        // indexCount stays 3. The single row on page 2 is appended: 3 + 1 = 4.
        server.answer("api.example/v8/abaoma/sosolist", 200,
                "{\"index_wzinfo\":{\"indexCount\":3,\"indexList\":[{\"id\":\"t3\",\"title\":\"辅食过敏\"}]}}", "");
        // Calls the activity's static load-more entry directly instead of scrolling the list.
        MotherSearchActivity.loadMore(activity);
        server.settle();
        assertEquals("2", server.last("/v8/abaoma/sosolist").fields.get("page"));
        assertEquals(4, rv.getAdapter().getItemCount());
    }
}
