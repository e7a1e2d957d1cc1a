package com.ts.zys.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调起支付，结果（resultStatus=...）以Message.obj交给调用方的Handler
 */
public class AliPayManager {
    public static final int SDK_PAY_FLAG = 1;
    /** 支付成功的resultStatus */
    private static final String STATUS_SUCCESS = "9000";

    private final Activity activity;

    private AliPayManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new object holding the given Activity.
     */
    public static AliPayManager getInstance(Activity activity) {
        return new AliPayManager(activity);
    }

    /**
     * PayTask.pay blocks, so it runs on a new thread. The result string reaches the handler with
     * what SDK_PAY_FLAG, and true asks the SDK to show its loading view.
     */
    public void pay(final String payInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payInfo, true);
                Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 支付结果是否为成功
     */
    public static boolean isPaid(Message msg) {
        // Paid only when the result string contains "resultStatus={9000}"; a null or non-String
        // obj counts as not paid.
        return msg.obj instanceof String && ((String) msg.obj).contains("resultStatus={" + STATUS_SUCCESS + "}");
    }
}
