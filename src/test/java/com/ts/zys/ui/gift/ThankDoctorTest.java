package com.ts.zys.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** Thank a doctor: the gift list, then sending a gift for points. */
@RunWith(RobolectricTestRunner.class)
public class ThankDoctorTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The summary reads "已有 12位" from count. The gift's content is prefilled as the message text,
     * and the empty img must not stop the row from showing.
     */
    private static final String GIFTS = "{\"count\":\"12\",\"gift_count\":\"30\",\"gifts\":["
            + "{\"id\":\"g1\",\"name\":\"锦旗\",\"health_value\":\"50\",\"content\":\"谢谢医生\",\"img\":\"\"}]}";

    /**
     * Logs in, loads the gift list and taps the only gift. It returns the intent that would open
     * ThankDoctorGiftActivity, carrying docid, lv_id and the gift.
     */
    private Intent pickGift() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        server.answer("app.example/v4/doctor/gift_category", 200, GIFTS, "ok");
        ThankDoctorActivity activity = Robolectric.buildActivity(ThankDoctorActivity.class,
                new Intent().putExtra("docid", "d9").putExtra("lv_id", "l3")
                        .putExtra("doctor_name", "王")).setup().get();
        server.settle();
        assertTrue(((TextView) activity.findViewById(R.id.thank_doctor_summary)).getText()
                .toString().contains("已有 12位"));
        GridView grid = (GridView) activity.findViewById(R.id.thank_doctor_grid);
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankDoctorGiftActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void sendsTheGiftWithTheMessageAndCountsIt() throws Exception {
        Intent next = pickGift();
        ThankDoctorGiftActivity gift = Robolectric.buildActivity(ThankDoctorGiftActivity.class, next)
                .setup().get();
        assertEquals("谢谢医生", ((EditText) gift.findViewById(R.id.send_content)).getText().toString());
        server.answer("app.example/v4/doctor/gift_comment_add", 200, "{}", "ok");
        // giftCount is static and survives across tests, so only the change from before is
        // checked.
        int before = AppState.giftCount;
        gift.findViewById(R.id.btn_send).performClick();
        server.settle();
        java.util.Map<String, String> f = server.last("/v4/doctor/gift_comment_add").fields;
        // All five sent fields are joined into one string, so a single assertion shows every
        // mismatch at once.
        assertEquals("7 d9 g1 l3 谢谢医生", f.get("uid") + " " + f.get("docid") + " "
                + f.get("gift_id") + " " + f.get("lv_id") + " " + f.get("content"));
        assertEquals(before + 1, AppState.giftCount);
    }

    @Test
    public void notEnoughPointsShowsItsOwnMessageAndEmptyTextSendsNothing() throws Exception {
        ThankDoctorGiftActivity gift = Robolectric.buildActivity(ThankDoctorGiftActivity.class,
                pickGift()).setup().get();
        ((EditText) gift.findViewById(R.id.send_content)).setText("  ");
        gift.findViewById(R.id.btn_send).performClick();
        server.settle();
        assertNull(server.last("/v4/doctor/gift_comment_add"));
        assertEquals("请输入对医生的感谢内容", ShadowToast.getTextOfLatestToast());

        ((EditText) gift.findViewById(R.id.send_content)).setText("谢谢");
        // Status 2 must show the app's msg_gift_no_jf string and leave giftCount unchanged.
        server.answer("app.example/v4/doctor/gift_comment_add", 2, "null", "健康值不足");
        int before = AppState.giftCount;
        // A second passes after the previous send tap, so this tap is not dropped as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gift.findViewById(R.id.btn_send).performClick();
        server.settle();
        assertEquals(gift.getString(R.string.msg_gift_no_jf), ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppState.giftCount);
    }
}
