package com.ts.zys.ui.account;

import static com.ts.zys.ui.account.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** Bind a phone; change the bound phone after verifying the old one. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Robolectric builds a fresh application per test, so user fields set here do not leak between
     * tests.
     */
    private final ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void bindPhoneSendsTheCodeAndMarksThePhoneBound() throws Exception {
        // change_bind returns a JSON string as data. The test checks only what the screen stores
        // and returns.
        server.answer("api.example/v9/user/send_code", 200, "null", "ok");
        server.answer("api.example/v9/user/change_bind", 200, "\"c5\"", "ok");
        app.userInfo.uniqueId = "u5";
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(activity, R.id.act_bind_phone_et_phone, "13800000005");
        tap(activity, R.id.act_bind_phone_btn_code);
        type(activity, R.id.act_bind_phone_et_code, "1111");
        tap(activity, R.id.act_bind_phone_tv_bind);
        server.settle();

        // type=5 is the code type this bind screen sends.
        assertTrue(server.last("/v9/user/send_code").query.contains("type=5"));
        assertEquals("u5", server.last("/v9/user/change_bind").fields.get("unique_id"));
        assertEquals("13800000005", app.userInfo.bindMobile);
        assertTrue(app.userInfo.phoneBound);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedCodeSendFreesTheCodeButton() throws Exception {
        // A refused send shows the server message and puts the button back, enabled with its idle
        // label, so the user can retry.
        server.answer("api.example/v9/user/send_code", 400, "null", "发送过于频繁");
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(activity, R.id.act_bind_phone_et_phone, "13800000005");
        tap(activity, R.id.act_bind_phone_btn_code);
        server.settle();

        assertEquals("发送过于频繁", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.codeButton.isEnabled());
        assertEquals("发送验证码", activity.codeButton.getText().toString());
    }

    @Test
    public void emptyCodeSendsNoBind() throws Exception {
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // The check runs locally. Zero requests shows nothing reached the server, not even a code
        // send.
        tap(activity, R.id.act_bind_phone_tv_bind);
        server.settle();

        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests().size());
    }

    @Test
    public void changeBoundPhoneAfterVerifyingTheOldOne() throws Exception {
        // Verifying the old number and binding the new one use different hosts, and answers are
        // keyed by host, so each is registered.
        server.answer("app-api.example/v9/user/send_code_by_uid", 200, "null", "ok");
        server.answer("app-api.example/v9/user/mark_bind", 200, "null", "ok");
        server.answer("zapp.example/v9/user/send_code", 200, "null", "ok");
        server.answer("zapp.example/v9/user/change_bind", 200, "\"c6\"", "ok");
        app.userInfo.uniqueId = "u6";
        app.userInfo.bindMobile = "13800000006";
        VerifiedOldPhoneActivity old = Robolectric.buildActivity(VerifiedOldPhoneActivity.class).setup().get();
        // The bound number is masked: the first three and last four digits stay, for example
        // 138****0006.
        assertEquals("138****0006", ((TextView) old.findViewById(R.id.act_bind_phone_tv_phone)).getText().toString());
        tap(old, R.id.act_bind_phone_btn_code);
        type(old, R.id.act_bind_phone_et_code, "2222");
        tap(old, R.id.act_bind_phone_btn_bind);
        server.settle();

        assertTrue(server.last("/v9/user/send_code_by_uid").query.contains("type=markbind"));
        assertEquals("2222", server.last("/v9/user/mark_bind").fields.get("code"));
        // A verified old number opens ChangeBindPhoneActivity for a result instead of finishing.
        ShadowActivity.IntentForResult change = shadowOf(old).getNextStartedActivityForResult();
        assertEquals(ChangeBindPhoneActivity.class.getName(), change.intent.getComponent().getClassName());

        ChangeBindPhoneActivity activity = Robolectric.buildActivity(ChangeBindPhoneActivity.class, change.intent).setup().get();
        type(activity, R.id.act_bind_phone_et_phone, "13900000006");
        tap(activity, R.id.act_bind_phone_btn_code);
        type(activity, R.id.act_bind_phone_et_code, "3333");
        tap(activity, R.id.act_bind_phone_btn_bind);
        server.settle();

        assertEquals("13900000006", server.last("/v9/user/change_bind").fields.get("phone"));
        assertEquals("13900000006", app.userInfo.bindMobile);
        // The result is handed back by hand. The verify screen finishes only once the change
        // screen reports back.
        old.onActivityResult(change.requestCode, shadowOf(activity).getResultCode(), null);
        assertTrue(activity.isFinishing() && old.isFinishing());
    }
}
