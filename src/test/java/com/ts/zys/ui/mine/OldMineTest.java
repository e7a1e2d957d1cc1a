package com.ts.zys.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.libs.zxing.CaptureActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** The old "me" screens: my doctors (local and network tabs, add by QR, chat, delete), bookings, nickname and ID card. */
@RunWith(RobolectricTestRunner.class)
public class OldMineTest {
    /**
     * Several tests answer and check this reload of the local doctors list, so its address is kept
     * in one place.
     */
    private static final String LOCAL = "api.app.example/v8/center/my_local_doctor";

    @Rule
    public final ServerRule server = new ServerRule();

    private ZYSApplication app;

    /**
     * Every test runs as a logged-in user with uid "7" and user code "uc7", with a phone bound.
     * Requests below are checked against those values.
     */
    @Before
    public void logIn() {
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        app.userInfo.userCode = "uc7";
        app.userInfo.phoneBound = true;
    }

    /**
     * The clock moves forward a second before each tap, so consecutive taps in one test are never
     * at the same instant.
     */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void myDoctorsListsChatsAndDeletes() throws Exception {
        server.answer(LOCAL, 200, "{\"list\":[{\"uid\":\"11\",\"realname\":\"王医生\",\"clinic\":\"主任医师\",\"hos_name\":\"一院\"},"
                + "{\"uid\":\"12\",\"realname\":\"李医生\",\"clinic\":\"医师\",\"hos_name\":\"二院\"}]}", "ok");
        Activity activity = Robolectric.buildActivity(MyDoctorsFragmentActivity.class).setup().get();
        server.settle();

        // This list request sends the uid in the query string rather than as a form field.
        assertTrue(server.last("/v8/center/my_local_doctor").query.contains("uid=7"));
        assertEquals("我的医生", ((TextView) activity.findViewById(R.id.title_tv_text)).getText().toString());
        ListView list = activity.findViewById(R.id.fragment_local_doctors_lv);
        // The list adapter counts two rows besides the doctors, so doctor counts are always taken
        // as getCount() minus 2.
        assertEquals(2, list.getAdapter().getCount() - 2);
        // Layout gives the ListView real dimensions so item clicks and long-clicks at fixed
        // positions reach rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        // 点一位医生：与 "doc"+uid 单聊
        list.performItemClick(null, 1, 1);
        // Position 1 is the first doctor, since position 0 is one of the two extra rows. The chat
        // account is "doc" plus that doctor's uid, so uid 11 gives "doc11".
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.message.ImChatActivity", chat.getComponent().getClassName());
        assertEquals("doc11", chat.getStringExtra("account"));
        assertEquals("王医生", chat.getStringExtra("title"));

        // 长按第二位，确认删除
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        // The delete answer is registered after the long-press but before confirming. The request
        // only goes out on confirmation.
        server.answer("api.app.example/v8/center/local_doctor_del", 200, "{}", "ok");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok));
        server.settle();
        // Position 2 was the second doctor, so the delete carries his uid 12 as doc_id.
        assertTrue(server.last("/v8/center/local_doctor_del").query.contains("doc_id=12"));
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedDoctorCodeAddsTheDoctorAndReloadsTheList() throws Exception {
        server.answer(LOCAL, 200, "{\"list\":[]}", "ok");
        MyDoctorsFragmentActivity doctors = Robolectric.buildActivity(MyDoctorsFragmentActivity.class).setup().get();
        server.settle();
        ListView list = doctors.findViewById(R.id.fragment_local_doctors_lv);
        assertEquals(0, list.getAdapter().getCount() - 2);

        click(doctors.findViewById(R.id.title_iv_right));
        Intent scan = shadowOf(doctors).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A result that looks like a doctor link leads to the add screen. From "…/d-55" the code
        // id sent below is "55".
        shadowOf(doctors).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "http://doctor.example/d-55"));
        Intent add = shadowOf(doctors).getNextStartedActivity();
        assertEquals(AddDoctorsActivity.class.getName(), add.getComponent().getClassName());

        server.answer("api.app.example/v8/center/get_local_doctor", 200, "{\"type\":\"1\",\"docinfo\":{\"uid\":\"55\","
                + "\"realname\":\"张医生\",\"clinic\":\"主治医师\",\"hos_name\":\"三院\",\"dept_show\":\"内科\",\"face\":\"\"}}", "ok");
        AddDoctorsActivity addActivity = Robolectric.buildActivity(AddDoctorsActivity.class, add).setup().get();
        server.settle();
        assertEquals("55", server.last("/v8/center/get_local_doctor").fields.get("code_id"));
        assertEquals("张医生", ((TextView) addActivity.findViewById(R.id.act_add_my_doctors_name)).getText().toString());

        server.answer("api.app.example/v8/center/local_doctor_add", 200, "{}", "ok");
        click(addActivity.findViewById(R.id.act_add_my_doctors_tv_comfirm));
        server.settle();
        assertEquals("55", server.last("/v8/center/local_doctor_add").fields.get("doc_id"));
        assertEquals("uc7", server.last("/v8/center/local_doctor_add").fields.get("user_code"));
        // The add screen reports OK to the doctors screen. That return is what triggers the
        // reload.
        assertEquals(Activity.RESULT_OK, shadowOf(addActivity).getResultCode());
        assertTrue(addActivity.isFinishing());

        returnFromAdding(doctors, add);
    }

    /** The add screen returns OK: a second later the local doctors load again and show the new one. */
    private void returnFromAdding(Activity doctors, Intent add) throws Exception {
        // The reload answer is set before the result arrives, so the delayed request finds it.
        server.answer(LOCAL, 200, "{\"list\":[{\"uid\":\"55\",\"realname\":\"张医生\",\"clinic\":\"主治医师\",\"hos_name\":\"三院\"}]}", "ok");
        shadowOf(doctors).receiveResult(add, Activity.RESULT_OK, null);
        // The list reloads only a second after the OK result, so the main looper is run one second
        // forward before settling.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        server.settle();
        ListView list = doctors.findViewById(R.id.fragment_local_doctors_lv);
        assertEquals(1, list.getAdapter().getCount() - 2);
    }

    @Test
    public void aReplyWithoutTheListShowsNoDoctors() throws Exception {
        // A reply with no "list" key must leave an empty list rather than fail.
        server.answer(LOCAL, 200, "{}", "ok");
        MyDoctorsFragmentActivity doctors = Robolectric.buildActivity(MyDoctorsFragmentActivity.class).setup().get();
        server.settle();
        ListView list = doctors.findViewById(R.id.fragment_local_doctors_lv);
        assertEquals(0, list.getAdapter().getCount() - 2);
    }

    @Test
    public void aDoctorAddedAfterTheScreenIsRecreatedReloadsTheList() throws Exception {
        server.answer(LOCAL, 200, "{\"list\":[]}", "ok");
        // The result arrives at a recreated instance under request code 2. It must still trigger
        // the delayed reload.
        MyDoctorsFragmentActivity doctors = Robolectric.buildActivity(MyDoctorsFragmentActivity.class).setup().recreate().get();
        server.settle();
        Intent add = new Intent(doctors, AddDoctorsActivity.class);
        doctors.startActivityForResult(add, 2);
        returnFromAdding(doctors, add);
    }

    @Test
    public void otherScanResultsAndUnknownDoctors() throws Exception {
        server.answer(LOCAL, 200, "{\"list\":[]}", "ok");
        MyDoctorsFragmentActivity doctors = Robolectric.buildActivity(MyDoctorsFragmentActivity.class).setup().get();
        server.settle();
        click(doctors.findViewById(R.id.title_iv_right));
        Intent scan = shadowOf(doctors).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(doctors).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "纯文本"));
        Intent text = shadowOf(doctors).getNextStartedActivity();
        Activity result = Robolectric.buildActivity(QrCodeResult.class, text).setup().get();
        assertEquals("纯文本", ((TextView) result.findViewById(R.id.act_qrcode_result_tv)).getText().toString());

        // Type "0" means the code matches no doctor. The screen shows the empty notice and hides
        // the confirm button, so nothing can be added.
        server.answer("api.app.example/v8/center/get_local_doctor", 200, "{\"type\":\"0\"}", "ok");
        Activity add = Robolectric.buildActivity(AddDoctorsActivity.class,
                new Intent().putExtra("qrcode_id", "99")).setup().get();
        server.settle();
        assertEquals(View.VISIBLE, add.findViewById(R.id.act_add_my_doctors_tv_empty).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.act_add_my_doctors_tv_comfirm).getVisibility());
    }

    @Test
    public void myBookingsListAndCancelOne() throws Exception {
        server.answer("api.example/v8/center/my_yuyue", 200, "{\"list\":[{\"id\":\"b1\",\"doctor\":\"王医生\",\"hospital\":\"一院\"},"
                + "{\"id\":\"b2\",\"doctor\":\"李医生\",\"hospital\":\"二院\"}]}", "ok");
        MyBookingsActivity bookings = Robolectric.buildActivity(MyBookingsActivity.class).setup().get();
        server.settle();
        assertEquals("7", server.last("/v8/center/my_yuyue").fields.get("uid"));
        // 第一页填不满屏幕时接着请求第二页（替身服务器对每页给同样的两条）
        assertEquals("2", server.last("/v8/center/my_yuyue").fields.get("page"));
        // The first request asked for page 1 and the last for page 2. Both pages return the same
        // two bookings, giving four rows.
        assertEquals("1", server.requests().get(0).fields.get("page"));
        ListView list = findList(bookings.findViewById(R.id.base_data));
        assertEquals(4, list.getAdapter().getCount() - 2);

        // Row position 2 is the second booking of page 1, which has id "b2". Position 0 is an
        // extra row.
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.adapter_my_bookings_cancel).performClick();
        Intent cancel = shadowOf(bookings).getNextStartedActivity();
        assertEquals("b2", cancel.getStringExtra("id"));

        Activity cancelActivity = Robolectric.buildActivity(CancelMyBookingsActivity.class, cancel).setup().get();
        click(cancelActivity.findViewById(R.id.act_cancel_my_bookings_tv_comfirm));
        assertEquals("请输入取消的原因", ShadowToast.getTextOfLatestToast());
        // A null result means the missing reason stopped the request before it was sent.
        assertEquals(null, server.last("/v8/center/yuyue_del"));

        server.answer("api.app.example/v8/center/yuyue_del", 200, "{}", "ok");
        ((EditText) cancelActivity.findViewById(R.id.act_cancel_my_booking_et_contents)).setText("有事");
        click(cancelActivity.findViewById(R.id.act_cancel_my_bookings_tv_comfirm));
        server.settle();
        assertEquals("b2", server.last("/v8/center/yuyue_del").fields.get("id"));
        assertEquals("有事", server.last("/v8/center/yuyue_del").fields.get("reason"));
        assertEquals(Activity.RESULT_OK, shadowOf(cancelActivity).getResultCode());

        // The OK result removes the cancelled booking locally: four rows become three.
        shadowOf(bookings).receiveResult(cancel, Activity.RESULT_OK, null);
        assertEquals(3, list.getAdapter().getCount() - 2);
        // Position 1 still holds "b1", since only the first "b2" row went.
        assertEquals("b1", ((com.ts.zys.bean.booking.BookingInfo) list.getAdapter().getItem(1)).getId());
    }

    /**
     * Searches depth-first and returns the first ListView under the view, or null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void nicknameAndIdCardAreSaved() throws Exception {
        Activity nick = Robolectric.buildActivity(UpdateNickAndIDCardActivity.class,
                new Intent().putExtra("from", 1)).setup().get();
        assertEquals("修改昵称", ((TextView) nick.findViewById(R.id.title_tv_text)).getText().toString());
        // An empty field is refused with a toast and sends nothing.
        click(nick.findViewById(R.id.act_update_userinfo_comfirm));
        assertEquals("请输入修改内容", ShadowToast.getTextOfLatestToast());

        server.answer("api.example/v8/center/userinfo_save", 200, "\"uc8\"", "ok");
        ((EditText) nick.findViewById(R.id.act_update_content)).setText(" 小明 ");
        click(nick.findViewById(R.id.act_update_userinfo_comfirm));
        server.settle();
        assertEquals("小明", server.last("/v8/center/userinfo_save").fields.get("nick"));
        assertEquals("小明", app.userInfo.nickname);
        // The reply body of the nickname save becomes the user's new user code.
        assertEquals("uc8", app.userInfo.userCode);
        assertTrue(nick.isFinishing());

        // "from" set to 2 switches the same screen to ID card entry. It posts to the same save
        // endpoint under the field identity_card.
        Activity card = Robolectric.buildActivity(UpdateNickAndIDCardActivity.class,
                new Intent().putExtra("from", 2)).setup().get();
        ((EditText) card.findViewById(R.id.act_update_content)).setText("110101199001011234");
        click(card.findViewById(R.id.act_update_userinfo_comfirm));
        server.settle();
        assertEquals("110101199001011234", server.last("/v8/center/userinfo_save").fields.get("identity_card"));
        assertEquals("110101199001011234", app.userInfo.identityCard);
    }
}
