// Stand-in for GeTui's push manager (not rebuilt; no push server): feedback is not sent. deliver
// is the test hook that hands a pass-through message to each running GTIntentService.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts the app's push service (no connection is made). */
    public void initialize(Context context, Class<? extends PushService> service) {
        context.startService(new android.content.Intent(context, service));
    }

    /** Starts the app's message service, so deliver can reach it. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        context.startService(new android.content.Intent(context, service));
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /** Test hook: hands a pass-through message to each running GTIntentService; returns how many. */
    public static int deliver(GTTransmitMessage message) {
        int count = 0;
        for (GTIntentService service : new ArrayList<GTIntentService>(GTIntentService.running)) {
            service.onReceiveMessageData(service, message);
            count++;
        }
        return count;
    }
}
