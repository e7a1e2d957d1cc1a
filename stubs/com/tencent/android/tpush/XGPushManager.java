// Stand-in for XG push (not rebuilt; no push server): registering does nothing, and no message
// arrives unless a test hands one in with deliver; the next screen started then reads it from
// onActivityStarted, as a screen opened from a clicked notification does.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
    private static XGPushClickedResult pending;

    public static void registerPush(Context context, String account) {
    }

    /** Test hook: hands in a message, as if its notification had just been clicked. */
    public static void deliver(XGPushClickedResult message) {
        pending = message;
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        XGPushClickedResult result = pending;
        pending = null;
        return result;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
