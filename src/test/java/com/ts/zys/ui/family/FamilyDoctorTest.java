package com.ts.zys.ui.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.family.DoctorInfo;
import com.ts.zys.ui.alipay.AlipayForFamilyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.ServerRule;

/** Family doctors: the list (doctors, then the department's questions) and buying one by SMS pay, health points or Alipay. */
@RunWith(RobolectricTestRunner.class)
public class FamilyDoctorTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * month_price 30000 is displayed as "￥30/月" on the pay page, as asserted in openPay.
     */
    private static final String DOCTOR = "{\"docid\":\"12\",\"lv_id\":\"34\",\"name\":\"王医生\",\"hospital\":\"一院\","
            + "\"department\":\"内科\",\"month_price\":30000,\"msg_pay\":1}";

    @Before
    public void logIn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
    }

    /**
     * Lets a second of main-looper time pass before each click, so clicks in one test are spaced
     * out and posted work has run first.
     */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
    }

    @Test
    public void listShowsDoctorsThenQuestionsAndOpensADoctor() throws Exception {
        server.answer("v4/family/doctor_list", 200, "{\"total\":1,\"list\":[" + DOCTOR + "],"
                + "\"dept_list\":[{\"id\":\"3\",\"name\":\"内科\"}]}", "ok");
        server.answer("v3/ask/question_list", 200, "{\"total\":\"1\",\"problems\":[{\"id\":\"88\",\"title\":\"发烧怎么办\"}]}", "ok");
        FamilyDoctorActivity activity = Robolectric.buildActivity(FamilyDoctorActivity.class).setup().get();
        // Waits for the requests made during setup to be answered before anything is read from the
        // screen.
        server.settle();
        assertEquals("7", server.last("/v4/family/doctor_list").fields.get("userid"));
        assertEquals("1", server.last("/v3/ask/question_list").fields.get("page"));
        ListView list = activity.findViewById(R.id.paged_list_view);
        // One doctor plus one question from question_list gives 2 rows once header and footer
        // views are subtracted.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());

        // The first position after the headers is the doctor row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.search.DoctorIndexActivity", next.getComponent().getClassName());
        assertEquals("34", next.getStringExtra("lv_id"));
        assertEquals("12", next.getStringExtra("docid"));
        assertEquals("2_1", next.getStringExtra("buy_path"));
    }

    /**
     * Opens the pay page for lv_id 34 with the given score as the user's health points. It fills
     * in a phone number and taps consult, so the pay dialog is the latest dialog on return.
     */
    private FamilyPayActivity openPay(String score) throws Exception {
        server.answer("v4/family/doctor_list", 200, "{\"total\":1,\"score\":\"" + score + "\",\"call_num\":\"4001\","
                + "\"verify_tip\":\"短信验证后付款\",\"list\":[" + DOCTOR + "]}", "ok");
        server.answer("v4/family/buy_path", 200, "{}", "ok");
        FamilyPayActivity pay = Robolectric.buildActivity(FamilyPayActivity.class,
                new Intent().putExtra("lv_id", "34")).setup().get();
        server.settle();
        assertEquals("￥30/月", ((TextView) pay.findViewById(R.id.tv_buy_month)).getText().toString());
        ((EditText) pay.findViewById(R.id.et_phone)).setText("13800138000");
        click(pay.findViewById(R.id.consult_button));
        return pay;
    }

    @Test
    public void smsPaySendsTheCodeAfterTheOrder() throws Exception {
        FamilyPayActivity pay = openPay("0");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The answer is registered before the tap, because the tap is what sends the order.
        server.answer("v5/family/pay", 200, "{\"id\":\"501\",\"no\":\"N501\"}", "ok");
        click(dialog.findViewById(R.id.pay_bt));
        server.settle();
        java.util.Map<String, String> order = server.last("/v5/family/pay").fields;
        // In these tests pay_type is 3 for the SMS flow, 1 for health points and 2 in the Alipay
        // URL.
        assertEquals("3", order.get("pay_type"));
        assertEquals("2", order.get("price_type"));
        assertEquals("13800138000", order.get("pay_mobile"));
        // After the order the same dialog asks for the code. The next pay_bt tap sends msg_pay
        // with the order's "no" (N501), not its id.
        assertEquals("请输入验证码: ", ((TextView) dialog.findViewById(R.id.verify_title_tv)).getText().toString());

        ((EditText) dialog.findViewById(R.id.verify_code_edit)).setText("6688");
        server.answer("v5/family/msg_pay", 200, "{}", "ok");
        click(dialog.findViewById(R.id.pay_bt));
        server.settle();
        assertEquals("N501", server.last("/v5/family/msg_pay").fields.get("no"));
        assertEquals("6688", server.last("/v5/family/msg_pay").fields.get("code"));
        assertEquals("购买成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_tv_title))
                .getText().toString());
    }

    @Test
    public void healthPointsPayWhenEnoughElseAlipayStaysUnpaid() throws Exception {
        // A score of 50000 is enough for the 30000 price, so the health-points box is shown and
        // paying with it sends pay_type 1.
        FamilyPayActivity pay = openPay("50000");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Switches the dialog from SMS pay to direct pay.
        click(dialog.findViewById(R.id.direct_pay_tv));
        CheckBox health = dialog.findViewById(R.id.do_use_health);
        assertEquals(View.VISIBLE, health.getVisibility());
        health.setChecked(true);
        server.answer("v5/family/pay", 200, "{}", "ok");
        click(dialog.findViewById(R.id.pay_bt));
        server.settle();
        assertEquals("1", server.last("/v5/family/pay").fields.get("pay_type"));

        // A score of 500 does not cover 30000, so the same taps go to the Alipay page instead of
        // sending an order.
        pay = openPay("500");
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.direct_pay_tv));
        click(dialog.findViewById(R.id.pay_bt));
        Intent alipay = shadowOf(pay).getNextStartedActivity();
        assertEquals(AlipayForFamilyActivity.class.getName(), alipay.getComponent().getClassName());
        assertTrue(alipay.getStringExtra("url"), alipay.getStringExtra("url").contains("pay_type=2"));
        // the pay page answers nothing paid: no refresh, no success
        shadowOf(pay).receiveResult(alipay, android.app.Activity.RESULT_CANCELED, null);
        assertNull(server.last("/v5/family/msg_pay"));
    }

    @Test
    public void aDoctorHandedInWithoutAScoreStillOpensThePayDialog() throws Exception {
        server.answer("v4/family/buy_path", 200, "{}", "ok");
        // The doctor arrives as the "doctorItem" extra and no doctor_list answer is set, so no
        // score is known. The dialog must still open and offer 0 points worth 0 yuan.
        DoctorInfo doctor = new DoctorInfo();
        doctor.lvId = "34";
        doctor.name = "王医生";
        doctor.monthPrice = 30000;
        FamilyPayActivity pay = Robolectric.buildActivity(FamilyPayActivity.class,
                new Intent().putExtra("doctorItem", doctor)).setup().get();
        server.settle();
        ((EditText) pay.findViewById(R.id.et_phone)).setText("13800138000");
        click(pay.findViewById(R.id.consult_button));
        assertEquals("可用0健康值抵用0元", ((CheckBox) ShadowDialog.getLatestDialog()
                .findViewById(R.id.do_use_health)).getText().toString());
    }
}
