package com.ts.zys.ui.science;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Science articles: one tab per stored category, the asked one selected and each loading its list. */
@RunWith(RobolectricTestRunner.class)
public class ScienceActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The intent is built through Navigator and the started intent is reused, so the extras are
     * exactly what Navigator puts in.
     */
    private ScienceActivity open(String id) {
        Navigator.toScienceActivity(RuntimeEnvironment.getApplication(), id);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ScienceActivity.class, sent).setup().get();
    }

    @Test
    public void categoriesAsTabsWithTheAskedOneSelected() throws Exception {
        // Categories come from the stored science_class JSON, not from the server. Each one
        // becomes a tab in stored order.
        PreferenceStore.make(RuntimeEnvironment.getApplication()).setStringData("science_class",
                "[{\"id\":\"846\",\"name\":\"精选\"},{\"id\":\"847\",\"name\":\"育儿\"}]");
        server.answer("api.example/v8/launch/article", 200, "{\"scienceList\":[{\"title\":\"宝宝发烧怎么办\",\"url\":\"https://z.example/a/2\"}]}", "");
        ScienceActivity activity = open("847");
        server.settle();
        ViewPager pager = activity.findViewById(R.id.act_science_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Asking for 847 selects its index, 1, not the first tab.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("育儿", pager.getAdapter().getPageTitle(1));
        // The selected category's article request carries its id as type.
        assertTrue(server.requests().stream().anyMatch(r -> "/v8/launch/article".equals(r.path) && "847".equals(r.fields.get("type"))));
    }

    @Test
    public void noStoredCategoriesLeavesAnEmptyPager() {
        // With nothing stored under science_class, the pager is built empty, even with a null id.
        ScienceActivity activity = open(null);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.act_science_viewpager)).getAdapter().getCount());
    }
}
