package com.ts.zys.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** Pick a province and a city from the local tables. */
@RunWith(RobolectricTestRunner.class)
public class AreaListActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void picksACityOrKeepsTheCurrentOne() {
        // The saved CityName is what the next launch shows as the current area.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("CityName", "杭州");
        AreaListActivity activity = Robolectric.buildActivity(AreaListActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.result);
        // The local table holds five provinces; index 2 is 广东 with two cities.
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertEquals("广东", list.getExpandableListAdapter().getGroup(2) instanceof com.ts.zys.bean.ProvinceBean
                ? ((com.ts.zys.bean.ProvinceBean) list.getExpandableListAdapter().getGroup(2)).getName() : null);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(2));

        list.expandGroup(2);
        // A child has a flat position only while its group is expanded, so expandGroup must come
        // first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
        list.performItemClick(list.getAdapter().getView(flat, null, list), flat, 0);
        // cities of a province come out in reverse table order: 深圳 (302) before 广州 (301)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("302", shadowOf(activity).getResultIntent().getStringExtra("areaId"));
        assertEquals("深圳", shadowOf(activity).getResultIntent().getStringExtra("area"));

        AreaListActivity again = Robolectric.buildActivity(AreaListActivity.class).setup().get();
        TextView current = again.findViewById(R.id.areaText);
        assertEquals("杭州", current.getText().toString());
        // The clock is moved a second ahead so that a time-based repeat-click guard lets the click
        // through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        current.performClick();
        // Keeping the current city answers with result code 1, not RESULT_OK (-1), and still
        // finishes.
        assertEquals(1, shadowOf(again).getResultCode());
        assertEquals(true, again.isFinishing());
    }
}
