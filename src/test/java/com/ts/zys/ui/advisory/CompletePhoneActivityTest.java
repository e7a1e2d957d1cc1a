package com.ts.zys.ui.advisory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** Bind a phone from the consultation flow (CompletePhoneActivity reads no extras). */
@RunWith(RobolectricTestRunner.class)
public class CompletePhoneActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private final ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper for a second both runs posted work and spaces out successive taps.
     */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void badNumberSendsNothing() throws Exception {
        CompletePhoneActivity activity = Robolectric.buildActivity(CompletePhoneActivity.class).setup().get();
        type(activity, R.id.act_complete_et_phone, "12345");
        tap(activity, R.id.act_complete_btn_code);
        server.settle();

        assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests().size());
        // A malformed number leaves the code button enabled and sends nothing.
        assertTrue(activity.sendCodeButton.isEnabled());
    }

    @Test
    public void codeThenBindMarksThePhoneBoundAndCloses() throws Exception {
        server.answer("app-api.example/v9/user/send_code", 200, "null", "ok");
        server.answer("app-api.example/v9/user/change_bind", 200, "\"c7\"", "ok");
        app.userInfo.uniqueId = "u7";
        app.userInfo.phoneBound = false;
        CompletePhoneActivity activity = Robolectric.buildActivity(CompletePhoneActivity.class).setup().get();
        type(activity, R.id.act_complete_et_phone, "13800000007");
        tap(activity, R.id.act_complete_btn_code);
        server.settle();

        // type=5 marks a phone-binding code.
        assertTrue(server.last("/v9/user/send_code").query.contains("type=5"));
        assertTrue(server.last("/v9/user/send_code").query.contains("phone=13800000007"));
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.sendCodeButton.isEnabled());
        // After a send, the button is disabled and shows a countdown whose text ends with this
        // suffix.
        assertTrue(activity.sendCodeButton.getText().toString().endsWith("秒后重获"));

        type(activity, R.id.act_complete_et_code, "7777");
        tap(activity, R.id.act_complete_btn_complete_phone);
        server.settle();

        server.StandInServer.Received bind = server.last("/v9/user/change_bind");
        assertTrue(bind.query.contains("phone=13800000007"));
        assertTrue(bind.query.contains("code=7777"));
        // unique_id comes from app.userInfo.uniqueId, set above to "u7".
        assertTrue(bind.query.contains("unique_id=u7"));
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        // A successful bind marks the user's phone as bound.
        assertTrue(app.userInfo.phoneBound);
        assertTrue(activity.isFinishing());
    }
}
