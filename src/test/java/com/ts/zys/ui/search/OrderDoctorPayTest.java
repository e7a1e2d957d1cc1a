package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.search.DoctorInfo2;
import com.ts.zys.ui.alipay.AlipayForFamilyActivity;
import com.ts.zys.ui.mine.FeedBackActivity;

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

/** Paying for a family doctor: points, Alipay (unpaid stand-in page), phone bill, SMS and card. */
@RunWith(RobolectricTestRunner.class)
public class OrderDoctorPayTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Every pay flow here runs with a logged-in user, and uid 77 is expected back as userid.
     */
    @Before
    public void login() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
    }

    /**
     * Amounts are as the detail page receives them: weekPrice 29000 shows as ￥29.00 and voicePrice
     * 25000 as ￥25.00. healthValue decides whether points can pay.
     */
    private static DoctorInfo2 doctor(int healthValue) {
        DoctorInfo2 d = new DoctorInfo2();
        d.lvId = "lv9";
        d.name = "李医生";
        d.goodRate = "90%";
        d.weekPrice = 29000;
        d.monthPrice = 99000;
        d.voicePrice = 25000;
        d.healthValue = healthValue;
        d.phoneChargeTip = "话费支付说明";
        return d;
    }

    /** As DoctorIndexActivity sends it after the price dialog (video option). */
    private static Intent alipay(DoctorInfo2 d, int serviceType) {
        // buy_path reaches the server as from.
        return new Intent().putExtra("data", d).putExtra("pay_type", 2).putExtra("service_type", serviceType)
                .putExtra("call_phone", "13800000000").putExtra("buy_path", "2_1_8");
    }

    private static void click(Activity a, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
    }

    @Test
    public void pointsPayWhenHealthValueCoversThePrice() throws Exception {
        // A health value of 30000 covers the week price of 29000, so points pay and the server
        // sees pay_type=1.
        server.answer("api.example/v5/family/pay", 200, "{}", "ok");
        OrderDoctorAlipayActivity activity = Robolectric.buildActivity(OrderDoctorAlipayActivity.class,
                alipay(doctor(30000), 1)).setup().get();
        assertEquals("￥29.00", ((TextView) activity.findViewById(R.id.doctor_price)).getText().toString());
        click(activity, R.id.bt_pay_confirm);
        server.settle();
        String query = server.last("/v5/family/pay").query;
        // price_type 1 follows service_type 1, and buy_path 2_1_8 is sent as from.
        assertTrue(query, query.contains("pay_type=1") && query.contains("price_type=1")
                && query.contains("lv_id=lv9") && query.contains("userid=77") && query.contains("from=2_1_8"));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_tv_msg);
        assertEquals("你已经支付成功，现在可以立即咨询该医生", msg.getText().toString());
    }

    @Test
    public void alipayLeftUnpaidNeverReportsPaid() throws Exception {
        // No answer is queued. With no health value, the pay URL is handed to
        // AlipayForFamilyActivity instead of being requested here.
        OrderDoctorAlipayActivity activity = Robolectric.buildActivity(OrderDoctorAlipayActivity.class,
                alipay(doctor(0), 2)).setup().get();
        click(activity, R.id.bt_pay_confirm);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlipayForFamilyActivity.class.getName(), pay.getComponent().getClassName());
        String url = pay.getStringExtra("url");
        // price_type 2 follows service_type 2, just as price_type 1 follows service_type 1 in the
        // points test.
        assertTrue(url, url.startsWith("http://api.example/v5/family/pay?") && url.contains("pay_type=2")
                && url.contains("price_type=2"));

        // 支付页未返回成功：询问是否完成；"遇到问题"去反馈页，回来后也不算已支付
        shadowOf(activity).receiveResult(pay, Activity.RESULT_CANCELED, null);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The prompt's cancel button leads to the feedback page.
        ask.findViewById(R.id.dialog_prompt_btn_cancel).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        shadowOf(activity).receiveResult(feedback, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        // Even after feedback returns OK, the page closes as cancelled and with no result intent,
        // so the caller never sees it as paid.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    /**
     * pay_type 3 opens the charge page. In these tests, charge_type 1 is phone bill, 2 is SMS and
     * 3 is card.
     */
    private static Intent charge(int chargeType) {
        return new Intent().putExtra("data", doctor(0)).putExtra("pay_type", 3).putExtra("service_type", 1)
                .putExtra("charge_type", chargeType).putExtra("call_phone", "13800000000");
    }

    @Test
    public void phoneBillPayPlacesOrderThenConfirmsTheCode() throws Exception {
        server.answer("api.health.example/v5/family/pay", 200, "{\"id\":\"o1\",\"no\":\"n1\"}", "ok");
        server.answer("api.health.example/v5/family/msg_pay", 200, "{}", "ok");
        OrderDoctorChargeActivity activity = Robolectric.buildActivity(OrderDoctorChargeActivity.class,
                charge(1)).setup().get();
        // The charge page shows the voice price, 25000 as ￥25.00, not the week price.
        assertEquals("￥25.00", ((TextView) activity.findViewById(R.id.txt_doctor_price)).getText().toString());
        ((EditText) activity.findViewById(R.id.editCard)).setText("1380000");
        // A seven-digit number sends no request at all.
        click(activity, R.id.btn_start_charge);
        server.settle();
        assertTrue(server.requests().isEmpty());

        ((EditText) activity.findViewById(R.id.editCard)).setText("13900000000");
        click(activity, R.id.btn_start_charge);
        server.settle();
        // The order carries the entered number as pay_mobile, not the call_phone extra.
        assertEquals("3", server.last("/v5/family/pay").fields.get("pay_type"));
        assertEquals("13900000000", server.last("/v5/family/pay").fields.get("pay_mobile"));

        ((EditText) activity.findViewById(R.id.editCode)).setText("4321");
        // The code is confirmed using the id and no from the order answer.
        click(activity, R.id.btn_confirm);
        server.settle();
        assertEquals("o1", server.last("/v5/family/msg_pay").fields.get("id"));
        assertEquals("n1", server.last("/v5/family/msg_pay").fields.get("no"));
        assertEquals("4321", server.last("/v5/family/msg_pay").fields.get("code"));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_tv_title);
        assertEquals("购买成功", title.getText().toString());
        // After the success dialog, the page stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsPayOpensTheMessageAppAndCardPaySendsTheCard() throws Exception {
        server.answer("api.health.example/v5/family/pay_sms", 200,
                "{\"mobile\":\"10086\",\"content\":\"JKY 123\"}", "ok");
        OrderDoctorChargeActivity sms = Robolectric.buildActivity(OrderDoctorChargeActivity.class, charge(2)).setup().get();
        // SMS pay fetches the number and text from the server, then opens the message app with
        // both.
        click(sms, R.id.btn_confirm);
        server.settle();
        Intent open = shadowOf(sms).getNextStartedActivity();
        assertEquals("smsto:10086", open.getDataString());
        assertEquals("JKY 123", open.getStringExtra("sms_body"));

        server.answer("api.health.example/v5/family/pay_card", 200, "{\"msg\":\"充值卡已提交\"}", "ok");
        OrderDoctorChargeActivity card = Robolectric.buildActivity(OrderDoctorChargeActivity.class, charge(3)).setup().get();
        ((EditText) card.findViewById(R.id.editCardAmount)).setText("50");
        ((EditText) card.findViewById(R.id.editCardNo)).setText("123456");
        ((EditText) card.findViewById(R.id.editCardPwd)).setText("654321");
        // Choosing telecom sends card_type 2.
        click(card, R.id.btn_select_telecom);
        click(card, R.id.btn_confirm);
        server.settle();
        assertEquals("2", server.last("/v5/family/pay_card").fields.get("card_type"));
        assertEquals("123456", server.last("/v5/family/pay_card").fields.get("card_no"));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_tv_msg);
        // The server's msg is shown in the prompt as it arrives.
        assertEquals("充值卡已提交", msg.getText().toString());
    }
}
