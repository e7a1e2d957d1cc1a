package com.ts.zys.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import server.ServerRule;

/** An order's details with its action button, and my coupons. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsAndCouponsTest {
    /**
     * Each test gets its own ServerRule; an answer set for a path stays in force until it is
     * answered anew for that path.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Runs before every test. The uid "7" goes out as the coupon list's uid field and uniqueId
     * "u7" as the order detail's unique_id. myCouponsNeedLogIn clears loggedIn after this has run.
     */
    @Before
    public void logIn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        app.userInfo.uniqueId = "u7";
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void orderDetailsWithItsButton() throws Exception {
        // order_type "2" with price "19.9" is shown as "极速咨询(19.9元)", and pay_time "0" as "暂未支付".
        // buttonarr has one entry, so the bottom layout gets exactly one button.
        server.answer("api.clinic.example/v8/ask/order_detail", 200, "{\"type\":\"3\",\"order_type\":\"2\",\"price\":\"19.9\","
                + "\"payment_price\":\"19.9\",\"pay_time\":\"0\",\"pay_type_name\":\"微信\",\"show_status_name\":\"进行中\",\"content\":\"咳嗽\","
                + "\"doc_info\":{\"doc_name\":\"王医生\",\"dept_show\":\"内科\",\"clinic_name\":\"呼吸科\"},"
                + "\"buttonarr\":[{\"title\":\"继续咨询\",\"action\":\"https://api.clinic.example/kuaiwen/order/go\"}]}", "");
        com.ts.zys.manager.MenuManager.INSTANCE.updateMenu(null); // no menu yet, as on the first run
        // Navigator only starts an intent. Building the activity from that intent carries the
        // extras "A1" and "3" as the app would pass them.
        Navigator.toInterrogationOrderDetails(RuntimeEnvironment.getApplication(), "A1", "3");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InterrogationOrderDetailsActivity activity = Robolectric.buildActivity(InterrogationOrderDetailsActivity.class, sent).setup().get();
        // Requests are sent during setup, so they are settled before their fields are read.
        server.settle();
        assertEquals("A1", server.last("/v8/ask/order_detail").fields.get("oid"));
        assertEquals("u7", server.last("/v8/ask/order_detail").fields.get("unique_id"));
        assertEquals("极速咨询(19.9元)", text(activity, R.id.act_interrogation_order_details_tvOrderType));
        assertEquals("A1", text(activity, R.id.act_interrogation_order_details_tvOrderNumer));
        assertEquals("暂未支付", text(activity, R.id.act_interrogation_order_details_tvPayTime));
        assertEquals("咳嗽", text(activity, R.id.act_interrogation_order_details_tvPatientDescription));

        // Answered before the click: the button requests its action URL, and a "fail" status shows
        // msg as a toast.
        server.answer("api.clinic.example/kuaiwen/order/go", 200, "{\"status\":\"fail\",\"msg\":\"订单已结束\"}", "");
        ViewGroup buttons = activity.findViewById(R.id.act_interrogation_order_details_bottom_layout);
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        server.settle();
        assertTrue(server.last("/kuaiwen/order/go") != null);
        assertEquals("订单已结束", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoOrderWithoutADoctorYetSaysSoOnContact() throws Exception {
        // Type "4" reads hlwyy/order/info rather than order_detail. The answer has no doc_info, so
        // contacting the doctor only toasts.
        server.answer("api.clinic.example/hlwyy/order/info", 200, "{\"status\":\"normal\",\"price\":\"39\",\"amount\":\"39\","
                + "\"pay_time\":\"0\",\"pay_type\":\"none\",\"show_status_name\":\"待接诊\"}", "");
        Navigator.toInterrogationOrderDetails(RuntimeEnvironment.getApplication(), "V1", "4");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InterrogationOrderDetailsActivity activity = Robolectric.buildActivity(InterrogationOrderDetailsActivity.class, sent).setup().get();
        server.settle();
        activity.findViewById(R.id.act_interrogation_order_details_tvContactDoctor).performClick();
        assertEquals("暂未分配接诊医生", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCouponsList() throws Exception {
        // Both requests go out at startup and must be answered before the build. Row 0 of the list
        // is the ad, row 1 the coupon.
        server.answer("api.example/v9/ad/appads", 200, "{\"adslist\":[{\"name\":\"领券\",\"img\":\"https://img.example/a.png\",\"url\":\"https://web.example/a\"}]}", "");
        server.answer("api.example/kuaiwen/coupon/mine", 200, "{\"list\":[{\"id\":\"c1\",\"name\":\"问诊券\",\"money\":\"5\",\"end_time\":\"2030-01-01\"}]}", "");
        MyCouponListActiviy activity = Robolectric.buildActivity(MyCouponListActiviy.class).setup().get();
        server.settle();
        assertEquals("9", server.last("/v9/ad/appads").fields.get("type"));
        assertEquals("1", server.last("/kuaiwen/coupon/mine").fields.get("page"));
        assertEquals("7", server.last("/kuaiwen/coupon/mine").fields.get("uid"));
        RecyclerView list = activity.findViewById(R.id.act_coupon_list_layout_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount()); // the ad row, then the coupon
        assertEquals(View.GONE, activity.findViewById(R.id.act_coupon_list_tv_empty).getVisibility());
        // The list is never laid out, so a holder is created and bound by hand. money "5" is shown
        // as "5元".
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("5元", ((TextView) row.itemView.findViewById(R.id.adapter_coupon_tv_money)).getText().toString());
    }

    @Test
    public void myCouponsNeedLogIn() {
        ((ZYSApplication) RuntimeEnvironment.getApplication()).loggedIn = false;
        MyCouponListActiviy activity = Robolectric.buildActivity(MyCouponListActiviy.class).setup().get();
        // When logged out, setup finishes the activity before any request is sent.
        assertTrue(activity.isFinishing());
        assertTrue(server.requests().isEmpty());
    }
}
