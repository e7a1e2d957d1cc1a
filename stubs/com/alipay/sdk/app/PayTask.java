// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt; no Alipay client). pay answers
// "resultStatus={6001}" (the user cancelled) unless a test calls PayTask.setNextPaid(true), which
// makes the next payment answer "resultStatus={9000}".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payment succeeds. */
    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    /**
     * orderInfo is ignored and no Alipay screen shows.
     */
    public synchronized String pay(String orderInfo, boolean showLoading) {
        String status = nextPaid ? "9000" : "6001";
        nextPaid = false;
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
