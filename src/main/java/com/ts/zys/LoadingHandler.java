package com.ts.zys;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Fragment加载菊花的旋转，每10ms转动一次，直到加载框关闭
 */
final class LoadingHandler extends Handler {
    /**
     * A weak reference lets queued messages avoid keeping a destroyed fragment alive.
     */
    private final WeakReference<BaseFragment> fragmentRef;

    LoadingHandler(BaseFragment fragment) {
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.isClose() || msg.what != 0) {
            return;
        }
        // Drawable levels run from 0 to 10000. Steps of 100 make 100 ticks per turn, about 1 s at
        // 10 ms per tick.
        fragment.loadingCount += 100;
        // Wraps to 0, so 9900 + 100 restarts the turn.
        if (fragment.loadingCount >= 10000) {
            fragment.loadingCount = 0;
        }
        fragment.loadingDrawable.setLevel(fragment.loadingCount);
        // Keeps rescheduling while loading. Otherwise any queued tick is removed and the spinning
        // stops.
        if (fragment.isLoading) {
            sendEmptyMessageDelayed(0, 10);
        } else {
            removeMessages(0);
        }
    }
}
