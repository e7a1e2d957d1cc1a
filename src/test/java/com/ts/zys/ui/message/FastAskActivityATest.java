package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.libs.tools.PreferenceStore;
import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.PayInfoActiviy;
import com.ts.zys.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** The fast paid consult: patient, description rule, prices, the order sent to pay; the chat opens only when paid. */
@RunWith(RobolectricTestRunner.class)
public class FastAskActivityATest {
    /**
     * Each test registers its answers on this rule; a request only sees answers registered before
     * it is sent.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    private ZYSApplication app;
    private FastAskActivityA activity;

    @Before
    public void setUp() throws Exception {
        // Clears sent messages and sessions left by another test, then signs in so the chat can be
        // opened.
        NimStandIn.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("app7", "token"));
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        // The screen reads these user fields; uid 7 also forms the preference key below.
        app.loggedIn = true;
        app.userInfo.uid = "7";
        app.userInfo.uniqueId = "u7";
        app.userInfo.bindMobile = "13800138000";
        PreferenceStore store = PreferenceStore.make(app);
        com.ts.zys.manager.MenuManager.INSTANCE.updateMenu(null); // no menu yet, as on the first run
        // The consult group id is stored under a key ending in the uid, so "team9" becomes the
        // conv_id and the chat account.
        store.setStringData("jswz_groupid_7", "team9");
        server.answer("api.example/kuaiwen/patientinfo/ls", 200, "{\"list\":[{\"id\":\"p1\",\"name\":\"张三\",\"gender\":1,"
                + "\"birth_date\":\"1990-01-01\"}]}", "ok");
        // firstorder 1 with znzxshoujin 9.9 gives the label "新人首次9.9元"; znzxtwojin 20 is the price
        // put in the order.
        server.answer("api.example/v8/ask/get_jisu_coupon", 200, "{\"firstorder\":1,\"znzxsum\":0,\"znzxtwojin\":20,"
                + "\"znzxshoujin\":9.9,\"zdyzxsum\":1,\"zdyzxtwojin\":30,\"zdyzxshoujin\":19}", "ok");
        server.answer("api.example/v8/ask/imserjszxinfo", 200, "[]", "ok");
        server.answer("api.example/kuaiwen/consult/get_conversation_status", 200, "{\"status\":\"close\"}", "ok");
        // The intent is taken from Navigator so the screen starts with the extras the app itself
        // builds.
        Navigator.toFastAsk(app, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(FastAskActivityA.class, intent).setup().get();
        // Lets the queued server answers reach the screen before any assertion.
        server.settle();
        // Later steps read the next started activity; leftovers from setup would be taken in their
        // place.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Moves the clock one second so each click clears the 800 ms double-click guard, then runs
     * what the click posted.
     */
    private void click(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a second of the main looper first, so delayed posts (such as showing the dialog) are
     * done before the button is tapped.
     */
    private static void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sendsTheQuestionToPayAndOpensTheChatOnlyWhenPaid() throws Exception {
        assertEquals("team9", server.last("/kuaiwen/consult/get_conversation_status").fields.get("conv_id"));
        assertTrue(text(activity, R.id.act_fast_ask_for_who).startsWith("张三 男"));
        assertEquals("新人首次9.9元", text(activity, R.id.act_fast_ask_newer_system));
        assertFalse(activity.findViewById(R.id.act_fast_ask_newer_hot).isShown());

        EditText description = activity.findViewById(R.id.act_fast_ask_description);
        description.setText("发烧三天");
        // Four characters fall under the 20-character minimum: a toast is shown and no pay screen
        // is started.
        click(R.id.act_fast_ask_ask_now);
        assertEquals("请输入大于20字的病情描述，描述过于简单可能影响医生判断", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The pay screen asks for order info and builds the order as soon as it starts, so both
        // answers must be registered first.
        server.answer("api.example/service/order/info", 200, "{\"title\":\"极速咨询\",\"price\":20,\"sale\":9.9,\"coupon_total\":0}", "");
        String eds = Base64.encodeToString("{\"appid\":\"wx1\",\"prepayid\":\"p1\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        server.answer("api.example/service/order/build", 200, "{\"oid\":\"O1\",\"eds\":\"" + eds + "\"}", "");
        // Twenty-four characters, enough to pass the length rule.
        description.setText("孩子发烧三天了，最高三十九度，吃了退烧药还是反复");
        click(R.id.act_fast_ask_service_select_system);
        // The label shows the sale price 9.9, while the order below carries the list price 20.
        assertTrue(text(activity, R.id.act_fast_ask_price).startsWith("极速咨询 ￥9.9"));
        click(R.id.act_fast_ask_ask_now);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Drops the pay intent from the app's queue so answerWeChat picks up the WeChat answer and
        // not this one.
        shadowOf(app).clearNextStartedActivities();
        // Robolectric starts no activity on its own, so the pay screen is built by hand from the
        // requested intent.
        PayInfoActiviy pay = Robolectric.buildActivity(PayInfoActiviy.class, request.intent).setup().get();
        server.settle();
        assertEquals("jszx", server.last("/service/order/info").fields.get("service_type"));
        assertEquals("1", server.last("/service/order/info").fields.get("service_id"));
        // The order is sent as a JSON string in the "restrict" field.
        JSONObject order = JSONObject.parseObject(server.last("/service/order/info").fields.get("restrict"));
        assertEquals("p1", order.getString("jkdaid"));
        assertEquals("男", order.getString("sex"));
        assertEquals("20", order.getString("price"));
        assertEquals("孩子发烧三天了，最高三十九度，吃了退烧药还是反复", order.getString("content"));

        // unpaid: the WeChat stand-in answers cancel; the pay screen stays and no chat opens
        tap(R.id.act_payinfo_layout_wechat);
        server.settle();
        // With no result set, the WeChat answer is a cancel, so the pay screen stays open.
        answerWeChat();
        assertFalse(pay.isFinishing());
        assertNull(server.last("/v8/ask/imjszxopen"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // paid (set by the test): the order is opened and the team chat starts with the question
        server.answer("api.example/v8/ask/imjszxopen", 200, "{\"status\":\"success\",\"id\":\"O1\"}", "ok");
        // 0 is WeChat's success code, so the next pay call ends as paid.
        WXAPIFactory.setNextResult(0, null);
        tap(R.id.act_payinfo_layout_wechat);
        server.settle();
        answerWeChat();
        assertTrue(pay.isFinishing());
        // Robolectric does not hand results between activities; the pay screen's result is passed
        // back by hand.
        shadowOf(activity).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        server.settle();
        assertEquals("u7", server.last("/v8/ask/imjszxopen").fields.get("unique_id"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("team9", chat.getStringExtra("account"));
        assertEquals(SessionTypeEnum.Team, chat.getSerializableExtra("type"));
        // The first message is a bracketed patient summary followed by the question.
        assertTrue(chat.getStringExtra("content").endsWith("]孩子发烧三天了，最高三十九度，吃了退烧药还是反复"));
        assertTrue(activity.isFinishing());
    }

    /**
     * The pay call starts WXPayEntryActivity through the application; building it runs its answer
     * handling.
     */
    private void answerWeChat() {
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneTapOnTheGalleryOpensItOnce() {
        // With the permissions held, the gallery opens without a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        click(R.id.act_fast_ask_add_image);
        tap(R.id.dialog_for_getpic_btn_photos);
        int opened = 0;
        // Drains every started activity; counting exactly one gallery catches a tap that opens it
        // twice.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened += Intent.ACTION_GET_CONTENT.equals(next.getAction()) ? 1 : 0;
        }
        assertEquals(1, opened);
    }

    @Test
    public void aServiceCanBeTappedWhenThePricesDidNotLoad() throws Exception {
        // A 400 with a null body leaves the prices unloaded; tapping a service must then neither
        // crash nor close the screen.
        server.answer("api.example/v8/ask/get_jisu_coupon", 400, "null", "稍后再试");
        Navigator.toFastAsk(app, null);
        activity = Robolectric.buildActivity(FastAskActivityA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        server.settle();
        click(R.id.act_fast_ask_service_select_hot);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOpenConsultIsContinued() throws Exception {
        // A "wait" status means a consult is still open: the screen goes straight to the group
        // chat and closes.
        server.answer("api.example/kuaiwen/consult/get_conversation_status", 200, "{\"status\":\"wait\"}", "ok");
        Navigator.toFastAsk(app, null);
        activity = Robolectric.buildActivity(FastAskActivityA.class, shadowOf(app).getNextStartedActivity()).setup().get();
        server.settle();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("team9", chat.getStringExtra("account"));
        assertTrue(activity.isFinishing());
    }
}
