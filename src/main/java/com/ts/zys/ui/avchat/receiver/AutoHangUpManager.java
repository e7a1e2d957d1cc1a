package com.ts.zys.ui.avchat.receiver;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机来电话或拨打电话（PhoneCallStateReceiver）时通知观察者，通话随之挂断
 */
public class AutoHangUpManager {

    private static final AutoHangUpManager instance = new AutoHangUpManager();
    private final List<Observer<Integer>> observers = new ArrayList<>();

    public static AutoHangUpManager getInstance() {
        return instance;
    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        // Removing first keeps one entry when registering twice. Unregistering an absent observer
        // is a no-op.
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /** state为 TelephonyManager.CALL_STATE_* */
    void notifyLocalPhone(int state) {
        // Iterates a copy, so an observer may register or unregister during onEvent.
        for (Observer<Integer> observer : new ArrayList<>(observers)) {
            observer.onEvent(state);
        }
    }
}
