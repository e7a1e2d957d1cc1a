package com.ts.zys.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.mine.CouponListActiviy;
import com.ts.zys.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.ServerRule;

/** The unified pay screen as toUnitePay opens it: price, coupon pick, order build, paid only when set. */
@RunWith(RobolectricTestRunner.class)
public class PayInfoActiviyTest {
    /**
     * These keys are host plus path. server.last looks requests up by path alone, so the asserts
     * below drop the host.
     */
    private static final String INFO = "api.example/service/order/info";
    private static final String BUILD = "api.example/service/order/build";
    private static final String COUPONS = "api.example/service/coupon/ls";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * A one-slot array lets the lambda passed to toUnitePay record the pay type. It stays null
     * until a paid result reaches the host.
     */
    private final String[] paidWith = {null};
    private Activity host;
    private ShadowActivity.IntentForResult request;

    /**
     * Each test starts logged in with a bound mobile. The order build sends this number as its
     * phone field.
     */
    @Before
    public void logIn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        app.userInfo.uniqueId = "u7";
        app.userInfo.bindMobile = "13800138000";
    }

    @org.junit.After
    public void forgetLastClick() throws Exception {
        // ClickUtils' last click time outlives the test's clock
        java.lang.reflect.Field last = com.ixvivel.libs.tools.ClickUtils.class.getDeclaredField("lastClickTime");
        // lastClickTime is a private static field, so it needs setAccessible, and setLong takes a
        // null receiver.
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * Opens the pay screen the way callers do: toUnitePay starts it for a result from a plain
     * host, and the test rebuilds it from that same intent.
     */
    private PayInfoActiviy open() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.toUnitePay(host, "askreward", "9", "{\"money\":\"5\"}", null, payType -> paidWith[0] = payType);
        request = shadowOf(host).getNextStartedActivityForResult();
        // Clearing the queue means the next started activity read later is the one the pay screen
        // itself launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PayInfoActiviy pay = Robolectric.buildActivity(PayInfoActiviy.class, request.intent).setup().get();
        // Lets the order-info request, and the coupon list when one is due, get their answers
        // before the dialog is read.
        server.settle();
        return pay;
    }

    /**
     * The pay screen's fields live in its dialog, so they are looked up there, not on the
     * activity.
     */
    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the 800 ms click guard
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void paysOnlyWhenThePaymentSucceeds() throws Exception {
        // With no coupon, price and sale are equal. The shown price is sale as a double, so 5
        // becomes "5.0元".
        server.answer(INFO, 200, "{\"title\":\"打赏医生\",\"price\":5,\"sale\":5,\"coupon_total\":0}", "");
        // eds carries the pay parameters as Base64. NO_WRAP keeps a line break out of the JSON
        // string it is embedded in.
        String eds = Base64.encodeToString("{\"appid\":\"wx1\",\"prepayid\":\"p1\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        server.answer(BUILD, 200, "{\"oid\":\"O1\",\"eds\":\"" + eds + "\"}", "");
        PayInfoActiviy pay = open();
        assertEquals("askreward", server.last("/service/order/info").fields.get("service_type"));
        assertEquals("{\"money\":\"5\"}", server.last("/service/order/info").fields.get("restrict"));
        assertEquals("打赏医生", text(R.id.act_payinfo_tv_name));
        assertEquals("5.0元", text(R.id.act_payinfo_tv_payprice));

        // unpaid: WeChat answers cancel, the screen stays and nothing goes back
        tap(R.id.act_payinfo_layout_wechat);
        server.settle();
        // "wzf" is the pay_type the WeChat row sends.
        assertEquals("wzf", server.last("/service/order/build").fields.get("pay_type"));
        assertEquals("13800138000", server.last("/service/order/build").fields.get("phone"));
        answerWeChat();
        assertFalse(pay.isFinishing());

        // Result code 0 makes this second attempt succeed. Only then does the screen finish and
        // return a result.
        WXAPIFactory.setNextResult(0, null);
        tap(R.id.act_payinfo_layout_wechat);
        server.settle();
        answerWeChat();
        assertTrue(pay.isFinishing());
        // Robolectric does not route results back, so the pay screen's result is handed to the
        // host. That is what runs the toUnitePay listener.
        shadowOf(host).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("wzf", paidWith[0]);
    }

    /**
     * Runs the entry activity WeChat would start, then drains the main looper so its answer
     * reaches the pay screen.
     */
    private void answerWeChat() {
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedCouponRepricesTheOrder() throws Exception {
        // coupon_total 1 makes the screen fetch the coupon list for the current price, which is
        // sent as "20.0".
        server.answer(INFO, 200, "{\"title\":\"极速咨询\",\"price\":20,\"sale\":20,\"coupon_total\":1}", "");
        server.answer(COUPONS, 200, "{\"useable\":[{\"id\":\"c1\",\"coupon_id\":\"k1\",\"name\":\"满20减5\",\"money\":\"5\"}],"
                + "\"unuseable\":[{\"id\":\"c2\",\"coupon_id\":\"k2\",\"name\":\"过期券\",\"money\":\"3\"}]}", "");
        PayInfoActiviy pay = open();
        assertEquals("有1个优惠券可用", text(R.id.act_payinfo_tv_coupon));
        assertEquals("20.0", server.last("/service/coupon/ls").fields.get("price"));

        tap(R.id.act_payinfo_layout_coupon);
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        CouponListActiviy list = Robolectric.buildActivity(CouponListActiviy.class, pick.intent).setup().get();
        assertEquals("可用优惠券（1张）", ((TextView) list.findViewById(R.id.act_coupon_list_tv_valid)).getText().toString());
        assertEquals("不可用优惠券（1张）", ((TextView) list.findViewById(R.id.act_coupon_list_tv_invalid)).getText().toString());
        ListView valid = list.findViewById(R.id.act_coupon_list_lv_valid);
        // Clicking the first usable coupon returns it and finishes the list.
        valid.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());

        // Info is re-answered before the pick comes back. The result triggers a new info request
        // with coupon_id, and its sale of 15 is what gets shown.
        server.answer(INFO, 200, "{\"title\":\"极速咨询\",\"price\":20,\"sale\":15,\"coupon_id\":\"c1\",\"coupon_total\":1,\"show_name\":\"满20减5\"}", "");
        shadowOf(pay).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        server.settle();
        assertEquals("c1", server.last("/service/order/info").fields.get("coupon_id"));
        assertEquals("15.0元", text(R.id.act_payinfo_tv_payprice));
        assertEquals("满20减5", text(R.id.act_payinfo_tv_coupon_selected));
    }

    @Test
    public void badPhoneOrLoggedOutSendsNoOrder() throws Exception {
        server.answer(INFO, 200, "{\"title\":\"x\",\"price\":5,\"sale\":5}", "");
        PayInfoActiviy pay = open();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.act_payinfo_et_phone)).setText("123");
        tap(R.id.act_payinfo_layout_alipay);
        server.settle();
        assertNull(server.last("/service/order/build"));

        ((ZYSApplication) pay.getApplication()).loggedIn = false;
        Robolectric.buildActivity(PayInfoActiviy.class, request.intent).setup();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void orderInfoFailureWithoutCouponCloses() throws Exception {
        // A 400 with no coupon chosen closes the screen and dismisses its dialog, rather than
        // leaving it showing.
        server.answer(INFO, 400, null, "服务不存在");
        PayInfoActiviy pay = open();
        assertTrue(pay.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chatPayListenerAsksForLoginThenHearsUnpaid() {
        // The order of the words checks that the login callback fires before the unpaid one.
        final StringBuilder heard = new StringBuilder();
        com.ts.zys.ui.message.UnitePayResultListener listener = new com.ts.zys.ui.message.UnitePayResultListener() {
            public void onPaySuccess(String payChannel) { heard.append("paid "); }
            public void onPayFail(String msg) { heard.append("unpaid "); }
            public void onPayFreeLogin() { heard.append("login "); }
        };
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ((ZYSApplication) host.getApplication()).loggedIn = false;
        // Logged out, toUnitePay starts nothing and calls onPayFreeLogin.
        Navigator.toUnitePay(host, "jszx", "1", "{}", null, listener);
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        ((ZYSApplication) host.getApplication()).loggedIn = true;
        Navigator.toUnitePay(host, "jszx", "1", "{}", null, listener);
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        // A cancelled result reaches the listener as onPayFail.
        shadowOf(host).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("login unpaid ", heard.toString());

        final String[] result = {null};
        // The three-argument listener gets the result code and the order_id extra of the result
        // intent.
        Navigator.toUnitePay(host, "jszx", "1", "{}", null, (code, payType, orderId) -> result[0] = code + " " + orderId);
        sent = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("order_id", "O9"));
        assertEquals(Activity.RESULT_OK + " O9", result[0]);
    }
}
