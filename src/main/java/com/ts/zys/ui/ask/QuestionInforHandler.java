package com.ts.zys.ui.ask;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 问题详情页持有的 Handler（页面没有向它发消息）
 */
final class QuestionInforHandler extends Handler {
    /**
     * A weak reference, so the handler does not keep the page alive. The constructor binds it to
     * the creating thread's looper.
     */
    private final WeakReference<QuestionInforActivity> activity;

    QuestionInforHandler(QuestionInforActivity activity) {
        this.activity = new WeakReference<QuestionInforActivity>(activity);
    }
}
