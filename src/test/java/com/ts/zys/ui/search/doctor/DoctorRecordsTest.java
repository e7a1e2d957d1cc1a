package com.ts.zys.ui.search.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import server.ServerRule;

/** 医生主页的其他标签：咨询记录（翻页）、咨询记录页、简介页。 */
@RunWith(RobolectricTestRunner.class)
public class DoctorRecordsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Unlike the other DETAIL, this one carries consult_status, which the consult records tab
     * depends on.
     */
    private static final String DETAIL = "{\"lv_id\":\"9\",\"docid\":\"31\",\"name\":\"王医生\","
            + "\"sex\":\"1\",\"hospital_id\":\"4\",\"consult_status\":1,\"tab_flag\":\"1\"}";

    /**
     * Each item's question_id is "q" plus its title: records(3, "头痛", "咳嗽") gives q头痛 and q咳嗽 with
     * one more page to load.
     */
    static String records(int total, String... titles) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"question_id\":\"q").append(titles[i])
                    .append("\",\"title\":\"").append(titles[i]).append("\"}");
        }
        return "{\"total\":" + total + ",\"list\":[" + list + "]}";
    }

    /** DoctorInfoTabActivityTest 的两处反射：让 Robolectric 能启动 ActivityGroup 的标签页 */
    static DoctorInfoTabActivity openTabs(ServerRule server, String detail) throws Exception {
        allowTabs();
        server.answer("api.example/v4/doctor/doctor_detail", 200, detail, "ok");
        Intent start = new Intent().putExtra("doctorId", "9").putExtra("doctorName", "王医生")
                .putExtra("docid", "0").putExtra("from", 1);
        DoctorInfoTabActivity tab = Robolectric.buildActivity(DoctorInfoTabActivity.class, start)
                .setup().get();
        server.settle();
        return tab;
    }

    public static void allowTabs() {
        // ActivityGroup child starts read the system context, which is otherwise unset under
        // Robolectric.
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
                RuntimeEnvironment.getApplication().getBaseContext());
        // The original binder is captured before the swap, so forwarded calls reach it and not the
        // proxy itself.
        final Object packageManager = ActivityThread.getPackageManager();
        // The proxy returns null for getSdkSandboxPackageName and forwards every other call
        // unchanged.
        ReflectionHelpers.setField(RuntimeEnvironment.getApplication().getPackageManager(), "mPM", Proxy.newProxyInstance(
                DoctorRecordsTest.class.getClassLoader(), new Class<?>[] {IPackageManager.class},
                (proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName") ? null
                        : method.invoke(packageManager, args)));
    }

    @Test
    public void consultRecordsTabPagesAndOpensAQuestion() throws Exception {
        DoctorInfoTabActivity tab = openTabs(server, DETAIL);
        server.answer("api.health.example/v3/doctor/doctor_record_list", 200, records(3, "头痛", "咳嗽"), "ok");
        DoctorInfoTabActivity.consultRecordsTab.performClick();
        server.settle();
        DoctorConsultRecordsActivity records = (DoctorConsultRecordsActivity)
                tab.getLocalActivityManager().getActivity("DoctorConsultRecordsActivity");
        assertEquals("9", server.last("/v3/doctor/doctor_record_list").fields.get("lv_id"));
        assertEquals("1", server.last("/v3/doctor/doctor_record_list").fields.get("page"));
        ListView list = records.findViewById(R.id.subjectList);
        // Two records, plus the two non-item rows.
        assertEquals(2, list.getAdapter().getCount() - 2);

        // 第一条记录（列表头之后）打开它的问题
        list.performItemClick(null, 1, 0);
        Intent question = shadowOf(records).getNextStartedActivity();
        // Position 1 is the first record; its question_id and the doctor's lv_id go along as
        // extras.
        assertEquals("com.ts.zys.ui.ask.QuestionInforActivity", question.getComponent().getClassName());
        assertEquals("q头痛", question.getStringExtra("questionId"));
        assertEquals("9", question.getStringExtra("userId"));

        // 还有一条：翻到第 2 页；全部加载后不再请求
        server.answer("api.health.example/v3/doctor/doctor_record_list", 200, records(3, "发烧"), "ok");
        records.onScroll(list, 0, 4, 4);
        records.onScrollStateChanged(list, 0);
        server.settle();
        assertEquals("2", server.last("/v3/doctor/doctor_record_list").fields.get("page"));
        assertEquals(3, list.getAdapter().getCount() - 2);
        // Once the total of 3 is reached, going idle again sends nothing; last() would show page 3
        // otherwise.
        records.onScrollStateChanged(list, 0);
        server.settle();
        assertEquals("2", server.last("/v3/doctor/doctor_record_list").fields.get("page"));
    }

    @Test
    public void askRecordRetriesTheSamePageAfterAFailure() throws Exception {
        // A total of 40 with count=30 per page leaves a second page.
        server.answer("api.example/v3/doctor/doctor_record_list", 200, records(40, "头痛"), "ok");
        DoctorAskRecordActivity ask = Robolectric.buildActivity(DoctorAskRecordActivity.class,
                new Intent().putExtra("lv_id", "9")).setup().get();
        server.settle();
        // Parameter order is fixed, so the query string is compared whole.
        assertEquals("lv_id=9&page=1&count=30&substr=500", server.last("/v3/doctor/doctor_record_list").query);

        server.answer("api.example/v3/doctor/doctor_record_list", "oops");
        ListView list = ask.findViewById(R.id.lv_record);
        ask.onScroll(list, 0, 3, 3);
        ask.onScrollStateChanged(list, 0);
        server.settle();
        // After a failure the footer becomes a retry button instead of loading further.
        assertEquals("网络错误，点击重试", ((TextView) ask.findViewById(R.id.loading_footer_listview_id)).getText().toString());
        server.answer("api.example/v3/doctor/doctor_record_list", 200, records(40, "咳嗽"), "ok");
        // The retry asks for page 2 again; the failed page didn't advance the counter.
        ask.listView.vgLoading.performClick();
        server.settle();
        assertEquals("lv_id=9&page=2&count=30&substr=500", server.last("/v3/doctor/doctor_record_list").query);
        assertEquals(2, list.getAdapter().getCount() - 2);
    }

    @Test
    public void briefShowsNoneForAMissingText() throws Exception {
        DoctorBriefActivity brief = Robolectric.buildActivity(DoctorBriefActivity.class,
                new Intent().putExtra("goodAt", "感冒")).setup().get();
        assertEquals("感冒", ((TextView) brief.findViewById(R.id.tvgoodat_txt)).getText().toString());
        // With no intro extra, the intro shows "暂无。" instead of staying empty.
        assertEquals("暂无。", ((TextView) brief.findViewById(R.id.ttvinfo_txt)).getText().toString());
    }
}
