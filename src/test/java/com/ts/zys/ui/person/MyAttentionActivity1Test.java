package com.ts.zys.ui.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** The second favourites screen: three lists; deleting a favourite sends its id and reloads. */
@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivity1Test {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * populateItems lays out the adapter rows, so getCount and getChildAt reflect the loaded data.
     */
    private static ListView list(Fragment page) {
        ListView list = page.getView().findViewById(R.id.collect_list);
        shadowOf(list).populateItems();
        return list;
    }

    private static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFavouritesAndDeletesADiseaseById() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        server.answer("app-api.example/v6/center/my_collect", 200,
                "{\"question\":[{\"id\":5,\"title\":\"头痛怎么办\"}],\"drug\":[{\"id\":\"d9\",\"name\":\"阿司匹林\"}],"
                        + "\"disease\":[{\"id\":\"12\",\"name\":\"感冒\"}]}", "ok");
        MyAttentionActivity1 activity = Robolectric.buildActivity(MyAttentionActivity1.class).setup().get();
        server.settle();
        assertEquals("77", server.last("/v6/center/my_collect").fields.get("uid"));
        // One page each for question, drug and disease. Index 2 is the disease page, as the
        // collect_disease request below shows.
        assertEquals(3, activity.fragments.size());
        assertEquals(1, list(activity.fragments.get(0)).getCount());
        assertEquals(1, list(activity.fragments.get(1)).getCount());

        Fragment diseases = activity.fragments.get(2);
        // Deleting with nothing selected only shows a toast.
        click(diseases, R.id.collect_delete);
        assertEquals("请选择您要删除的条目", ShadowToast.getTextOfLatestToast());

        // Both answers are queued before the click: the delete is followed by a reload, and the
        // reload's empty lists give 0 rows.
        server.answer("app-api.example/v6/center/collect_disease", 200, "{}", "ok");
        server.answer("app-api.example/v6/center/my_collect", 200, "{\"question\":[],\"drug\":[],\"disease\":[]}", "ok");
        click(diseases, R.id.collect_edit);
        ListView list = list(diseases);
        // In edit mode, tapping the only row selects disease id "12".
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(diseases, R.id.collect_delete);
        server.settle();
        assertEquals("12", server.last("/v6/center/collect_disease").fields.get("id"));
        // The delete request sends act "out" with the favourite's id.
        assertEquals("out", server.last("/v6/center/collect_disease").fields.get("act"));
        assertEquals(0, list(diseases).getCount());
    }
}
