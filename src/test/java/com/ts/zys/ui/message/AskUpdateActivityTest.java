package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** Buying an upgrade: tiers from the server, picking one, the order; unpaid keeps the screen open. */
@RunWith(RobolectricTestRunner.class)
public class AskUpdateActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void listsTiersAndOrdersThePickedOneUnpaid() throws Exception {
        server.answer("api.example/v8/im/ask_type", 200, "[{\"clinic\":\"主治\",\"clinicid\":\"1\",\"price\":\"9\"},"
                + "{\"clinic\":\"主任\",\"clinicid\":\"2\",\"price\":\"19\"}]", "ok");
        server.answer("api.example/v8/im/ask_createorder", 200, "{\"prepay_id\":\"wx1\",\"add_time\":\"100\"}", "ok");
        // Opened with a plain intent with no extras; the tiers come from the server alone.
        AskUpdateActivity activity = Robolectric.buildActivity(AskUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AskUpdateActivity.class)).setup().get();
        server.settle();
        ListView list = activity.findViewById(R.id.act_ask_update_listview);
        TextView pay = activity.findViewById(R.id.act_ask_update_tv_pay);
        assertEquals(2, list.getAdapter().getCount());
        // The first tier is selected on load, so the button shows its price, 9.
        assertEquals("支付9元", pay.getText().toString());

        // Picking the second tier relabels the button with 19, and 19 is then the price ordered.
        list.performItemClick(null, 1, 1);
        assertEquals("支付19元", pay.getText().toString());
        // Each click is a second apart so the click guard takes both the pay button and the dialog
        // choice.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pay.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_select_layout_wechat).performClick();
        server.settle();
        assertEquals("19", server.last("/v8/im/ask_createorder").fields.get("price"));
        assertEquals("wzf", server.last("/v8/im/ask_createorder").fields.get("pay_type"));

        // the WeChat stand-in answers unpaid: the screen stays without a result
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Unpaid means neither a result nor a finish.
        assertFalse(activity.isFinishing());
    }
}
