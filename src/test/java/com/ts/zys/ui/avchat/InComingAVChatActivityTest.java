package com.ts.zys.ui.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.ts.zys.R;
import com.ts.zys.ui.avchat.service.AVChatService;
import com.ts.zys.ui.avchat.service.FloatingViewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;

/** A doctor's call handed in through the NIM stand-in: the call screen, the service that ends it, the floating window. */
@RunWith(RobolectricTestRunner.class)
public class InComingAVChatActivityTest {

    private Application app;

    @Before
    public void setUp() {
        NimStandIn.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent ring(AVChatType type, String extra) {
        NimStandIn.incomingCall(app, new AVChatData("doc5", type, extra));
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next start of that service (the application starts others on its own). */
    private Intent started(Class<?> service) {
        // This drains the started-service queue and discards the other services the application
        // starts. A second lookup only sees starts made after the first one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        return null;
    }

    private static String text(InComingAVChatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCallRingsUntilTheDoctorHangsUpOrItTimesOut() {
        Intent call = ring(AVChatType.AUDIO, "{\"openid\":\"doc5\",\"info\":{\"name\":\"王医生\",\"clinic_name\":\"儿科\"}}");
        assertEquals(InComingAVChatActivity.class.getName(), call.getComponent().getClassName());
        // The helper marks the user as in a call as soon as the call rings, before any screen
        // exists.
        assertTrue(AVChatHelper.getInstance().isAVChatting());
        InComingAVChatActivity activity = Robolectric.buildActivity(InComingAVChatActivity.class, call).setup().get();
        assertEquals("王医生", text(activity, R.id.act_avchat_tv_name));
        assertEquals("邀请您进行语音问诊", text(activity, R.id.act_avchat_tv_state));
        Intent watch = started(AVChatService.class);
        assertTrue(watch.getBooleanExtra("mIsInComingCall", false));

        // The service has to be created and started before it can observe the hang-up event fired
        // next.
        ServiceController<AVChatService> service = Robolectric.buildService(AVChatService.class, watch).create().startCommand(0, 1);
        NimStandIn.fire(new AVChatCommonEvent());
        idle();
        // When the doctor hangs up, the app answers with exactly one hangUp.
        assertEquals(Arrays.asList("hangUp"), NimStandIn.calls());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // The in-call flag is cleared only once the service is destroyed.
        assertFalse(AVChatHelper.getInstance().isAVChatting());

        // unanswered: the ring times out
        call = ring(AVChatType.AUDIO, "");
        // An empty extra makes the name fall back to "医生".
        activity = Robolectric.buildActivity(InComingAVChatActivity.class, call).setup().get();
        assertEquals("医生", text(activity, R.id.act_avchat_tv_name));
        service = Robolectric.buildService(AVChatService.class, started(AVChatService.class)).create().startCommand(0, 1);
        // Within 46 seconds an unanswered ring times out, finishing the screen and stopping the
        // service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void anAcceptedCallShrinksToTheFloatingWindowAndComesBack() {
        // Malformed JSON in the extra also makes the name fall back to "医生".
        Intent call = ring(AVChatType.VIDEO, "{bad json");
        InComingAVChatActivity activity = Robolectric.buildActivity(InComingAVChatActivity.class, call).setup().get();
        assertEquals("医生", text(activity, R.id.act_avchat_tv_name));
        ServiceController<AVChatService> service = Robolectric.buildService(AVChatService.class,
                started(AVChatService.class)).create().startCommand(0, 1);

        activity.findViewById(R.id.act_avchat_btn_accept).performClick();
        assertEquals(Arrays.asList("accept"), NimStandIn.calls());
        assertEquals("通话中", text(activity, R.id.act_avchat_tv_state));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.act_avchat_ch_time).getVisibility());
        // Once the call is accepted, the same 46 seconds no longer end it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertFalse(activity.isFinishing());

        // Back during a call finishes the screen and starts the floating window service.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        Intent floating = started(FloatingViewService.class);
        ServiceController<FloatingViewService> window = Robolectric.buildService(FloatingViewService.class, floating).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(window.get().getSystemService(Context.WINDOW_SERVICE));
        // The floating window is the view added last. A video call gives it the preview layout.
        View shown = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(shown.findViewById(R.id.view_avchat_fw_video_layPreview) != null);
        shown.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(InComingAVChatActivity.class.getName(), back.getComponent().getClassName());
        activity = Robolectric.buildActivity(InComingAVChatActivity.class, back).setup().get();
        assertEquals("通话中", text(activity, R.id.act_avchat_tv_state));
        // Reopening the call screen stops the floating window. The assertion below checks that the
        // call service is not started again.
        assertEquals(FloatingViewService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertNull(started(AVChatService.class));

        // a phone call on the device ends it
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // A ringing phone on the device hangs up the accepted call, so hangUp follows accept.
        idle();
        assertEquals(Arrays.asList("accept", "hangUp"), NimStandIn.calls());
        assertTrue(activity.isFinishing());
        window.destroy();
        service.destroy();
    }

    @Test
    public void aCallWithoutDataOnlyWarnsAndTheWebEndsItsOwnCall() {
        // setPackage keeps this broadcast within the app. Without call data it only warns with
        // code 602 and opens no screen.
        app.sendBroadcast(new Intent("com.ts.zys.ACTION.RECEIVE_AVCHAT_CALL_NOTIFICATION").setPackage(app.getPackageName()));
        idle();
        assertEquals("通话连接异常，请联系客服，异常码：602", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a video consult the web page starts (no incoming call data), then ends
        Intent web = new Intent(app, AVChatService.class).putExtra("mIsInComingCall", false);
        // With mIsInComingCall false, the service runs a call started from the web page.
        ServiceController<AVChatService> service = Robolectric.buildService(AVChatService.class, web).create().startCommand(0, 1);
        // The web ends its call through a local broadcast, not an app-wide one.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("intent_action_closesession_avchat_by_web"));
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
