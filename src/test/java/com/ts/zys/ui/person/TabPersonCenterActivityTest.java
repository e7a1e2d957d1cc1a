package com.ts.zys.ui.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.account.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** The old "me" tab: totals, level, banners and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class TabPersonCenterActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private static String text(TabPersonCenterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTotalsAndSignsInOncePerDay() throws Exception {
        // The tab reads login state and the user from the application object, so both are set
        // before the activity is built.
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        app.userInfo.nickname = "小明";
        // banner_data is a JSON array packed inside a string, hence the double escaping. It holds
        // one banner, so one banner view is expected.
        server.answer("service.example/v6/center/my_total_score", 200,
                "{\"total_score\":\"123456\",\"active\":1,\"user_exp_level\":3,\"up_banner\":2,"
                        + "\"banner_data\":\"[{\\\"title\\\":\\\"义诊\\\",\\\"logo\\\":\\\"\\\",\\\"url\\\":\\\"http://m.example/a\\\"}]\"}", "ok");
        TabPersonCenterActivity tab = Robolectric.buildActivity(TabPersonCenterActivity.class).setup().get();
        server.settle();
        assertEquals("77", server.last("/v6/center/my_total_score").fields.get("uid"));
        assertEquals("小明", text(tab, R.id.tvName));
        // The total is shown in units of ten thousand: 123456 becomes 12万.
        assertEquals("12万", text(tab, R.id.tvTotalScore));
        assertEquals("LV.3", text(tab, R.id.tvLevel));
        ViewGroup banners = tab.findViewById(R.id.viewBanners);
        assertEquals(1, banners.getChildCount());
        // With active 1 in the answer, the sign-in button still shows.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btnSign).getVisibility());

        // Both answers are queued before the click: the sign-in reply and a later totals reply
        // with active 0.
        server.answer("service.example/v4/credit/sign_add", 200, "{\"msg_days\":3,\"msg_score\":5}", "ok");
        server.answer("service.example/v6/center/my_total_score", 200, "{\"total_score\":\"130\",\"active\":0}", "ok");
        // The clock is stepped a second before each click so that clicks never come in quick
        // succession on the simulated clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tab.findViewById(R.id.btnSign).performClick();
        server.settle();
        assertEquals("77", server.last("/v4/credit/sign_add").fields.get("userid"));
        // The toast is built from msg_days 3 and msg_score 5.
        assertEquals("连续3天签到成功，明天签到将奖励5健康值", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvSignedButton).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.btnSign).getVisibility());

        // a later second of the same day: the tab shows "signed" from the day's key before the server answers
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        TabPersonCenterActivity again = Robolectric.buildActivity(TabPersonCenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvSignedButton).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnSign).getVisibility());
        // Lets the second tab's own totals request finish inside this test.
        server.settle();
    }

    @Test
    public void signingInWhileLoggedOutOpensLogin() throws Exception {
        server.answer("service.example/v6/center/my_total_score", 200, "{\"total_score\":\"0\"}", "ok");
        TabPersonCenterActivity tab = Robolectric.buildActivity(TabPersonCenterActivity.class).setup().get();
        server.settle();
        // Logged out, the totals are still requested, with uid 0.
        assertEquals("0", server.last("/v6/center/my_total_score").fields.get("uid"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.viewLoginHint).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.viewUserInfo).getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tab.findViewById(R.id.btnSign).performClick();
        // Runs posted main-thread work so the login start and the toast exist before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
