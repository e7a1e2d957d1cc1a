package com.ts.zys.ui.search.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import server.ServerRule;

/** 医生主页的礼物、答谢、点评标签，购买记录，实地就诊三页，预约挂号。 */
@RunWith(RobolectricTestRunner.class)
public class DoctorPagesTest {

    /**
     * Each test gets a fresh rule; canned replies and recorded requests don't carry over between
     * tests.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * lv_id "9" is the value the tab pages send as lv_id; the intent's docid "0" never reaches a
     * request.
     */
    private static final String DETAIL = "{\"lv_id\":\"9\",\"docid\":\"31\",\"name\":\"王医生\","
            + "\"sex\":\"1\",\"hospital_id\":\"4\",\"comment_flag\":1,\"tab_flag\":\"1\",\"gift_count\":\"3\","
            + "\"part1\":\"120\",\"part2\":\"006\"}";

    /**
     * Builds a paged reply: list(3, "gift_name", "锦旗", "鲜花") gives
     * {"total":3,"rating":"4","list":[{"gift_name":"锦旗"},{"gift_name":"鲜花"}]}. A total above the
     * item count leaves pages to load, and no values gives an empty list.
     */
    private static String list(int total, String key, String... values) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"").append(key).append("\":\"").append(values[i]).append("\"}");
        }
        return "{\"total\":" + total + ",\"rating\":\"4\",\"list\":[" + list + "]}";
    }

    @Test
    public void giftThankAndCommentTabsLoadTheirPages() throws Exception {
        DoctorInfoTabActivity tab = DoctorRecordsTest.openTabs(server, DETAIL);

        server.answer("api.health.example/v4/doctor/gift_comment_list", 200,
                list(3, "gift_name", "锦旗", "鲜花"), "ok");
        DoctorInfoTabActivity.giftTab.performClick();
        server.settle();
        DoctorGiftActivity gift = (DoctorGiftActivity) tab.getLocalActivityManager().getActivity("DoctorGiftActivity");
        assertEquals("1", server.last("/v4/doctor/gift_comment_list").fields.get("page"));
        ListView gifts = gift.findViewById(R.id.contributors_list);
        // The adapter counts two rows that are not items, with position 0 as a header, so minus 2
        // leaves the item count.
        assertEquals(2, gifts.getAdapter().getCount() - 2);
        // 第一页之后还能翻页（请求标记在请求结束时清掉）
        server.answer("api.health.example/v4/doctor/gift_comment_list", 200, list(3, "gift_name", "感谢信"), "ok");
        // Scrolling with the last of 4 rows in view, then going idle (state 0), is what asks for
        // the next page; onScroll alone sends nothing.
        gift.onScroll(gifts, 0, 4, 4);
        gift.onScrollStateChanged(gifts, 0);
        server.settle();
        assertEquals("2", server.last("/v4/doctor/gift_comment_list").fields.get("page"));
        // 2 from page 1 plus 1 from page 2 reaches the total of 3.
        assertEquals(3, gifts.getAdapter().getCount() - 2);

        // A total of 0 with an empty list is what makes the thank page show its send-first-gift
        // prompt.
        server.answer("api.example/v4/doctor/gift_comment_list", 200, list(0, "gift_name"), "ok");
        // Moving the clock a second keeps this click from being treated as a quick repeat of the
        // last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        DoctorInfoTabActivity.thankIcon.performClick();
        server.settle();
        DoctorThankActivity thank = (DoctorThankActivity) tab.getLocalActivityManager().getActivity("DoctorThankActivity");
        assertEquals("9", server.last("/v4/doctor/gift_comment_list").fields.get("lv_id"));
        assertEquals("暂未收到礼物\n我来送第一份心意礼物",
                ((TextView) thank.findViewById(R.id.thank_send_gift)).getText().toString());

        server.answer("api.example/v3/doctor/comment_list", 200, list(1, "content", "很耐心"), "ok");
        DoctorInfoTabActivity.commentTab.performClick();
        server.settle();
        DoctorPatientsCommentActivity comments = (DoctorPatientsCommentActivity)
                tab.getLocalActivityManager().getActivity("DoctorPatientsCommentActivity");
        assertEquals("1", server.last("/v3/doctor/comment_list").fields.get("page"));
        // The count in the summary comes from the reply's total, not from the list length.
        assertEquals("1份评价，以下言论纯属网友个人意见，并不代表本站立场。",
                ((TextView) comments.findViewById(R.id.tv_summary)).getText().toString());
        ListView commentList = comments.findViewById(R.id.list_view);
        assertEquals("很耐心", ((TextView) commentList.getAdapter().getView(1, null, commentList)
                .findViewById(R.id.record_content)).getText().toString());
    }

    @Test
    public void evaluationTabsLoadTheirCommentsOnFirstSelect() throws Exception {
        // Only the "all" tab loads on setup, with level 0; the others wait until first selected.
        server.answer("api.example/v3/doctor/comment_list", 200, list(1, "content", "很耐心"), "ok");
        DoctorEvaluateActivity evaluate = Robolectric.buildActivity(DoctorEvaluateActivity.class,
                new Intent().putExtra("docid", "31")).setup().get();
        server.settle();
        assertEquals("31", server.last("/v3/doctor/comment_list").fields.get("docid"));
        assertEquals("0", server.last("/v3/doctor/comment_list").fields.get("level"));
        ListView all = evaluate.fragmentAll.getView().findViewById(R.id.list_view);
        assertEquals("很耐心", ((TextView) all.getAdapter().getView(1, null, all)
                .findViewById(R.id.record_content)).getText().toString());

        server.answer("api.example/v3/doctor/comment_list", 200, list(0, "content"), "ok");
        ((android.support.v4.view.ViewPager) evaluate.findViewById(R.id.viewpager)).setCurrentItem(3);
        server.settle();
        assertEquals("3", server.last("/v3/doctor/comment_list").fields.get("level"));
        assertEquals("暂无点评", evaluate.fragmentBad.hintText.getText().toString());
    }

    @Test
    public void buyRecordsRetryTheFailedPage() throws Exception {
        // A total of 11 against one item per page keeps more pages pending.
        server.answer("api.health.example/v5/family/buy_records_doctor", 200, list(11, "service", "包月"), "ok");
        DoctorBuyRecordActivity buy = Robolectric.buildActivity(DoctorBuyRecordActivity.class,
                new Intent().putExtra("docid", "31")).setup().get();
        server.settle();
        assertEquals("31", server.last("/v5/family/buy_records_doctor").fields.get("docid"));
        ListView records = buy.findViewById(R.id.recordList);

        // A reply with no status makes this page load fail.
        server.answer("api.health.example/v5/family/buy_records_doctor", "oops");
        buy.onScroll(records, 0, 3, 3);
        buy.onScrollStateChanged(records, 0);
        server.settle();
        server.answer("api.health.example/v5/family/buy_records_doctor", 200, list(11, "service", "包年"), "ok");
        // An idle state alone, with no new onScroll, retries; page "2" shows the failed page
        // wasn't counted as loaded.
        buy.onScrollStateChanged(records, 0);
        server.settle();
        assertEquals("2", server.last("/v5/family/buy_records_doctor").fields.get("page"));
        assertEquals(2, records.getAdapter().getCount() - 2);
    }

    @Test
    public void onSiteTabsShowHospitalMapAndTimetable() throws Exception {
        server.answer("api.health.example/v3/hospital/hospital_detail", 200, "{\"hid\":\"4\",\"name\":\"一院\","
                + "\"grade\":\"三甲\",\"intro\":\"百年老院\",\"phone\":\"010-1\",\"address\":\"中山路1号\",\"transport\":\"地铁1号线\"}", "ok");
        server.answer("api.example/v4/doctor/doctor_detail", 200, DETAIL, "ok");
        MKAddrInfo found = new MKAddrInfo();
        found.geoPt = new GeoPoint(39900000, 116400000);
        found.strAddr = "示例市中山路1号";
        // Sets the address the map tab's next MKSearch lookup gets back; without it the popup and
        // marker have no point.
        MKSearch.setNextResult(found);
        // Must run before the tab activity is built, or its child activities don't start.
        DoctorRecordsTest.allowTabs();
        DoctorAddressTabActivity tabs = Robolectric.buildActivity(DoctorAddressTabActivity.class, new Intent()
                .putExtra("lv_id", "9").putExtra("hosid", "4").putExtra("hosname", "示例市第一医院")).setup().get();
        server.settle();

        DoctorHospitalInfoActivity info = (DoctorHospitalInfoActivity)
                tabs.getLocalActivityManager().getActivity("DoctorHospitalInfoActivity");
        assertEquals("4", server.last("/v3/hospital/hospital_detail").fields.get("hospital_id"));
        assertEquals("一院", ((TextView) info.findViewById(R.id.hsptl_name)).getText().toString());
        // The page adds the "怎么走：" prefix to the transport field.
        assertEquals("怎么走：地铁1号线", ((TextView) info.findViewById(R.id.traffic_info)).getText().toString());

        DoctorHospitalAddrActivity map = (DoctorHospitalAddrActivity)
                tabs.getLocalActivityManager().getActivity("DoctorHospitalAddrActivity");
        assertEquals("示例市中山路1号", map.addressText.getText().toString());
        assertEquals(View.VISIBLE, map.popupView.getVisibility());
        // GeoPoint keeps degrees times 10^6, so 39900000 is 39.9 degrees.
        assertEquals(39900000, map.items.get(0).latitudeE6);

        DoctorArrangeActivity arrange = (DoctorArrangeActivity)
                tabs.getLocalActivityManager().getActivity("DoctorArrangeActivity");
        // The timetable reads lv_id from the intent and adds parent_from=1, in this order.
        assertEquals("lv_id=9&parent_from=1", server.last("/v4/doctor/doctor_detail").query);
        assertDrawable(arrange, R.id.img_mon_0, R.drawable.association_char_t);
        assertDrawable(arrange, R.id.img_mon_1, R.drawable.association_char_n);
        assertDrawable(arrange, R.id.img_mon_2, R.drawable.association_char_s_hui);
        assertDrawable(arrange, R.id.img_tues_2, R.drawable.association_char_r);
    }

    /**
     * Compares the resource the image's drawable was created from, because drawable objects can't
     * be compared directly.
     */
    private static void assertDrawable(DoctorArrangeActivity arrange, int viewId, int drawableId) {
        ImageView view = arrange.findViewById(viewId);
        assertEquals(drawableId, Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void appointmentChecksTheDateAndBooks() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        // The booking sends the logged-in user's uid as "uis".
        app.loggedIn = true;
        app.userInfo.uid = "7";
        DoctorAppointmentRegisteredActivity booking = Robolectric.buildActivity(DoctorAppointmentRegisteredActivity.class,
                new Intent().putExtra("hospital_name", "一院").putExtra("lv_id", "9").putExtra("ztc_uid", "31"))
                .setup().get();
        assertEquals("一院", ((TextView) booking.findViewById(R.id.tv_hosp)).getText().toString());
        ((EditText) booking.findViewById(R.id.tv_patient_name)).setText("张三");
        ((EditText) booking.findViewById(R.id.et_number)).setText("13800138000");

        // 没选日期：不在未来 5 天内
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // No date has been picked yet, so the check fails, a toast shows and nothing is sent.
        booking.findViewById(R.id.btn_miao).performClick();
        assertEquals("请设置时间在未来5天之内", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());

        Calendar day = Calendar.getInstance();
        // Two days ahead falls inside the 5-day window.
        day.add(Calendar.DAY_OF_MONTH, 2);
        // Calendar.MONTH and onDateSet both count months from 0, so the value passes straight
        // through.
        booking.dateSetListener.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        // Spinner position 1 is sent as order_time_slot "2", one more than the position.
        booking.onItemSelected(booking.periodSpinner, new TextView(booking), 1, 1);
        // The body is the JSON empty string; only the status and message matter here.
        server.answer("api.example/v3/doctor/order_register", 200, "\"\"", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        booking.findViewById(R.id.btn_miao).performClick();
        server.settle();
        assertEquals("张三", server.last("/v3/doctor/order_register").fields.get("sufferer_name"));
        assertEquals("7", server.last("/v3/doctor/order_register").fields.get("uis"));
        assertEquals("31", server.last("/v3/doctor/order_register").fields.get("docid"));
        assertEquals("2", server.last("/v3/doctor/order_register").fields.get("order_time_slot"));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(booking.isFinishing());
    }
}
