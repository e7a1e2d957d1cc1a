package com.ts.zys.ui.mother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.mother.MessageItem;
import com.ts.zys.ui.Navigator;
import com.ixvivel.jkyrecyclerview.JRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import server.ServerRule;

/** Mother statuses: the list, delete one, add a date (op 1, birth time in seconds). */
@RunWith(RobolectricTestRunner.class)
public class MotherInfoSetStatusActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Runs a second of main-looper time, including posted tasks, before each click.
     */
    private void click(View view) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void deletesAStatusThenAddsADate() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uniqueId = "u1";
        // One status of type 2 with birth_time in seconds; with one status the adapter reports 2
        // items.
        MessageItem girl = new MessageItem();
        girl.setId("s1");
        girl.setType(2);
        girl.setBirth_time("1500000000");
        // The screen reads its statuses from app.messageItems, so the item is added before the
        // screen is opened.
        app.messageItems.add(girl);
        Navigator.toMotherInfoSetStatus(app);
        MotherInfoSetStatusActivity activity = Robolectric.buildActivity(MotherInfoSetStatusActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        JRecyclerView list = activity.findViewById(R.id.act_mother_infosetting_status_recyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals(2, list.getAdapter().getItemCount());

        server.answer("api.example/v8/abaoma/baomaseting", 200, "{}", "");
        // Delete sends op=3 with the status id and removes it from app.messageItems. With none
        // left, the list is hidden.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_mother_status_item_delete));
        server.settle();
        assertTrue(server.last("/v8/abaoma/baomaseting").query.contains("op=3"));
        assertTrue(server.last("/v8/abaoma/baomaseting").query.contains("id=s1"));
        assertEquals(0, app.messageItems.size());
        assertEquals(View.GONE, list.getVisibility());

        // The boy option opens the set screen for a result. Its save sends op=1 with type=1.
        click(activity.findViewById(R.id.act_mother_infosetting_status_tv_boy));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        MotherInfoSetStatusSetActivity set = Robolectric.buildActivity(MotherInfoSetStatusSetActivity.class,
                request.intent).setup().get();
        server.answer("app.example/v8/abaoma/baomaseting", 200,
                "{\"id\":\"s2\",\"type\":1,\"birth_time\":\"1700000000\",\"strshow\":\"1岁\"}", "");
        click(set.findViewById(R.id.act_mother_infosetting_status_set_tv_save));
        server.settle();
        assertTrue(server.last("/v8/abaoma/baomaseting").query.contains("op=1"));
        assertTrue(server.last("/v8/abaoma/baomaseting").query.contains("type=1"));
        // The set screen is built on its own, so its result is handed back by hand. Afterwards the
        // list shows again with the new status s2 first.
        shadowOf(activity).receiveResult(request.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("s2", app.messageItems.get(0).getId());
    }
}
