package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.Navigator;

import org.junit.Before;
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

/** My consultations: the list fragment, the coupon promotion as banner (odd uid) or dialog (even uid), free ask. */
@RunWith(RobolectricTestRunner.class)
public class FreeAskListActivityTest {
    /**
     * Amounts are in fen: quan_money 500 is 5 yuan, appoint_price 1990 is 19.9 yuan.
     */
    private static final String COUPON = "{\"quan\":\"q1\",\"quan_money\":500,\"list\":[{\"doctorid\":\"d1\",\"realname\":\"李医生\","
            + "\"dept_show\":\"儿科\",\"clinic_name\":\"主任\",\"appoint_id\":\"a1\",\"appoint_price\":1990}]}";
    @Rule
    public final ServerRule server = new ServerRule();
    private ZYSApplication app;

    @Before
    public void setUp() {
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uniqueId = "u1";
    }

    /**
     * The coupon answer is registered before the screen starts, since it is fetched on start.
     */
    private FreeAskListActivity open(String uid, String coupon) throws Exception {
        app.userInfo.uid = uid;
        server.answer("api.example/v8/ask/pushaskdoctor", 200, coupon, "ok");
        Navigator.toFreeAskList(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FreeAskListActivity activity = Robolectric.buildActivity(FreeAskListActivity.class, intent).setup().get();
        server.settle();
        return activity;
    }

    @Test
    public void evenUserSeesTheCouponDialogAndOpensADoctor() throws Exception {
        // An even uid shows the coupon as a dialog.
        FreeAskListActivity activity = open("2", COUPON);
        assertEquals("u1", server.last("/v8/ask/pushaskdoctor").fields.get("unique_id"));
        assertEquals("我的咨询", activity.titleText.getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("freeask_list"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("送您5元咨询券", ((TextView) dialog.findViewById(R.id.dialog_free_ask_coupon_money)).getText().toString());
        ((LinearLayout) dialog.findViewById(R.id.dialog_free_ask_coupon_doctors)).getChildAt(0).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(FastAskDocProfileA.class.getName(), profile.getComponent().getClassName());
        assertEquals("d1", profile.getStringExtra("doctor_id"));
        // The doctor profile receives the list price 1990, without the coupon.
        assertEquals(1990, profile.getIntExtra("price", 0));

        // The right title button opens a new free question.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.title_tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FreeAskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oddUserSeesTheBannerWithTheCouponPriceAndNoCouponShowsNothing() throws Exception {
        // An odd uid shows the coupon as a banner instead.
        FreeAskListActivity activity = open("3", COUPON);
        shadowOf(Looper.getMainLooper()).idle();
        // (1990 − 500) / 100 = 14.9, the appointment price after the coupon.
        assertEquals("￥14.9", ((TextView) activity.findViewById(R.id.view_fast_ask_coupon_banner_a_price)).getText().toString());
        activity.findViewById(R.id.layout_free_list_bottom_coupon_close).performClick();
        // Closing removes the banner from the layout, not only hides it.
        assertNull(activity.findViewById(R.id.layout_free_list_bottom_coupon_banner));

        // quan "0" with an empty list shows no banner.
        activity = open("3", "{\"quan\":\"0\",\"list\":[]}");
        assertNull(activity.findViewById(R.id.layout_free_list_bottom_coupon_banner));
    }
}
