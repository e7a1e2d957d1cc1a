package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** The old home tab: notice, banners and their key from the server. */
@RunWith(RobolectricTestRunner.class)
public class TabSearchActivityTest {
    private static final String NOTICE = "api.clinic.example/v7/index/notice";
    /**
     * Every size key points at the same image, so the test does not depend on which one the screen
     * picks.
     */
    private static final String LOGO = "{\"320\":\"http://img.example/b.png\",\"480\":\"http://img.example/b.png\","
            + "\"720\":\"http://img.example/b.png\",\"1080\":\"http://img.example/b.png\"}";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * key becomes index_key, which is stored and later sent back as ikey. needLogin, 0 or 1,
     * applies to the single banner b1.
     */
    private static String data(int key, int needLogin) {
        return "{\"index_notice\":{\"type\":0,\"title\":\"义诊通知\",\"link\":\"http://m.clinic.example/n\"},"
                + "\"index_key\":" + key + ",\"index_banner\":[{\"index_id\":\"b1\",\"logo\":" + LOGO
                + ",\"url\":\"http://m.clinic.example/b1\",\"need_login\":" + needLogin + ",\"index_new\":1}]}";
    }

    @Test
    public void noticeAndBannersAreLoadedKeptAndOpened() throws Exception {
        server.answer(NOTICE, 200, data(5, 0), "ok");
        TabSearchActivity activity = Robolectric.buildActivity(TabSearchActivity.class).setup().get();
        server.settle();

        // Nothing is stored yet, so the first request sends -1.
        assertEquals("-1", server.last("/v7/index/notice").fields.get("ikey"));
        // The notice title is shown with two trailing spaces.
        assertEquals("义诊通知  ", ((TextView) activity.findViewById(R.id.tv_notice_content)).getText().toString());
        LinearLayout banners = activity.findViewById(R.id.ly_banners);
        assertEquals(1, banners.getChildCount());
        // The key is kept under "index_key760", so the reopen below sends 5.
        assertEquals(5, PreferenceHelper.getInstance(activity).getInt("index_key760", -1));
        assertEquals(View.VISIBLE, banners.getChildAt(0).findViewById(R.id.tv_new).getVisibility());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_notice).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.clinic.example/n", web.getStringExtra("link"));

        banners.getChildAt(0).findViewById(R.id.ly_content).performClick();
        web = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://m.clinic.example/b1", web.getStringExtra("link"));
        // Reading with a default of 1 proves that opening the banner wrote 0 under its index_id.
        assertEquals(0, PreferenceHelper.getInstance(activity).getInt("b1", 1));

        // 再次打开：先显示缓存的推荐条，并带上已有的 key
        activity.finish();
        activity = Robolectric.buildActivity(TabSearchActivity.class).setup().get();
        // The cached banner shows before the new answer has settled.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ly_banners)).getChildCount());
        server.settle();
        assertEquals("5", server.last("/v7/index/notice").fields.get("ikey"));
    }

    @Test
    public void aBannerThatNeedsLoginOpensLoginWhenLoggedOut() throws Exception {
        server.answer(NOTICE, 200, data(6, 1), "ok");
        // With need_login 1 and no login, the tap goes to the login page instead of the web page.
        TabSearchActivity activity = Robolectric.buildActivity(TabSearchActivity.class).setup().get();
        server.settle();
        LinearLayout banners = activity.findViewById(R.id.ly_banners);
        banners.getChildAt(0).findViewById(R.id.ly_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
