package com.ts.zys.ui.account;

import static com.ts.zys.ui.account.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** Register in two steps: verify the code, then set the password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Opens the first step, types the phone and asks for a code. The code-send answer must already
     * be registered.
     */
    private RegisterFirstActivity sendCode(String phone) throws Exception {
        RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.act_register_first_et_phone)).setText(phone);
        tap(first, R.id.act_register_first_btn_code);
        server.settle();
        return first;
    }

    @Test
    public void registerVerifiesTheCodeThenSendsThePasswordWithTheFlag() throws Exception {
        server.answer("api.example/v9/user/send_code", 200, "null", "ok");
        server.answer("api.example/v9/user/verify_captcha", 200, "{\"flag\":\"r1\"}", "ok");
        server.answer("api.example/v9/user/reg", 200, "null", "ok");
        RegisterFirstActivity first = sendCode("13800000001");
        // type=2 marks a registration code; the reset flow uses type=1 and phone binding type=5.
        assertTrue(server.last("/v9/user/send_code").query.contains("type=2"));
        ((EditText) first.findViewById(R.id.act_register_first_input_code)).setText("1234");
        tap(first, R.id.act_register_first_tv_next);
        server.settle();
        // Stops the countdown the code send started, so its ticks do not keep running through the
        // rest of the test.
        first.countTimer.cancel();

        assertTrue(server.last("/v9/user/verify_captcha").query.contains("code=1234"));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(RegisterSecondActivity.class.getName(), next.getComponent().getClassName());

        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, next).setup().get();
        ((EditText) second.findViewById(R.id.act_register_second_et_input_pwd)).setText("pw123");
        ((EditText) second.findViewById(R.id.act_register_second_et_input_confirm_pwd)).setText("pw123");
        tap(second, R.id.act_register_second_tv_confirm);
        server.settle();

        // The "flag" from verify_captcha is carried in the intent to the second step and sent with
        // the registration.
        assertEquals("r1", server.last("/v9/user/reg").fields.get("flag"));
        assertEquals("13800000001", server.last("/v9/user/reg").fields.get("phone"));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // On success both steps close, not only the second.
        assertTrue(second.isFinishing() && first.isFinishing());
    }

    @Test
    public void refusedCodeSendFreesTheCodeButton() throws Exception {
        server.answer("api.example/v9/user/send_code", 400, "null", "该手机号已注册");
        RegisterFirstActivity first = sendCode("13800000001");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // The buttons come back only after the main looper runs. Without this idle they would
        // still read disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(first.codeButton.isEnabled() && first.voiceButton.isEnabled());
    }

    @Test
    public void differentPasswordsSendNothing() throws Exception {
        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class,
                new Intent().putExtra("phone", "13800000001").putExtra("flag", "r1")).setup().get();
        ((EditText) second.findViewById(R.id.act_register_second_et_input_pwd)).setText("pw123");
        ((EditText) second.findViewById(R.id.act_register_second_et_input_confirm_pwd)).setText("pw124");
        tap(second, R.id.act_register_second_tv_confirm);
        server.settle();

        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Zero requests in all: the mismatch is rejected before anything is sent.
        assertEquals(0, server.requests().size());
        assertFalse(second.isFinishing());
    }
}
