package com.ts.zys.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** Old registration (phone, SMS, activate, invitation code) and forgotten password in two steps. */
@RunWith(RobolectricTestRunner.class)
public class OldRegisterTest {
    /**
     * Each test gets a fresh ServerRule. Answers are registered by host plus path, while last()
     * looks up by path alone.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Moves the clock a second before every tap, so two clicks in a row never share a timestamp
     * and a repeat-tap check cannot swallow the second one.
     */
    private static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * getNextStartedActivity consumes the intent, so call this once per navigation. Building the
     * next screen from that intent carries over the extras the previous screen put in.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void phoneRegisterThenActivateAndLogIn() throws Exception {
        // The old phone flow goes register menu, then phone form, then activation, then automatic
        // login with the typed password.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.left_menu_item_phone_register);
        PhoneRegisterActivity phone = next(register, PhoneRegisterActivity.class);

        // The code request goes to service.example; activation and login below go to
        // api.health.example. Each answer must name its own host.
        server.answer("service.example/common/account/request_reg_code", 200, "\"4321\"", "ok");
        type(phone, R.id.msg_edit, "13800000000");
        type(phone, R.id.password_edit, "secret");
        click(phone, R.id.left_menu_item_to_register);
        // settle lets the queued request and its callback finish before anything is asserted.
        server.settle();
        assertEquals("13800000000", server.last("/common/account/request_reg_code").fields.get("phone"));
        ActivateActivity activate = next(phone, ActivateActivity.class);

        server.answer("api.health.example/common/account/register_active", 200, "null", "ok");
        server.answer("api.health.example/common/account/login", 200,
                "{\"uid\":\"77\",\"username\":\"13800000000\",\"talk_count\":\"0\",\"score\":\"5\"}", "ok");
        type(activate, R.id.et_code, "4321");
        click(activate, R.id.btn_activate);
        server.settle();
        assertEquals("4321", server.last("/common/account/register_active").fields.get("code"));
        // Login starts only after the prompt's OK is pressed, so a second settle is needed for
        // that request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
        server.settle();

        // The login password is the one typed on the phone screen, passed along through the
        // activation intent.
        assertEquals("secret", server.last("/common/account/login").fields.get("passwd"));
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.loggedIn);
        assertEquals("77", app.userInfo.uid);
        assertEquals(Activity.RESULT_OK, shadowOf(activate).getResultCode());
        assertTrue(activate.isFinishing());
    }

    @Test
    public void activationWithoutACodeFromTheServerSendsTheTypedCode() throws Exception {
        // The key "telPohne" must be spelled exactly as the screen reads it. With no "authcode"
        // extra, there is no local code check and the typed code goes straight to the server.
        Intent intent = new Intent().putExtra("telPohne", "13800000000").putExtra("password", "secret");
        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class, intent).setup().get();
        type(activate, R.id.et_code, "5678");
        click(activate, R.id.btn_activate);
        server.settle();
        assertEquals("5678", server.last("/common/account/register_active").fields.get("code"));
    }

    @Test
    public void badInputShowsTheScreensMessage() throws Exception {
        PhoneRegisterActivity phone = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        // A three-digit number is refused locally, before any request.
        type(phone, R.id.msg_edit, "123");
        click(phone, R.id.left_menu_item_to_register);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // Here the expected code "4321" comes with the intent. Typing "1111" fails locally, and
        // register_active is never called.
        Intent intent = new Intent().putExtra("telPohne", "13800000000").putExtra("authcode", "4321");
        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class, intent).setup().get();
        type(activate, R.id.et_code, "1111");
        click(activate, R.id.btn_activate);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/common/account/register_active"));

        // On a 400, the server's own message text becomes the toast.
        server.answer("service.example/common/account/request_reg_code", 400, "null", "该手机号已注册");
        type(phone, R.id.msg_edit, "13800000000");
        type(phone, R.id.password_edit, "secret");
        click(phone, R.id.left_menu_item_to_register);
        server.settle();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsRegisterSendsToTheSimNumber() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM must be READY and have a line number, or the SMS screen has no number to offer.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("10690000");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Runs anything posted to the main looper during setup before the menu is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(register, R.id.left_menu_item_message_register);
        MessageRegisterActivity sms = next(register, MessageRegisterActivity.class);
        assertEquals("10690000", ((Button) sms.findViewById(R.id.left_menu_item_send_msg)).getText().toString());
        click(sms, R.id.left_menu_item_send_msg);
        // The send button opens an smsto: intent addressed to the same number it displays.
        assertEquals("smsto:10690000", shadowOf(sms).getNextStartedActivity().getDataString());
    }

    @Test
    public void invitationCodeShowsTheRewardAndFillsIn() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.userInfo.uid = "77";
        // The reward amount in the hint comes from this answer: "50" produces the hint's 50.
        server.answer("api.health.example/v4/credit/score_by_actid", 200, "\"50\"", "ok");
        server.answer("api.health.example/v4/credit/fill_invite", 200, "null", "ok");
        InvitationCodeActivity activity = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        server.settle();
        assertEquals("输入邀请码可获取50健康值", ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString());

        // An empty code only shows a toast, and the screen stays open.
        click(activity, R.id.btn_confirm);
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_invitation_code, "ABC");
        click(activity, R.id.btn_confirm);
        server.settle();
        assertEquals("ABC", server.last("/v4/credit/fill_invite").fields.get("code"));
        // userid comes from app.userInfo.uid, set above to "77".
        assertEquals("77", server.last("/v4/credit/fill_invite").fields.get("userid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgottenPasswordInTwoSteps() throws Exception {
        server.answer("api.health.example/common/account/request_findpwd_code", 200, "\"9876\"", "ok");
        ForgetPwdActivity first = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // With the phone empty, the first step refuses locally.
        click(first, R.id.btn_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(first, R.id.et_phone, "13800000000");
        click(first, R.id.btn_next);
        server.settle();
        ForgetPwdSecondActivity second = next(first, ForgetPwdSecondActivity.class);

        type(second, R.id.et_auth_code, "9876");
        type(second, R.id.et_new_passwd, "new1");
        // Mismatched passwords are caught on the second screen before any reset request.
        type(second, R.id.et_passwd_confirm, "new2");
        click(second, R.id.btn_reset);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        server.answer("api.health.example/common/account/reset_pwd_by_code", 200, "null", "ok");
        type(second, R.id.et_passwd_confirm, "new1");
        click(second, R.id.btn_reset);
        server.settle();
        assertEquals("new1", server.last("/common/account/reset_pwd_by_code").fields.get("new_pwd"));
        // The phone typed on the first screen reaches the reset call through the second screen's
        // intent.
        assertEquals("13800000000", server.last("/common/account/reset_pwd_by_code").fields.get("phone"));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }
}
