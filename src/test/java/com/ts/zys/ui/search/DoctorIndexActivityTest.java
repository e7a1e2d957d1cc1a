package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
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
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.ask.CommonAskDoctorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** A family doctor's page: details, hire (plan, phone, payment), call and ask once hired. */
@RunWith(RobolectricTestRunner.class)
public class DoctorIndexActivityTest {
    /**
     * Answers are queued under host plus path, while server.last looks requests up by path alone.
     */
    private static final String DETAIL = "api.family.example/v5/family/detail";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * week_price 29000 is shown as ￥29. is_pay 0 shows the hire button with that price, and is_pay
     * 1 shows 已聘请.
     */
    private static String doctor(int hired) {
        return "{\"lv_id\":\"lv9\",\"name\":\"李医生\",\"title\":\"主任医师\",\"hospital_name\":\"人民医院\","
                + "\"good_rate\":\"90%\",\"goodat\":\"头痛\",\"phone\":\"01012345678\",\"week_price\":29000,"
                + "\"month_price\":99000,\"is_back\":1,\"is_pay\":" + hired + "}";
    }

    /**
     * docid selects the doctor for the detail request. buy_path 2_1 is the prefix that later
     * reaches the pay page.
     */
    private static DoctorIndexActivity open() throws Exception {
        return Robolectric.buildActivity(DoctorIndexActivity.class,
                new Intent().putExtra("docid", "d9").putExtra("buy_path", "2_1")).setup().get();
    }

    private static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /**
     * The clock is stepped one second before every tap so that taps never come in quick
     * succession.
     */
    private static void tap(android.view.View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    @Test
    public void hiringPicksPlanAndPhoneThenPaysAndRefreshes() throws Exception {
        server.answer(DETAIL, 200, doctor(0), "ok");
        DoctorIndexActivity activity = open();
        server.settle();
        assertEquals("d9", server.last("/v5/family/detail").fields.get("docid"));
        assertEquals("李医生", ((TextView) activity.findViewById(R.id.doctor_name)).getText().toString());
        assertEquals("聘请TA(￥29)", ((TextView) activity.findViewById(R.id.consult)).getText().toString());

        // 未登录：先去登录
        click(activity, R.id.call_layout);
        // While logged out, calling opens login instead of dialing.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        // Login is set only on the application object. The page already open picks it up on the
        // next click.
        app.loggedIn = true;
        app.userInfo.uid = "77";
        click(activity, R.id.consult);
        Dialog price = ShadowDialog.getLatestDialog();
        assertEquals("￥29", ((TextView) price.findViewById(R.id.price)).getText().toString());
        ((EditText) price.findViewById(R.id.phone)).setText("1380000");
        // Seven digits are rejected with a toast and the dialog stays open, so the same dialog is
        // reused below.
        tap(price.findViewById(R.id.submit));
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());

        // 电话咨询：再选电话服务，然后去支付
        ((EditText) price.findViewById(R.id.phone)).setText("13800000000");
        tap(price.findViewById(R.id.submit));
        // An 11-digit number passes and opens the service choice. service_back leads to
        // service_type 1.
        Dialog service = ShadowDialog.getLatestDialog();
        tap(service.findViewById(R.id.service_back));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDoctorAlipayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("service_type", 0));
        assertEquals("13800000000", pay.getStringExtra("call_phone"));
        // buy_path 2_1 from the opening intent arrives at the pay page as 2_1_1_8.
        assertEquals("2_1_1_8", pay.getStringExtra("buy_path"));
        assertEquals("lv9", ((DoctorInfo2) pay.getSerializableExtra("data")).lvId);

        // 支付页未付款返回：只静默刷新，按服务器的结果显示
        server.answer(DETAIL, 200, doctor(0), "ok");
        // A cancelled pay result triggers a details refresh that now carries the user id. The
        // button text follows is_pay from that answer.
        shadowOf(activity).receiveResult(pay, Activity.RESULT_CANCELED, null);
        server.settle();
        assertEquals("77", server.last("/v5/family/detail").fields.get("userid"));
        assertEquals("聘请TA(￥29)", ((TextView) activity.findViewById(R.id.consult)).getText().toString());
    }

    @Test
    public void aHiredDoctorCanBeCalledAndAsked() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        server.answer(DETAIL, 200, doctor(1), "ok");
        DoctorIndexActivity activity = open();
        server.settle();
        // is_pay 1 replaces the price on the button.
        assertEquals("已聘请", ((TextView) activity.findViewById(R.id.consult)).getText().toString());

        click(activity, R.id.call_layout);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // Once the doctor is hired and the user is logged in, calling dials the phone field
        // directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01012345678", dial.getDataString());

        click(activity, R.id.ask_layout);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonAskDoctorActivity.class.getName(), ask.getComponent().getClassName());
        // The ask page gets from 8 and the docid of the opening intent, not lv_id.
        assertEquals(8, ask.getIntExtra("from", 0));
        assertEquals("d9", ask.getStringExtra("docid"));

        click(activity, R.id.hire);
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchPositionActivity.class.getName(), visit.getComponent().getClassName());
        // On a hired doctor, this button opens SearchPositionActivity with the doctor's lv_id.
        assertEquals("lv9", visit.getStringExtra("lv_id"));
    }

    @Test
    public void anUnknownDoctorShowsTheTip() throws Exception {
        // An empty detail object counts as an unknown doctor.
        server.answer(DETAIL, 200, "{}", "ok");
        DoctorIndexActivity activity = open();
        server.settle();
        TextView tip = activity.findViewById(R.id.doctor_index_tip);
        assertEquals("该医生不存在", tip.getText().toString());
        assertTrue(tip.isShown());
    }
}
