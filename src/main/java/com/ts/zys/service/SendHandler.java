package com.ts.zys.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ts.zys.config.AppState;
import com.ts.zys.utils.ToastUtils;

/**
 * 提交结果回到主线程：成功时清除草稿并提示，失败时保留草稿；两者都结束提交中状态并停止服务。
 */
class SendHandler extends Handler {

    private final SendQuestionService service;

    SendHandler(SendQuestionService service) {
        // Bound to the main looper, so the toasts and AppState changes run on the UI thread
        // whichever thread sent the message.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cleared first on both outcomes, so another question can be submitted.
        AppState.isQuestionSubmitting = false;
        if (msg.what == 1) {
            // The draft is cleared only on success. A failed submit keeps it for another try.
            SendQuestionService.clearSavedDraft(service);
            AppState.questionChanged = true;
            String text = (String) msg.obj;
            ToastUtils.show(service.getApplicationContext(),
                    TextUtils.isEmpty(text) ? "问题提交成功" : text, false, false);
        } else {
            ToastUtils.show(service.getApplicationContext(), "问题提交失败", true, false);
        }
        service.stopSelf();
    }
}
