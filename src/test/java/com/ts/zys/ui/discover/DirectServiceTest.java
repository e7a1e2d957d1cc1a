package com.ts.zys.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.message.MessageFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.ServerRule;

/** Service accounts: my list with unsubscribe, subscribing, and a service's chat with its menus. */
@RunWith(RobolectricTestRunner.class)
public class DirectServiceTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private ZYSApplication app;

    @Before
    public void logIn() {
        // Reset NimStandIn so that messages delivered in an earlier test do not show up as chat
        // history.
        NimStandIn.reset();
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        // Requests carry the openid "app" plus this uid, i.e. "app42".
        app.userInfo.uid = "42";
    }

    private static void layout(View view) {
        // Pending main-looper work such as adapter updates must run first, or the layout shows
        // stale rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Lists create their child rows only after measure and layout; 1080x1920 leaves room for
        // every row.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void click(View view) {
        // Moving the clock a second ahead keeps a time-based repeat-click guard from dropping the
        // click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void myServicesComeFromTheServerAndCanBeUnsubscribed() throws Exception {
        // The second entry has an empty openid and type local_service, which routes it to signing
        // instead of a chat.
        server.answer("api.example/v8/service/list_mine", 200,
                "[{\"openid\":\"SvcA\",\"type\":\"general\",\"name\":\"健康服务\"},"
                        + "{\"openid\":\"\",\"type\":\"local_service\",\"name\":\"本地医生\"}]", "ok");
        server.answer("api.example/v8/service/unsubscribe", 200, "null", "ok");
        DirectServiceActivity activity = Robolectric.buildActivity(DirectServiceActivity.class).setup().get();
        server.settle();

        assertEquals("app42", server.last("/v8/service/list_mine").fields.get("openid"));
        assertEquals("服务直达", activity.titleText.getText().toString());
        ListView list = activity.findViewById(R.id.view_listview_pull2refresh);
        int header = list.getHeaderViewsCount();
        // The adapter count includes header and footer views, so they are subtracted to count only
        // services.
        assertEquals(2, list.getAdapter().getCount() - header - list.getFooterViewsCount());

        // A general service opens its chat; a local service without an openid, the signing page.
        list.performItemClick(null, header, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectServiceDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("SvcA", chat.getStringExtra("service_openid"));
        assertFalse(chat.getBooleanExtra("is_local_service", true));
        list.performItemClick(null, header + 1, 1);
        assertEquals("com.ts.zys.ui.discover.SignedLocalDoctorActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Swipe the first row open and tap its 取消关注.
        ((com.ixvivel.libs.views.swipemenulistview.SwipeMenuListView) list).smoothOpenMenu(0);
        // Layout after opening the menu so that the row's menu view exists and reports its
        // visibility.
        layout(activity.getWindow().getDecorView());
        ViewGroup row = (ViewGroup) list.getChildAt(header);
        // Child 1 of the swiped row is the menu holding 取消关注; child 0 is the row content.
        TextView unsubscribe = (TextView) row.getChildAt(1);
        assertEquals("取消关注", unsubscribe.getText().toString());
        assertEquals(View.VISIBLE, unsubscribe.getVisibility());
        unsubscribe.performClick();
        server.settle();

        assertEquals("SvcA", server.last("/v8/service/unsubscribe").fields.get("service_openid"));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        // The row is removed locally only after the server accepts the unsubscribe.
        assertEquals(1, list.getAdapter().getCount() - header - list.getFooterViewsCount());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent removed = sent.get(sent.size() - 1);
        // The last broadcast announces the removed contact, with its openid as contactid.
        assertEquals("intent_action_del_contact", removed.getAction());
        assertEquals("SvcA", removed.getStringExtra("contactid"));
    }

    @Test
    public void aServiceIsSubscribedFromTheFullList() throws Exception {
        server.answer("api.example/v8/service/list_all", 200,
                "[{\"openid\":\"SvcB\",\"type\":\"general\",\"name\":\"用药提醒\"}]", "ok");
        server.answer("api.example/v8/service/welcome", 200,
                "{\"title\":\"用药提醒\",\"content\":\"按时提醒吃药\",\"cover\":\"\"}", "ok");
        server.answer("api.example/v8/service/subscribe", 200, "null", "ok");
        AddDirectServiceActivity all = Robolectric.buildActivity(AddDirectServiceActivity.class).setup().get();
        server.settle();
        ListView list = all.findViewById(R.id.view_listview_pull2refresh);
        // Item positions count the header views, so the first service is at getHeaderViewsCount().
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent details = shadowOf(all).getNextStartedActivity();
        assertEquals("SvcB", details.getStringExtra("service_openid"));

        // The details screen is started with the exact intent the list produced, so service_openid
        // flows through unchanged.
        AddServiceDetailsActivity activity = Robolectric.buildActivity(AddServiceDetailsActivity.class, details)
                .setup().get();
        server.settle();
        assertEquals("SvcB", server.last("/v8/service/welcome").fields.get("service_openid"));
        assertEquals("用药提醒", activity.titleText.getText().toString());
        assertEquals("按时提醒吃药",
                ((TextView) activity.findViewById(R.id.act_service_details_tv_explanation)).getText().toString());

        click(activity.findViewById(R.id.act_service_details_tv_confirm_to_add));
        server.settle();
        // Subscribing sends the user's openid, then shows the toast, opens the chat, broadcasts
        // and finishes.
        assertEquals("app42", server.last("/v8/service/subscribe").fields.get("openid"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectServiceDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("SvcB", chat.getStringExtra("service_openid"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("intent_add_direct_service", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuestIsSentToLoginBeforeSubscribing() throws Exception {
        // A guest must not reach the subscribe request at all; login is started for result
        // instead.
        app.loggedIn = false;
        server.answer("api.example/v8/service/welcome", 200, "{\"title\":\"用药提醒\"}", "ok");
        Intent intent = new Intent(app, AddServiceDetailsActivity.class).putExtra("service_openid", "SvcB");
        AddServiceDetailsActivity activity = Robolectric.buildActivity(AddServiceDetailsActivity.class, intent)
                .setup().get();
        server.settle();

        click(activity.findViewById(R.id.act_service_details_tv_confirm_to_add));
        server.settle();
        // Null means no subscribe request was ever sent.
        assertNull(server.last("/v8/service/subscribe"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Builds a message whose data is a JSON string with a buttons field that is itself a JSON
     * string, hence three levels of escaping. serviceMessage("欢迎", "咨询", "ASK") gives one click
     * button named 咨询 with key ASK.
     */
    private static String serviceMessage(String title, String button, String key) {
        return "{\"data\":\"{\\\"title\\\":\\\"" + title + "\\\",\\\"content\\\":\\\"您好\\\",\\\"buttons\\\":"
                + "\\\"[{\\\\\\\"name\\\\\\\":\\\\\\\"" + button + "\\\\\\\",\\\\\\\"type\\\\\\\":\\\\\\\"click\\\\\\\","
                + "\\\\\\\"key\\\\\\\":\\\\\\\"" + key + "\\\\\\\"}]\\\"}\"}";
    }

    @Test
    public void theServiceChatShowsHistoryMenusAndNewMessages() throws Exception {
        // The first menu item is a view item with a url. The second has subs, a JSON string
        // holding one click item with key BOOK.
        server.answer("api.health.example/v8/service/menu", 200,
                "[{\"name\":\"官网\",\"type\":\"view\",\"url\":\"https://m.example/svc\"},"
                        + "{\"name\":\"服务\",\"subs\":\"[{\\\"name\\\":\\\"预约\\\",\\\"type\\\":\\\"click\\\",\\\"key\\\":\\\"BOOK\\\"}]\"}]",
                "ok");
        server.answer("api.health.example/v8/service/event", 200, "null", "ok");
        // Delivered before the chat opens, so this message must be loaded as history, giving a
        // size of 1.
        NimStandIn.deliver(NimStandIn.message("svca", SessionTypeEnum.P2P, "svca", MsgTypeEnum.text,
                serviceMessage("欢迎", "咨询", "ASK"), null));
        // Delivery is posted to the main looper; idling stores the message before the activity
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(app, DirectServiceDetailsActivity.class).putExtra("service_openid", "SvcA")
                .putExtra("is_local_service", false).putExtra("title_name", "健康服务");
        ActivityController<DirectServiceDetailsActivity> controller =
                Robolectric.buildActivity(DirectServiceDetailsActivity.class, intent).setup();
        DirectServiceDetailsActivity activity = controller.get();
        server.settle();

        assertEquals("健康服务", activity.titleText.getText().toString());
        // While the chat shows, the chatting account is the openid in lower case ("SvcA" becomes
        // "svca"), and the menu request uses the same form.
        assertEquals("svca", MessageFragment.currentChatAccount);
        assertEquals("svca", server.last("/v8/service/menu").fields.get("service_openid"));
        assertEquals(1, activity.messages.size());
        assertEquals("欢迎", activity.messages.get(0).getDatabean().getTitle());

        // A button in a message sends its event.
        layout(activity.getWindow().getDecorView());
        ListView list = activity.findViewById(R.id.view_listview_pull2refresh);
        View row = list.getChildAt(list.getHeaderViewsCount());
        ViewGroup buttons = row.findViewById(R.id.adapter_service_message_ll_buttons);
        // A message button sends its key as event_key in the query string.
        click(buttons.getChildAt(0));
        server.settle();
        assertTrue(server.last("/v8/service/event").query.contains("event_key=ASK"));

        // The bottom menu: a view item opens its page, one with a submenu pops it up.
        ViewGroup bottom = activity.findViewById(R.id.act_service_details_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(2, bottom.getChildCount());
        bottom.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://m.example/svc", web.getStringExtra("link"));
        bottom.getChildAt(1).performClick();
        // An item with subs opens a popup; picking a sub-item dismisses it and sends that item's
        // key.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView subMenu = popup.getContentView().findViewById(R.id.lv_popupwindow);
        assertEquals(1, subMenu.getAdapter().getCount());
        subMenu.performItemClick(null, 0, 0);
        server.settle();
        assertFalse(popup.isShowing());
        assertTrue(server.last("/v8/service/event").query.contains("event_key=BOOK"));

        // A new message from the service is appended; leaving the chat clears the chatting account.
        NimStandIn.deliver(NimStandIn.message("svca", SessionTypeEnum.P2P, "svca", MsgTypeEnum.text,
                serviceMessage("提醒", "查看", "SEE"), null));
        // Idle so that the new message reaches the open chat and is appended after the history.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.messages.size());
        assertEquals("提醒", activity.messages.get(1).getDatabean().getTitle());
        // Pausing clears the chatting account, so later messages for svca are no longer treated as
        // read in place.
        controller.pause();
        assertNull(MessageFragment.currentChatAccount);
    }
}
