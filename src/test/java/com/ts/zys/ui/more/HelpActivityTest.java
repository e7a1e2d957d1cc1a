package com.ts.zys.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ExpandableListView;

import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** An old-version screen on the legacy members of BaseActivity: the help list. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * One path for every answer in this class; each test re-answers it as needed.
     */
    private static final String LIST = "api.app.example/common/helper/lists";

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void helpListIsLoadedAndShown() throws Exception {
        // A JSON array of two entries gives two groups; group 0 must come up expanded.
        server.answer(LIST, 200, "[{\"title\":\"如何提问\",\"content\":\"点击提问\"},"
                + "{\"title\":\"如何付费\",\"content\":\"支付宝\"}]", "ok");
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        server.settle();

        assertNotNull(server.last("/common/helper/lists"));
        assertEquals("GET", server.last("/common/helper/lists").method);
        assertEquals("软件帮助", activity.titleText.getText().toString());
        ExpandableListView list = activity.findViewById(R.id.expListView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("如何提问", list.getExpandableListAdapter().getGroup(0));
        assertEquals(true, list.isGroupExpanded(0));
    }

    @Test
    public void aServerMessageIsToastedAndBadDataShowsTheFailHint() throws Exception {
        // A 400 answer with a message toasts that message.
        server.answer(LIST, 400, "null", "暂无帮助");
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        server.settle();
        assertEquals("暂无帮助", ShadowToast.getTextOfLatestToast());

        // A 200 answer whose data is an object rather than an array shows the "加载失败" hint.
        server.answer(LIST, 200, "{\"x\":1}", "ok");
        // The list is only requested at startup, so a fresh activity is built to read the new
        // answer.
        activity.finish();
        activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        server.settle();
        assertEquals("加载失败", activity.hintText.getText().toString());
        assertEquals(View.VISIBLE, activity.hintText.getVisibility());
    }

    @Test
    public void withoutNetworkTheErrorViewRetries() throws Exception {
        // The old value is kept so it can be put back for the retry. Port 1 on loopback gives a
        // failed connection.
        String port = System.getProperty("zys.server");
        System.setProperty("zys.server", "127.0.0.1:1");
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        server.settle();
        View retry = activity.findViewById(R.id.view_neterror_tv_btn);
        // The retry button sits inside the error view, so the parent's visibility is checked.
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        assertEquals("加载失败，请设置网络", ShadowToast.getTextOfLatestToast());

        System.setProperty("zys.server", port);
        server.answer(LIST, 200, "[{\"title\":\"如何提问\",\"content\":\"点击提问\"}]", "ok");
        // The clock moves a second so the retry click is not taken at the same instant as setup.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        retry.performClick();
        server.settle();
        ExpandableListView list = activity.findViewById(R.id.expListView);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}
