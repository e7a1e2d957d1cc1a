package com.ts.zys.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** Log in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private LoginActivity open(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.act_login_edt_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.act_login_edt_pwd)).setText(password);
        activity.findViewById(R.id.act_login_btn_login).performClick();
        return activity;
    }

    @Test
    public void passwordLoginFillsTheUserAndCloses() throws Exception {
        server.answer("api.example/v9/user/login", 200,
                "{\"uid\":\"42\",\"nickname\":\"小王\",\"imtoken\":\"tk\",\"bind_mobile\":\"13800000000\",\"flag\":\"f9\",\"unique_id\":\"u42\",\"is_sign\":\"1\"}", "ok");
        LoginActivity activity = open("13800000000", "secret");
        server.settle();

        assertTrue(server.last("/v9/user/login").query.contains("password=secret"));
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.loggedIn);
        assertEquals("42", app.userInfo.uid);
        assertTrue(app.userInfo.signed && app.userInfo.phoneBound);
        assertEquals("f9", PreferenceStore.make(app).getStringData("loginflag", null));
        assertEquals("intent_action_login_for_look_doctor",
                shadowOf((Application) app).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPasswordSendsNothing() throws Exception {
        open("13800000000", "");
        server.settle();

        assertEquals(0, server.requests().size());
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
