package com.ts.zys.ui.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.gotodoctor.BMapSearchRouteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ServerRule;

/** 公开问题详情：载入、收藏与取消、分享、拨打医生电话、路线、评价、点开回答里的疾病简介。 */
@RunWith(RobolectricTestRunner.class)
public class QuestionInforActivityTest {
    /**
     * Every endpoint in these tests is answered on this host.
     */
    private static final String HOST = "api.askdoctor.example";

    @Rule
    public final ServerRule server = new ServerRule();

    private QuestionInforActivity open() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        // collect "0" makes the question start uncollected. The phone button dials telephone, and
        // the route gets hospital, lat and lng.
        server.answer(HOST + "/v4/doctor/doctor_record_detail", 200, "{\"qid\":\"31\",\"collect\":\"0\","
                + "\"doctor\":{\"docid\":\"d9\",\"lv_id\":\"0\",\"name\":\"王医生\",\"department\":\"儿科\",\"hospital\":\"协和医院\","
                + "\"count\":\"12\",\"telephone\":\"01088888888\",\"lat\":\"39.9\",\"lng\":\"116.4\",\"ask_status\":{\"enabled\":\"0\"}},"
                + "\"questions\":[{\"title\":\"孩子发烧怎么办\",\"answer\":\"多喝水\",\"disease\":\"感冒\"}]}", "ok");
        QuestionInforActivity activity = Robolectric.buildActivity(QuestionInforActivity.class,
                new Intent().putExtra("questionId", "31").putExtra("type", "1")).setup().get();
        server.settle();
        return activity;
    }

    /** 过了连点保护再点 */
    private static void tap(QuestionInforActivity activity, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static String text(QuestionInforActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aQuestionLoadsAndIsCollectedThenUncollected() throws Exception {
        QuestionInforActivity activity = open();
        assertEquals("31", server.last("/v4/doctor/doctor_record_detail").fields.get("qid"));
        assertEquals("7", server.last("/v4/doctor/doctor_record_detail").fields.get("userid"));
        assertEquals("王医生", text(activity, R.id.tv_user_name));
        assertEquals("(12)", text(activity, R.id.tv_answer_hint));
        assertEquals(1, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());

        server.answer(HOST + "/v3/member/collect_add", 200, "{}", "ok");
        // The first tap needs no clock advance because nothing was clicked before; later taps go
        // through tap().
        activity.findViewById(R.id.tv_collect).performClick();
        server.settle();
        // collect_add posts the first question's title together with the question id.
        assertEquals("孩子发烧怎么办", server.last("/v3/member/collect_add").fields.get("title"));
        assertEquals("31", server.last("/v3/member/collect_add").fields.get("qid"));
        assertEquals("已收藏", text(activity, R.id.tv_collect));

        server.answer(HOST + "/v3/member/collect_delete", 200, "{}", "ok");
        // A second tap on the same view toggles back and calls collect_delete.
        tap(activity, R.id.tv_collect);
        server.settle();
        assertEquals("7", server.last("/v3/member/collect_delete").fields.get("userid"));
        assertEquals("收藏", text(activity, R.id.tv_collect));
    }

    @Test
    public void shareCallRouteAndCommentCarryTheQuestionAndDoctor() throws Exception {
        QuestionInforActivity activity = open();
        activity.findViewById(R.id.tv_share).performClick();
        // Sharing only opens a dialog; nothing is requested.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // 没有 SIM 卡时只提示；有卡时拨号并记下这次通话
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM the tap starts no activity.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tap(activity, R.id.btn_zxing_phone);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        server.answer(HOST + "/common/ztc/call_number", 200, "{}", "ok");
        tap(activity, R.id.btn_zxing_phone);
        server.settle();
        // Dialling uses "tel:" plus the doctor's telephone, and call_number records the doctor id
        // as ztc_uid along with qid.
        assertEquals("tel:01088888888", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("d9", server.last("/common/ztc/call_number").fields.get("ztc_uid"));
        assertEquals("31", server.last("/common/ztc/call_number").fields.get("qid"));

        tap(activity, R.id.btn_zxing_route);
        Intent route = shadowOf(activity).getNextStartedActivity();
        // The route screen gets the hospital name and coordinates as string extras.
        assertEquals(BMapSearchRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("协和医院", route.getStringExtra("hospitalName"));
        assertEquals("39.9", route.getStringExtra("lat"));

        tap(activity, R.id.btn_comment);
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentOnTheDoctorActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("31", comment.getStringExtra("qid"));
        // from goes to the comment page as an int, not a string.
        assertEquals(1, comment.getIntExtra("from", 0));
    }

    @Test
    public void aDiseaseInTheAnswerShowsItsSummary() throws Exception {
        QuestionInforActivity activity = open();
        ListView list = activity.findViewById(R.id.listView);
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The content starts with U+3000, an ideographic space; the summary strips it and appends
        // "[查看更多]".
        server.answer(HOST + "/v3/disease/disease_detail", 200, "{\"id\":\"88\",\"content\":\"\u3000感冒是常见病\"}", "ok");
        row.findViewById(R.id.item_question_disease).performClick();
        server.settle();
        // The disease name from the answer row is posted as name.
        assertEquals("感冒", server.last("/v3/disease/disease_detail").fields.get("name"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("感冒", ((TextView) dialog.findViewById(R.id.askOthersDialogTitleText)).getText().toString());
        assertEquals("感冒是常见病[查看更多]", ((TextView) dialog.findViewById(R.id.askOthersDialogContentText)).getText().toString());
    }
}
