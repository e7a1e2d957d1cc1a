package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.advisory.AdvisoryFreeBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** Importing a past question: the list of my questions, one picked and handed back. */
@RunWith(RobolectricTestRunner.class)
public class AskRecordActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void picksAPastQuestion() throws Exception {
        ((ZYSApplication) RuntimeEnvironment.getApplication()).userInfo.uniqueId = "u9";
        server.answer("api.example/v8/ask/myask", 200,
                "{\"list\":[{\"tid\":\"1\",\"title\":\"发烧\"},{\"tid\":\"2\",\"title\":\"咳嗽\"}]}", "ok");
        // visible() attaches the window so the RecyclerView can lay out its rows.
        AskRecordActivity activity = Robolectric.buildActivity(AskRecordActivity.class).setup().visible().get();
        server.settle();
        assertEquals("u9", server.last("/v8/ask/myask").fields.get("unique_id"));
        // The list starts at page 1, requested by unique_id.
        assertEquals("1", server.last("/v8/ask/myask").fields.get("page"));
        RecyclerView list = activity.findViewById(R.id.act_ask_record_rv);
        // Without an explicit measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // Picks the second row, tid "2". The import button hands it back as the "data" extra with
        // RESULT_OK.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Lets the import click pass the click guard after the row click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.act_ask_record_import).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AdvisoryFreeBean picked = (AdvisoryFreeBean) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("2", picked.getTid());
    }
}
