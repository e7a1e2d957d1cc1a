package com.ts.zys.ui.account;

import static com.ts.zys.ui.account.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** Reset the password in two steps. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private ResetPwdActivity verify(String code) throws Exception {
        ResetPwdActivity first = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.act_resetpwd_et_phone)).setText("13800000002");
        ((EditText) first.findViewById(R.id.act_resetpwd_et_code)).setText(code);
        tap(first, R.id.act_resetpwd_tv_next);
        server.settle();
        return first;
    }

    @Test
    public void resetVerifiesTheCodeThenSendsTheNewPassword() throws Exception {
        server.answer("api.example/v9/user/verify_captcha", 200, "{\"flag\":\"p1\"}", "ok");
        server.answer("app-api.example/v9/user/reset_pwd", 200, "null", "ok");
        ResetPwdActivity first = verify("4321");
        assertTrue(server.last("/v9/user/verify_captcha").query.contains("type=1"));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ResetPwdSecondActivity.class.getName(), next.getComponent().getClassName());

        ResetPwdSecondActivity second = Robolectric.buildActivity(ResetPwdSecondActivity.class, next).setup().get();
        ((EditText) second.findViewById(R.id.act_resetpwd_second_et_pwd)).setText("new1");
        ((EditText) second.findViewById(R.id.act_resetpwd_second_et_pwds)).setText("new1");
        tap(second, R.id.act_resetpwd_second_tv_next);
        server.settle();

        assertEquals("app-api.example", server.last("/v9/user/reset_pwd").host);
        assertEquals("p1", server.last("/v9/user/reset_pwd").fields.get("flag"));
        assertEquals("new1", server.last("/v9/user/reset_pwd").fields.get("password"));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isFinishing() && first.isFinishing());
    }

    @Test
    public void wrongCodeStaysOnTheFirstStep() throws Exception {
        server.answer("api.example/v9/user/verify_captcha", 400, "null", "验证码错误");
        ResetPwdActivity first = verify("0000");

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void emptyNewPasswordSendsNothing() throws Exception {
        ResetPwdSecondActivity second = Robolectric.buildActivity(ResetPwdSecondActivity.class,
                new Intent().putExtra("phone", "13800000002").putExtra("flag", "p1")).setup().get();
        tap(second, R.id.act_resetpwd_second_tv_next);
        server.settle();

        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests().size());
    }
}
