package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.libs.tools.PreferenceStore;
import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.PayInfoActiviy;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** The older fast consult screen: prices, the question sent to pay; only a paid order opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class FastAskActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * One second apart, each click clears the double-click guard.
     */
    private static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void submitsTheQuestionThroughPay() throws Exception {
        NimStandIn.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("app7", "token"));
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        app.userInfo.uniqueId = "u7";
        // The group id is read under the uid-suffixed key, so the chat opens with account "team9".
        PreferenceStore.make(app).setStringData("jswz_groupid_7", "team9");
        server.answer("api.example/kuaiwen/patientinfo/ls", 200, "{\"list\":[{\"id\":\"p1\",\"name\":\"张三\",\"gender\":1,"
                + "\"birth_date\":\"1990-01-01\"}]}", "ok");
        server.answer("api.example/v8/ask/get_jisu_coupon", 200, "{\"znzxtwojin\":20,\"zdyzxtwojin\":30,\"znzxmsg1\":\"系统匹配\","
                + "\"jszxshowtitle1\":\"最近咨询\",\"jszxshowlist\":[\"王女士 已咨询\",\"李先生 已咨询\"]}", "ok");
        server.answer("api.example/v8/ask/imserjszxinfo", 200, "[]", "ok");
        server.answer("api.example/kuaiwen/consult/get_conversation_status", 200, "{\"status\":\"close\"}", "ok");
        // Built from a plain intent, without Navigator.
        FastAskActivity activity = Robolectric.buildActivity(FastAskActivity.class, new Intent(app, FastAskActivity.class)).setup().get();
        server.settle();
        // "¥ 20" comes from znzxtwojin.
        assertEquals("¥ 20", ((TextView) activity.findViewById(R.id.act_fast_ask_zn_price)).getText().toString());
        assertEquals("最近咨询", ((TextView) activity.findViewById(R.id.act_fast_ask_show_list_title)).getText().toString());

        ((EditText) activity.findViewById(R.id.act_fast_ask_description)).setText("孩子发烧三天了，最高三十九度，吃了退烧药还是反复");
        click(activity, R.id.act_fast_ask_service_select_zn);
        click(activity, R.id.act_fast_ask_ask_now);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayInfoActiviy.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("jszx", request.intent.getStringExtra("service_type"));
        JSONObject order = JSONObject.parseObject(request.intent.getStringExtra("restrict"));
        assertEquals("p1", order.getString("jkdaid"));
        assertEquals("20", order.getString("price"));
        assertEquals("孩子发烧三天了，最高三十九度，吃了退烧药还是反复", order.getString("content"));

        // unpaid: nothing is opened
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        server.settle();
        assertNull(server.last("/v8/ask/imjszxopen"));

        // paid: the order is opened and the team chat starts with the question
        server.answer("api.example/v8/ask/imjszxopen", 200, "{\"status\":\"success\",\"id\":\"O1\"}", "ok");
        // The first request was used up; asking again reuses the description and service still on
        // screen.
        click(activity, R.id.act_fast_ask_ask_now);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // Only RESULT_OK opens the order here.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("pay_type", "wzf"));
        shadowOf(Looper.getMainLooper()).idle();
        server.settle();
        assertEquals("u7", server.last("/v8/ask/imjszxopen").fields.get("unique_id"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("team9", chat.getStringExtra("account"));
        // The first message begins with the bracketed summary, here the gender.
        assertEquals("[男,", chat.getStringExtra("content").substring(0, 3));
        assertTrue(activity.isFinishing());
    }
}
