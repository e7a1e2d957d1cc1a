package com.ts.zys.ui.jf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Points pages on the legacy members: invite a friend, the rules, the health-value rules web page. */
@RunWith(RobolectricTestRunner.class)
public class JfPagesTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The uid "7" is what appears as the invite code and as the "userid" field.
     */
    private void logIn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
    }

    @Test
    public void inviteShowsTheCodeAndCountsAndSharesByTheChooser() throws Exception {
        logIn();
        server.answer("api.example/v4/credit/simple_invite_info", 200,
                "{\"num_all\":\"120\",\"num_me\":\"3\"}", "ok");
        // The "invite_value" extra is what the health value shows; without it the page shows 2000.
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class,
                new Intent().putExtra("invite_value", "500")).setup().get();
        server.settle();

        assertEquals("7", server.last("/v4/credit/simple_invite_info").fields.get("userid"));
        assertEquals("我的邀请码：7", ((TextView) activity.findViewById(
                R.id.invite_activity_invite_code_text)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.invite_activity_invite_stats_text))
                .getText().toString().contains("我已成功邀请3人"));
        assertEquals("500健康值", ((TextView) activity.findViewById(
                R.id.invite_activity_health_value)).getText().toString());

        // System sharing goes through a chooser, and the SEND intent sits in its EXTRA_INTENT. The
        // shared text ends with the invite code.
        activity.findViewById(R.id.invite_activity_system_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("我的邀请码：7"));
    }

    @Test
    public void inviteWithoutLoginSendsNothingAndBadDataShowsTheFailHint() throws Exception {
        // Not logged in, no invite info is requested.
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class)
                .setup().get();
        server.settle();
        assertNull(server.last("/v4/credit/simple_invite_info"));
        assertEquals("2000健康值", ((TextView) activity.findViewById(
                R.id.invite_activity_health_value)).getText().toString());

        logIn();
        // A JSON array where an object is expected counts as bad data: the fail hint is shown and
        // the data layout is hidden.
        server.answer("api.example/v4/credit/simple_invite_info", 200, "[1]", "ok");
        activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        server.settle();
        assertEquals(View.VISIBLE, activity.hintText.getVisibility());
        assertEquals(View.GONE, activity.dataLayout.getVisibility());
    }

    @Test
    public void rulesShowTheirTitleAndContent() throws Exception {
        server.answer("api.example/v4/credit/get_rules", 200,
                "{\"title\":\"健康值规则\",\"content\":\"签到得5健康值\"}", "ok");
        JFRulesActivity activity = Robolectric.buildActivity(JFRulesActivity.class).setup().get();
        server.settle();
        // The rules are fetched with POST, not GET.
        assertEquals("POST", server.last("/v4/credit/get_rules").method);
        assertEquals("签到得5健康值", ((TextView) activity.findViewById(
                R.id.jf_rule_activity_content_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.dataLayout.getVisibility());
    }

    @Test
    public void aboutLoadsTheSignIntroPageForTheUser() {
        logIn();
        AboutDollarsActivity activity = Robolectric.buildActivity(AboutDollarsActivity.class)
                .setup().get();
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        // The user id comes first in the query, and a "sign" field follows. Only its presence is
        // checked here.
        assertTrue(url, url.startsWith("http://api.clinic.example/v4/credit/web_sign_intro?userid=7&"));
        assertTrue(url.contains("sign="));
        assertEquals("健康值规则", activity.titleText.getText().toString());
    }
}
