/*
 * Exercises the app PIN lock across the settings screen, the PIN pad and the forgot-PIN login. On
 * the PIN pad the "type" extra picks the flow, as the tests use it: 0 unlock, 1 change, 2 turn
 * off, 3 set. PINs are typed through the on-screen digit buttons, with the clock moved ahead and
 * the main looper drained around each press. Results are read from PreferenceHelper keys and from
 * lockEnabled on the application object. Each test that needs a stored PIN sets one itself through
 * type 3.
 */
package com.ts.zys.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** App lock: set a PIN, enter it, and the forgot-PIN login. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * Answers the account login posted by the forgot-PIN screen.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Moves the system clock one second and runs pending main-thread work before each click, so
     * clicks are spaced in time and queued UI updates have landed.
     */
    private static void press(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /**
     * Maps each character to its button by c - '0', so '4' picks index 4, btn_4; a character
     * outside 0-9 throws ArrayIndexOutOfBoundsException.
     */
    private static void enter(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            press(activity, new int[]{R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
                    R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9}[c - '0']);
        }
        // The trailing advance and idle let the screen react to the last digit (prompt change,
        // clearing or finishing) before the test asserts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static InputPasswordActivity pinScreen(int type) {
        return Robolectric.buildActivity(InputPasswordActivity.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void setsThePinThenUnlocksOnlyWithIt() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        SettingPasswordActivity setting = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        // With the lock off, the toggle offers to turn protection on and the modify row is
        // disabled.
        assertEquals("打开“密码保护”", ((TextView) setting.findViewById(R.id.viewToggleSetting)).getText().toString());
        assertFalse(setting.findViewById(R.id.viewModifyPassword).isEnabled());
        press(setting, R.id.viewToggleSetting);
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(InputPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The toggle opens the PIN pad in set mode, type 3.
        assertEquals(3, next.getIntExtra("type", 0));

        InputPasswordActivity set = Robolectric.buildActivity(InputPasswordActivity.class, next).setup().get();
        enter(set, "1234");
        // After the first four digits, the pad asks for the PIN again and the digit boxes are
        // cleared.
        assertEquals("请再次输入密码", set.hintText.getText().toString());
        assertEquals("", ((EditText) set.findViewById(R.id.password_digit1)).getText().toString());
        enter(set, "1234");
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(prefs.getBoolean("app_is_locked", false));
        assertTrue(((ZYSApplication) RuntimeEnvironment.getApplication()).lockEnabled);
        // The stored value must not contain the plain PIN; the next test shows it equals
        // CodecUtil.getMessageDigest of the PIN.
        assertFalse(prefs.getString("app_lock_password", "").contains("1234"));

        InputPasswordActivity unlock = pinScreen(0);
        // A wrong PIN shows the error prompt and keeps the pad open until the right one is
        // entered.
        enter(unlock, "4321");
        assertEquals("密码输入错误，请重新输入", unlock.hintText.getText().toString());
        assertFalse(unlock.isFinishing());
        enter(unlock, "1234");
        assertTrue(unlock.isFinishing());

        // turning the lock off asks for the same PIN
        InputPasswordActivity off = pinScreen(2);
        // Type 2 with the correct PIN clears app_is_locked.
        enter(off, "1234");
        assertFalse(prefs.getBoolean("app_is_locked", true));
    }

    @Test
    public void changingThePinChecksTheOldOneAndTwoEntriesMustMatch() {
        InputPasswordActivity set = pinScreen(3);
        enter(set, "1111");
        enter(set, "1111");
        // Change mode asks for the current PIN first and rejects 2222 against the stored 1111.
        InputPasswordActivity change = pinScreen(1);
        assertEquals("请输入当前密码", change.hintText.getText().toString());
        enter(change, "2222");
        assertEquals("密码输入错误，请重新输入", change.hintText.getText().toString());
        enter(change, "1111");
        assertEquals("请输入新密码", change.hintText.getText().toString());
        enter(change, "5678");
        // 5678 then 5679 do not match, so the flow returns to asking for a new PIN; the next 5679
        // counts as a first entry, and the one after it confirms.
        enter(change, "5679");
        assertEquals("两次密码输入不一致，请重新输入", change.hintText.getText().toString());
        assertFalse(change.isFinishing());
        enter(change, "5679");
        assertEquals("请再次输入密码", change.hintText.getText().toString());
        enter(change, "5679");
        assertTrue(change.isFinishing());
        // The stored value is the digest of the new PIN, 5679.
        assertEquals(com.ixvivel.libs.crypto.CodecUtil.getMessageDigest("5679"), PreferenceHelper
                .getInstance(RuntimeEnvironment.getApplication()).getString("app_lock_password", ""));
    }

    @Test
    public void forgotPinLoginKeepsTheEnteredAccount() throws Exception {
        // A reply carrying only a uid is enough for the entered account and password to be kept.
        server.answer("api.example/common/account/login", 200, "{\"uid\":\"77\"}", "ok");
        ForgetPasswordLoginActivity login = Robolectric.buildActivity(ForgetPasswordLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.lv_zhanghao_input)).setText("13900000000");
        ((EditText) login.findViewById(R.id.lv_mima_input)).setText("secret");
        press(login, R.id.lv_login);
        server.settle();
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        // The account is kept under "telPohne" and the password under "password".
        assertEquals("13900000000", prefs.getString("telPohne", ""));
        assertEquals("secret", prefs.getString("password", ""));
    }

    @Test
    public void forgotPinLoginSignsInAndTurnsTheLockOff() throws Exception {
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        // The lock starts on, in both prefs and on the application object, with a saved account.
        prefs.put("app_is_locked", true);
        prefs.put("telPohne", "13800000000");
        ((ZYSApplication) RuntimeEnvironment.getApplication()).lockEnabled = true;
        InputPasswordActivity lock = pinScreen(0);
        press(lock, R.id.lv_forget_pwd);
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(ForgetPasswordLoginActivity.class.getName(), next.getComponent().getClassName());

        server.answer("api.example/common/account/login", 200,
                "{\"uid\":\"77\",\"nickname\":\"小明\",\"talk_count\":\"2\",\"message_count\":\"5\",\"collect_count\":\"3\"}", "ok");
        ForgetPasswordLoginActivity login = Robolectric.buildActivity(ForgetPasswordLoginActivity.class, next).setup().get();
        // The account box is prefilled from the saved "telPohne" value.
        assertEquals("13800000000", ((EditText) login.findViewById(R.id.lv_zhanghao_input)).getText().toString());
        press(login, R.id.lv_login);
        // An empty password raises a toast instead of sending a request.
        assertEquals("请输入帐号或密码！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.lv_mima_input)).setText("secret");
        press(login, R.id.lv_login);
        server.settle();
        assertEquals("secret", server.last("/common/account/login").fields.get("passwd"));
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.loggedIn);
        assertEquals("77", app.userInfo.uid);
        // The counts arrive as JSON strings ("5", "3") and are stored as ints.
        assertEquals(5, app.messageCount);
        assertEquals(3, app.collectCount);
        // A successful login turns the lock off in both places and finishes with RESULT_OK.
        assertFalse(prefs.getBoolean("app_is_locked", true));
        assertFalse(app.lockEnabled);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
