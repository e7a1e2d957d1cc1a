package com.ts.zys.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import server.ServerRule;

/** The old account page: shows the account and logs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void showsTheAccountAndLogsOut() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        app.userInfo.nickname = "小明";
        app.userInfo.userName = "13800000000";
        app.talkCount = 3;
        // The body is "null" because logout needs only the status.
        server.answer("api.health.example/common/account/logout", 200, "null", "ok");
        AccountManagementActivity activity =
                Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        assertEquals("昵称：小明", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("帐号：13800000000", ((TextView) activity.findViewById(R.id.tv_account)).getText().toString());
        Button logout = activity.findViewById(R.id.btn_register);
        assertEquals("注销", logout.getText().toString());

        // Moves the clock past the double-click guard so this click counts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        logout.performClick();
        server.settle();
        // Only the userid value is pulled from the query. The rest of the query is ignored.
        assertEquals("77", server.last("/common/account/logout").query.replaceAll(".*userid=(\\d+).*", "$1"));
        assertFalse(app.loggedIn);
        assertEquals(0, app.talkCount);
        assertEquals("注册", logout.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_user).getVisibility());
        // Other broadcasts may be sent as well; any one carrying ACTION_LOGOUT passes.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        boolean loggedOut = false;
        for (Intent intent : sent) {
            loggedOut |= AppState.ACTION_LOGOUT.equals(intent.getAction());
        }
        assertTrue(loggedOut);

        // After logout the same button reads as register and opens PhoneRegisterActivity.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        logout.performClick();
        assertEquals(PhoneRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
