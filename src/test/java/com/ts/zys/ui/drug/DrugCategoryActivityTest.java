package com.ts.zys.ui.drug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

/** Drug categories, opened as the web page's to_drug_category link opens them. */
@RunWith(RobolectricTestRunner.class)
public class DrugCategoryActivityTest {
    /**
     * One top category, 西药, with two children; their tids ("1,2" and "3") are the tag ids fetched
     * for each child.
     */
    private static final String TYPES = "[{\"name\":\"西药\",\"children\":["
            + "{\"name\":\"感冒\",\"tids\":\"1,2\"},{\"name\":\"胃药\",\"tids\":\"3\"}]}]";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Opened through Navigator, as the web link does, so the activity receives the same extras;
     * "serverid=7" ends up in the drug list link.
     */
    private DrugCategoryActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.toDrugCategory(caller, "serverid=7");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(DrugCategoryActivity.class, intent).setup().get();
    }

    @Test
    public void categoriesThenTagsThenTheDrugList() throws Exception {
        server.answer("api.example/hlwyy/drug/type", 200, TYPES, "ok");
        server.answer("api.example/hlwyy/drug/tag/infos", 200, "[{\"tid\":\"11\",\"name\":\"感冒药\"}]", "ok");
        DrugCategoryActivity activity = open();
        server.settle();

        assertEquals("3/", server.last("/hlwyy/drug/type").fields.get("path"));
        // The first child is selected on load, so tags for its tids "1,2" are fetched without a
        // click.
        assertEquals("1,2", server.last("/hlwyy/drug/tag/infos").fields.get("idstr"));
        JRecyclerView left = activity.findViewById(R.id.act_drug_category_firstLevel_recyclerView);
        JRecyclerView right = activity.findViewById(R.id.act_drug_category_secondLevel_recyclerView);
        left.measure(480, 800);
        left.layout(0, 0, 480, 800);
        right.measure(480, 800);
        right.layout(0, 0, 480, 800);
        // The left list holds the children of the category, not the top category itself.
        assertEquals(2, left.getChildCount());

        // Clicking the second child fetches tags again with its own tids.
        left.getChildAt(1).performClick();
        server.settle();
        assertEquals("3", server.last("/hlwyy/drug/tag/infos").fields.get("idstr"));

        // The right list gets new data after the click, so it is laid out again before reading
        // rows.
        right.measure(480, 800);
        right.layout(0, 0, 480, 800);
        assertEquals("感冒药", ((TextView) right.getChildAt(0).findViewById(
                R.id.adapter_drug_category_right_tv_name)).getText().toString());
        right.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The drug list link joins the tag id with the serverid query passed when the screen was
        // opened.
        assertTrue(web.getStringExtra("link").endsWith("drug_list?tid=11&serverid=7"));
        assertEquals("感冒药", web.getStringExtra("title"));
    }

    @Test
    public void aFailedLoadSaysSo() throws Exception {
        server.answer("api.example/hlwyy/drug/type", 400, "null", "服务繁忙");
        DrugCategoryActivity activity = open();
        server.settle();

        TextView loading = activity.findViewById(R.id.act_drug_category_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // On failure the loading view stays visible and shows the server's message instead of a
        // list.
        assertEquals("服务繁忙", loading.getText().toString());
    }
}
