package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.Navigator;
import com.ts.zys.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** Asking the duty doctor: the description rules, prices, free and paid questions. */
@RunWith(RobolectricTestRunner.class)
public class AskOfflineActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private ZYSApplication app;
    private AskOfflineActivity activity;

    @Before
    public void setUp() throws Exception {
        // Status "close" means no open conversation, so the ask form stays on screen.
        open("close");
    }

    private void open(String status) throws Exception {
        NimStandIn.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("app1", "token"));
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.userInfo.uid = "1";
        // groupId is sent as conv_id and later becomes the chat account.
        app.userInfo.groupId = "team1";
        server.answer("api.example/kuaiwen/consult/get_conversation_status", 200, "{\"status\":\"" + status + "\"}", "ok");
        server.answer("api.example/v8/im/ask_type", 200, "[{\"clinic\":\"内科\",\"clinicid\":\"3\",\"price\":\"9\"}]", "ok");
        Navigator.toAskOfflineActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(AskOfflineActivity.class, intent).setup().get();
        server.settle();
    }

    private void click(int id) {
        // Moves the clock a second before every click so the click guard never drops two clicks in
        // a row.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View view = activity.findViewById(id);
        if (view == null) {
            // Views not found in the activity are looked up in the latest dialog, such as the
            // pay-select dialog.
            view = ShadowDialog.getLatestDialog().findViewById(id);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void describe() {
        ((EditText) activity.findViewById(R.id.act_askoffline_et_content)).setText("孩子发烧三天了，最高三十九度，吃了退烧药还是反复");
        click(R.id.act_askoffline_tv_gender_man);
        // Age is written to the field directly rather than chosen on screen.
        activity.age = "3岁";
    }

    @Test
    public void checksTheDescriptionThenAsksForFree() throws Exception {
        assertEquals("team1", server.last("/kuaiwen/consult/get_conversation_status").fields.get("conv_id"));
        GridView prices = activity.findViewById(R.id.act_askoffline_gridview);
        // One server tier gives two grid entries. The server tier's price of 9 is selected at
        // start, and entry 0 leads to the free path below.
        assertEquals(2, prices.getAdapter().getCount());
        assertEquals("9", activity.price);

        ((EditText) activity.findViewById(R.id.act_askoffline_et_content)).setText("发烧三天");
        click(R.id.act_askoffline_tv_submit);
        // "发烧三天" is 4 characters; the real description is 24, above the 20 minimum.
        assertEquals("请输入至少20个字的描述", ShadowToast.getTextOfLatestToast());
        describe();
        prices.performItemClick(null, 0, 0);
        click(R.id.act_askoffline_tv_submit);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("team1", chat.getStringExtra("account"));
        assertEquals(SessionTypeEnum.Team, chat.getSerializableExtra("type"));
        // The content sent to the chat is gender, age and description: "男，3岁。" followed by the
        // text.
        assertEquals("男，3岁。孩子发烧三天了，最高三十九度，吃了退烧药还是反复", chat.getStringExtra("content"));
    }

    @Test
    public void paidQuestionOpensTheChatOnlyWhenPaid() throws Exception {
        server.answer("api.example/v8/im/ask_createorder", 200, "{\"prepay_id\":\"wx1\",\"add_time\":\"100\"}", "ok");
        describe();
        // No grid entry is clicked, so the selected 9 tier is ordered and paid with WeChat
        // ("wzf").
        click(R.id.act_askoffline_tv_submit);
        click(R.id.dialog_pay_select_layout_wechat);
        server.settle();
        assertEquals("9", server.last("/v8/im/ask_createorder").fields.get("price"));
        assertEquals("wzf", server.last("/v8/im/ask_createorder").fields.get("pay_type"));
        Intent answer = shadowOf((Application) app).getNextStartedActivity();
        // The WeChat answer is delivered by building WXPayEntryActivity from the intent the app
        // started. By default it is unpaid, so no chat opens.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Result 0 is WeChat's success code, so the next payment counts as paid and the chat
        // opens.
        WXAPIFactory.setNextResult(0, null);
        click(R.id.act_askoffline_tv_submit);
        click(R.id.dialog_pay_select_layout_wechat);
        server.settle();
        answer = shadowOf((Application) app).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("team1", chat.getStringExtra("account"));
    }

    @Test
    public void anOpenConversationIsContinued() throws Exception {
        // Status "wait" means a conversation is still open: the screen goes straight into the chat
        // and finishes.
        open("wait");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("值班医生", chat.getStringExtra("title"));
        assertEquals(true, activity.isFinishing());
    }
}
