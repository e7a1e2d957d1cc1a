package com.ts.zys.ui.lecturevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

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

/** Lecture home: banner, categories and a category's lectures from the server; a lecture opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class LectureVoiceIndexActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void listsFromTheServerAndALectureOpensItsDetail() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        // uid "7" and uniqueId "u7" differ, so the query check below shows that the class list
        // sends the unique id as uid.
        app.loggedIn = true;
        app.userInfo.uid = "7";
        app.userInfo.uniqueId = "u7";
        server.answer("www.parenting-app.example/api/curricu/class_list", 200,
                "{\"swiper\":[{\"title\":\"新课\",\"img_url\":\"https://img.example/b.png\",\"link\":\"https://h5.example/b\"}],"
                        + "\"data\":[{\"id\":\"c1\",\"name\":\"新生儿\"},{\"id\":\"c2\",\"name\":\"辅食\"}]}", "");
        // The per-category lectures come from a different host than the class list.
        server.answer("www.clinic-app.example/api/curricu/index", 200,
                "{\"list\":[{\"id\":\"L5\",\"title\":\"黄疸护理\"}]}", "");
        Navigator.toLectureHomeActivity(app);
        Intent sent = shadowOf(app).getNextStartedActivity();
        LectureVoiceIndexActivity activity = Robolectric.buildActivity(LectureVoiceIndexActivity.class, sent).setup().get();
        server.settle();
        assertTrue(server.last("/api/curricu/class_list").query.contains("uid=u7"));
        ViewPager pager = activity.findViewById(R.id.act_lecture_index_viewpager);
        // One page per category in "data", titled from its "name".
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("辅食", pager.getAdapter().getPageTitle(1).toString());
        // A second settle is needed because the first category's request only goes out after the
        // pager exists.
        server.settle();
        // The first category, c1, loads page 1 as soon as the tabs appear.
        assertTrue(server.requests().stream().anyMatch(r -> r.query != null && r.query.contains("pid=c1&page=1")));

        // listFragments[0] is the page of the first category, c1.
        ListView list = activity.listFragments[0].getView().findViewById(R.id.view_listview_pull2refresh);
        // row 0 is the list's header
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LectureDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L5", detail.getStringExtra("id"));
        assertEquals("黄疸护理", detail.getStringExtra("title"));
    }

    @Test
    public void anEmptyCategoryListShowsNoTabs() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        server.answer("www.parenting-app.example/api/curricu/class_list", 200, "{\"swiper\":[],\"data\":[]}", "");
        // Built without the Navigator's intent: empty swiper and data must give zero tabs, not a
        // crash.
        LectureVoiceIndexActivity activity = Robolectric.buildActivity(LectureVoiceIndexActivity.class).setup().get();
        server.settle();
        ViewPager pager = activity.findViewById(R.id.act_lecture_index_viewpager);
        assertEquals(0, pager.getAdapter().getCount());
    }
}
