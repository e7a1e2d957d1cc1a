package com.ts.zys.ui.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Buying points: the score page, then the WAP pay page and what it hands back. */
@RunWith(RobolectricTestRunner.class)
public class AlipayPagesTest {
    /**
     * Each test starts with no canned answers; a request is answered only if its host and path
     * were registered with answer() first.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Both the score request and the pay URL read the uid, so login has to be set before any
     * activity is built.
     */
    @Before
    public void logIn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
    }

    @Test
    public void buyShowsTheScoreAndOpensThePayPageWithTheAmount() throws Exception {
        server.answer("api.example/v8/center/my_score", 200,
                "{\"total_score\":\"300\",\"convert\":\"1000\"}", "ok");
        AlipayActivity activity = Robolectric.buildActivity(AlipayActivity.class).setup().get();
        // Lets the score request finish so the score view is filled before it is read.
        server.settle();
        assertEquals("7", server.last("/v8/center/my_score").fields.get("userid"));
        assertEquals("300", ((TextView) activity.findViewById(R.id.left_menu_item_current_score))
                .getText().toString());

        ((EditText) activity.findViewById(R.id.left_menu_item_amount)).setText("2");
        activity.findViewById(R.id.left_menu_item_buy).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlipayWapActivity.class.getName(), pay.getComponent().getClassName());
        // The amount typed as "2" reaches the pay page as "2.0", so the extra carries a decimal
        // string rather than the raw input.
        assertEquals("2.0", pay.getStringExtra("number"));
    }

    @Test
    public void payPageLoadsThePayUrlAndReturnsWhatThePageReturns() {
        AlipayWapActivity activity = Robolectric.buildActivity(AlipayWapActivity.class,
                new Intent().putExtra("number", "2.0")).setup().get();
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        // Only the prefix is checked, so more query parameters may follow userid.
        assertTrue(url, url.startsWith("https://api.example/v5/family/pay?money=2.0&userid=7"));

        // The page result is taken from the URL of the last finished page and only handed back
        // when the user presses back.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView,
                "https://api.example/pay/return?result=success");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("success", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void leavingThePayPageWithoutAPaidResultIsUnpaid() {
        AlipayWapActivity activity = Robolectric.buildActivity(AlipayWapActivity.class,
                new Intent().putExtra("number", "2.0")).setup().get();
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView,
                "https://api.example/pay/return?result=fail");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A "fail" result counts as unpaid and gives RESULT_CANCELED, the same as leaving with no
        // result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        AlipayForFamilyActivity family = Robolectric.buildActivity(AlipayForFamilyActivity.class,
                new Intent().putExtra("url", "https://api.example/v5/family/pay?id=3")).setup().get();
        assertEquals("https://api.example/v5/family/pay?id=3",
                shadowOf(family.webView).getLastLoadedUrl());
        family.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(family).getResultCode());
    }
}
