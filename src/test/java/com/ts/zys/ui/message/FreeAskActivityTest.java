package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.speech.SpeechRecognizer;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.voice.VoiceRecognizer;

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

/** The free question: its patient, the title and content rules, voice input, order_free and the result page. */
@RunWith(RobolectricTestRunner.class)
public class FreeAskActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private ZYSApplication app;

    /**
     * Every test starts as user u1 with one default patient; check_questions answers status "0".
     */
    @Before
    public void setUp() throws Exception {
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "1";
        app.userInfo.uniqueId = "u1";
        server.answer("api.example/v8/ask/check_questions", 200, "{\"status\":\"0\"}", "ok");
        server.answer("api.example/kuaiwen/patientinfo/ls", 200, "{\"list\":[{\"id\":\"7\",\"name\":\"张三\",\"gender\":1,"
                + "\"birth_date\":\"1990-01-01\",\"relation\":1,\"is_defalut\":\"y\"}]}", "ok");
    }

    /**
     * The quota answer must be registered before the screen starts, as it is read on start.
     */
    private FreeAskActivity open(String payConf) throws Exception {
        server.answer("api.example/v8/ask/newpayconf", 200, payConf, "ok");
        Navigator.toFreeAsk(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FreeAskActivity activity = Robolectric.buildActivity(FreeAskActivity.class, intent).setup().get();
        server.settle();
        return activity;
    }

    private static void click(FreeAskActivity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checksTheTextThenAsksForFreeAndOpensTheResult() throws Exception {
        FreeAskActivity activity = open("{\"free_ask\":1,\"pay_ask\":0}");
        assertEquals("u1", server.last("/v8/ask/check_questions").fields.get("unique_id"));
        assertEquals("u1", server.last("/kuaiwen/patientinfo/ls").fields.get("uid"));
        // Name and gender are separated by two spaces on this screen.
        assertTrue(((TextView) activity.findViewById(R.id.act_freeask_have_archives_info)).getText().toString().startsWith("张三  男"));

        EditText title = activity.findViewById(R.id.act_askoffline_et_title);
        EditText content = activity.findViewById(R.id.act_askoffline_et_content);
        title.setText("孩子发烧");
        // Four characters fall under the 10-character minimum for the title.
        click(activity, R.id.act_askoffline_tv_submit);
        assertEquals("请输入至少10个字的概述", ShadowToast.getTextOfLatestToast());
        // Twelve characters pass the title rule; the four-character content then fails its
        // 20-character minimum.
        title.setText("孩子发烧三天不退怎么办呢");
        content.setText("发烧三天");
        click(activity, R.id.act_askoffline_tv_submit);
        assertEquals("请输入至少20个字的描述", ShadowToast.getTextOfLatestToast());

        server.answer("api.example/v8/ask/order_free", 200, "{\"tid\":\"55\"}", "ok");
        content.setText("孩子发烧三天了，最高三十九度，吃了退烧药还是反复");
        click(activity, R.id.act_askoffline_tv_submit);
        server.settle();
        assertEquals("孩子发烧三天不退怎么办呢", server.last("/v8/ask/order_free").fields.get("title"));
        assertEquals("7", server.last("/v8/ask/order_free").fields.get("jkdaid"));
        // The gender goes to the server as its number (1); the screen shows it as 男.
        assertEquals("1", server.last("/v8/ask/order_free").fields.get("sex"));
        // A free question is sent with reward 0.
        assertEquals("0", server.last("/v8/ask/order_free").fields.get("reward"));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeAskResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("55", result.getStringExtra("tid"));
    }

    @Test
    public void voiceInputFillsTheTitle() throws Exception {
        // The recognizer must be set up before the screen starts, and the microphone permission
        // held, or no voice input begins.
        VoiceRecognizer.Holder.INSTANCE.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FreeAskActivity activity = open("{\"free_ask\":1,\"pay_ask\":0}");
        click(activity, R.id.act_askoffline_voice2text_title);
        assertTrue(SpeechRecognizer.feedResult("头疼"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("头疼", ((EditText) activity.findViewById(R.id.act_askoffline_et_title)).getText().toString());
    }

    private static int galleriesOpened(Activity activity) {
        int count = 0;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            count += Intent.ACTION_GET_CONTENT.equals(next.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void oneTapOnTheGalleryOpensItOnceBeforeAndAfterTheGrant() throws Exception {
        FreeAskActivity activity = open("{\"free_ask\":1,\"pay_ask\":0}");
        // No storage or camera permission is held, so the gallery tap first asks for it.
        click(activity, R.id.act_askoffline_tv_pic_selet);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_getpic_btn_photos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the permission request as an activity started for a result, carrying
        // the permission names.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(asked);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
        shadowOf(Looper.getMainLooper()).idle();
        // The grant must open the gallery once, not once for the tap and again for the grant.
        assertEquals(1, galleriesOpened(activity));

        click(activity, R.id.act_askoffline_tv_pic_selet); // now held
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_getpic_btn_photos).performClick();
        // With the permission held, the tap opens the gallery directly, still only once.
        assertEquals(1, galleriesOpened(activity));
    }

    @Test
    public void noQuotaLeftClosesTheScreen() throws Exception {
        // With free_ask 0 the screen closes at once and sends no question.
        FreeAskActivity activity = open("{\"free_ask\":0,\"pay_ask\":0}");
        assertTrue(activity.isFinishing());
        assertNull(server.last("/v8/ask/order_free"));
    }
}
