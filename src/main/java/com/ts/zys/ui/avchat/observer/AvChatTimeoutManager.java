package com.ts.zys.ui.avchat.observer;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.sdk.Observer;
import com.ts.zys.ui.avchat.AVChatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 通话超时：来电响铃、去电等待对方应答超过时限仍未接通时通知观察者
 */
public class AvChatTimeoutManager {

    /** 来电响铃、去电等待的时限 */
    public static final long INCOMING_TIMEOUT = 45 * 1000, OUTGOING_TIMEOUT = 60 * 1000;

    /**
     * Built lazily from the application context, so the Handler holds no activity.
     */
    private static AvChatTimeoutManager instance;
    private final Handler handler;
    /**
     * At most one pending timer per observer.
     */
    private final Map<Observer<Integer>, Runnable> timers = new HashMap<>();

    private AvChatTimeoutManager(Context context) {
        // Main looper: timers run on the main thread.
        handler = new Handler(context.getMainLooper());
    }

    public static synchronized AvChatTimeoutManager getInstance(Context context) {
        if (instance == null) {
            instance = new AvChatTimeoutManager(context.getApplicationContext());
        }
        return instance;
    }

    public void observeTimeoutNotification(final Observer<Integer> observer, boolean register, boolean inComingCall) {
        // An earlier timer for this observer is cancelled on both register and unregister, so
        // registering again restarts the countdown.
        Runnable old = timers.remove(observer);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        if (!register) {
            return;
        }
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                // Removed before onEvent, so if the observer registers again inside onEvent its
                // new timer is not dropped.
                timers.remove(observer);
                // 已接通则不算超时
                if (AVChatHelper.getAvChatController().getTimeBase() == 0) {
                    observer.onEvent(0);
                }
            }
        };
        timers.put(observer, timer);
        // Incoming calls ring for 45 000 ms; outgoing calls wait 60 000 ms.
        handler.postDelayed(timer, inComingCall ? INCOMING_TIMEOUT : OUTGOING_TIMEOUT);
    }
}
