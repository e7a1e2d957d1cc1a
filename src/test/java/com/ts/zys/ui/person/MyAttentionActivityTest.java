package com.ts.zys.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** Favourites: the list, and deleting the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void listsFavouritesAndDeletesTheSelectedOnes() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        server.answer("app-api.example/v7/index/collect_list", 200,
                "{\"total\":2,\"list\":[{\"id\":11,\"title\":\"感冒\",\"url\":\"http://m.example/11\"},"
                        + "{\"id\":12,\"title\":\"发烧\",\"url\":\"http://m.example/12\"}]}", "ok");
        MyAttentionActivity activity = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        server.settle();
        assertEquals("77", server.last("/v7/index/collect_list").fields.get("uid"));
        // The first load asks for page 1.
        assertEquals("1", server.last("/v7/index/collect_list").fields.get("page"));
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        // all loaded: the footer says so, its spinner (not its text) hidden
        TextView footerText = activity.listView.findViewById(R.id.loadMoreText);
        // total 2 with 2 rows loaded means nothing is left to load.
        assertEquals("已是最后", footerText.getText().toString());
        assertEquals(View.GONE, ((ProgressBar) activity.listView.findViewById(R.id.loadMoreProgress)).getVisibility());

        // A long press enters edit mode. Position 1 maps to 感冒 (id 11), as the delete request
        // below shows.
        activity.onItemLongClick(activity.listView, null, 1, 0);
        shadowOf(activity.listView).performItemClick(1);
        shadowOf(activity.listView).performItemClick(1); // ticked and unticked: nothing to delete
        // The clock moves on a second before each toolbar click, as press does in AppLockTest.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.top_delete).performClick();
        assertEquals("请选择您要删除的条目", ShadowToast.getTextOfLatestToast());
        // With no ticked rows, no delete request is sent.
        assertNull(server.last("/v7/index/collect_del"));
        shadowOf(activity.listView).performItemClick(1); // ticks 感冒
        server.answer("app-api.example/v7/index/collect_del", 200, "null", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.top_delete).performClick();
        server.settle();
        // Only the ticked row's id is sent.
        assertEquals("11", server.last("/v7/index/collect_del").fields.get("ids"));

        // No reload is answered, so 12 is the only row still listed after deleting 11.
        activity.onItemLongClick(activity.listView, null, 1, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.top_edit).performClick(); // 全选
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.top_delete).performClick();
        server.settle();
        // Select all now covers only 12, and emptying the list hides both the list and the bottom
        // bar.
        assertEquals("12", server.last("/v7/index/collect_del").fields.get("ids"));
        assertEquals(View.GONE, activity.listView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
    }
}
