package com.ts.zys.ui.jf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;
import com.ts.zys.ui.jf.exchange.ExchangeGiftActivity;
import com.ts.zys.ui.jf.exchange.ExchangeMainActivity;
import com.ts.zys.ui.jf.exchange.MyGiftActivity;
import com.ts.zys.utils.EncryptUtil;
import com.ts.zys.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

import server.ServerRule;

/** My points with the daily sign-in, exchange, the shake lottery with its balance gate, the gift web pages. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndPrizesTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The nickname is sent as "username" with the shake request.
     */
    private void logIn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        app.userInfo.nickname = "小明";
    }

    /**
     * Each click first idles one second, so clicks made one after another are not taken as quick
     * repeats.
     */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myPointsSignInThenExchangeAndLottery() throws Exception {
        logIn();
        // With "sign_state" 1 the button still reads 每日签到. After signing in it reads 明天签到.
        server.answer("api.health.example/v4/credit/user_info", 200, "{\"total_score\":300,"
                + "\"sign_state\":1,\"sign_score\":\"5\",\"invite_value\":\"500\",\"sign_list\":"
                + "[{\"title\":\"签到\",\"score\":\"5\",\"time\":\"昨天\"}],\"cost_list\":[]}", "ok");
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        server.settle();
        // "part=cost_list" follows the user id in the query.
        assertTrue(server.last("/v4/credit/user_info").query.contains("userid=7&part=cost_list"));
        assertEquals("300  [1元=1000健康值]", text(points, R.id.myintegral_total));
        assertEquals("每日签到", text(points, R.id.myintegral_sign_button_text));

        server.answer("api.health.example/v4/credit/sign_add", 200, "{\"msg_score\":\"10\",\"time\":\"0\"}", "ok");
        click(points.findViewById(R.id.myintegral_sign_button));
        server.settle();
        assertEquals("明天签到", text(points, R.id.myintegral_sign_button_text));
        assertEquals("10", text(points, R.id.myintegral_sign_num));
        // The sign-in flag is stored under "sign" + the encoded current time in seconds + the uid.
        // It is looked up with the clock still at the second of the sign-in.
        String day = EncryptUtil.encode(System.currentTimeMillis() / 1000 + "");
        assertTrue(PreferenceHelper.getInstance(points).getBoolean("sign" + day + "7", false));
        // Signing in adds one entry to the single entry loaded at the start.
        assertEquals(2, points.signList.size());

        click(points.findViewById(R.id.myintegral_exchange));
        Intent next = shadowOf(points).getNextStartedActivity();
        assertEquals(ExchangeMainActivity.class.getName(), next.getComponent().getClassName());

        // The exchange page reads user info from a different host than the points page.
        server.answer("app.example/v4/credit/user_info", 200, "{\"total_score\":300,\"price\":\"100\","
                + "\"items\":[{\"name\":\"体重秤\",\"price\":\"200\",\"time\":\"昨天\"}]}", "ok");
        ExchangeMainActivity exchange = Robolectric.buildActivity(ExchangeMainActivity.class, next).setup().get();
        server.settle();
        assertEquals("300", text(exchange, R.id.exchange_points_text));
        click(exchange.findViewById(R.id.top_entry_integral));
        next = shadowOf(exchange).getNextStartedActivity();
        assertEquals(JfMainActivity.class.getName(), next.getComponent().getClassName());
        // "total_score" and the string "price" reach the lottery as int extras: 300 and 100.
        assertEquals(300, next.getIntExtra("left_total", 0));
        assertEquals(100, next.getIntExtra("price", 0));

        // 摇一摇：发出抽奖请求，中了实物奖品，打开礼品盒领取
        server.answer("api.health.example/v4/credit/user_info", 200, "{\"total_score\":300,\"price\":\"100\"}", "ok");
        server.answer("api.example/v4/credit/shake_prize", 200, "{\"prize_name\":\"体重秤\",\"flag\":\"1\","
                + "\"prize_id\":\"9\",\"score_available\":\"200\",\"id\":\"31\"}", "ok");
        JfMainActivity lottery = Robolectric.buildActivity(JfMainActivity.class, next).setup().get();
        server.settle();
        // An x acceleration of 25 counts as a shake. The test waits 600 ms before settling the
        // prize request, then another 200 ms before reading the score.
        lottery.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {25f, 0f, 0f}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        server.settle();
        assertEquals("小明", server.last("/v4/credit/shake_prize").fields.get("username"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The score shown is the prize's "score_available" of 200, not the earlier total of 300.
        assertEquals("200", text(lottery, R.id.jf_main_score));
        click(lottery.findViewById(R.id.jf_main_open_button));
        // Confirming the prompt opens the gift page with title "get_fee" and the prize's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
        next = shadowOf(lottery).getNextStartedActivity();
        assertEquals(ExchangeGiftActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("get_fee", next.getStringExtra("title"));
        assertEquals("9", next.getStringExtra("prize_id"));
    }

    @Test
    public void myPointsLoggedOutWithAKeptUserAsksForALoginFirst() throws Exception {
        // A uid is kept, but with loggedIn false nothing is requested, and the login is started
        // for a result instead.
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = false;
        app.userInfo.uid = "7";
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        server.settle();
        assertNull(server.last("/v4/credit/user_info"));
        assertEquals(100, shadowOf(points).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void myPointsWhoseInfoRequestFailsIsNoSignIn() throws Exception {
        logIn();
        // A failed info request leaves the button at 每日签到.
        server.answer("api.health.example/v4/credit/user_info", 500, "null", "服务器错误");
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        server.settle();
        assertEquals("每日签到", text(points, R.id.myintegral_sign_button_text));
    }

    @Test
    public void lotteryBelowThePriceKeepsTheBoxShut() throws Exception {
        logIn();
        // A balance of 50 below the price of 100 gives the shortage toast and opens no dialog.
        JfMainActivity lottery = Robolectric.buildActivity(JfMainActivity.class,
                new Intent().putExtra("left_total", 50).putExtra("price", 100)).setup().get();
        server.settle();
        // The open button is made visible by hand so the click reaches its handler.
        lottery.openButton.setVisibility(View.VISIBLE);
        click(lottery.findViewById(R.id.jf_main_open_button));
        assertEquals("您的健康值不足，无法打开礼品盒，快去挣些健康值吧", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exchangePageAndMyGiftsLoadTheirPagesAndAnExchangeMarksThePointsChanged() throws Exception {
        logIn();
        // AppState flags are static and outlive a single test, so they are reset before and after
        // use.
        AppState.creditChanged = false;
        ExchangeGiftActivity gift = Robolectric.buildActivity(ExchangeGiftActivity.class).setup().get();
        String url = shadowOf(gift.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://app.example/v6/credit/web_exchange_prize?"));
        assertTrue(url, url.contains("userid=7"));

        // A page whose URL contains "button_exchange_goods" marks the points as changed and shows
        // the success toast.
        shadowOf(gift.webView).getWebViewClient().onPageStarted(gift.webView,
                "http://app.example/x?button_exchange_goods", null);
        assertTrue(AppState.creditChanged);
        assertEquals("兑换成功！", ShadowToast.getTextOfLatestToast());
        AppState.creditChanged = false;
        AppState.giftChanged = false;

        MyGiftActivity mine = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        // The my-gifts page loads from a different host than the exchange page.
        assertTrue(shadowOf(mine.webView).getLastLoadedUrl()
                .startsWith("http://app.medservice.example/v6/credit/web_my_prize?"));
    }
}
