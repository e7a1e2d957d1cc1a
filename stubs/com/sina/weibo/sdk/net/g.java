// Stand-in for the old, obfuscated Weibo SDK's request listener (not rebuilt; real member names).
// report hands it the result set with WbSdk.setNextResult, else a failure, on the main thread.
package com.sina.weibo.sdk.net;

import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.c.c_2;

public interface g {
    void onComplete(String response);

    void onWeiboException(c_2 e);

    static void report(final g listener) {
        final Bundle result = WbSdk.takeResult();
        WbSdk.post(new Runnable() {
            @Override
            public void run() {
                if (result.getInt(WbSdk.RESULT_CODE) == 0) {
                    listener.onComplete(result.getString("response", ""));
                } else {
                    listener.onWeiboException(new c_2(result.getString("error", "request failed")));
                }
            }
        });
    }
}
