// Stand-in for the old, obfuscated Weibo SDK's statuses API (not rebuilt; no Weibo server):
// b(params, listener) posts a status, a(params, listener) one with a picture; each reports the
// result set with WbSdk.setNextResult ("response" holds the reply), else failure.
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.h;
import com.sina.weibo.sdk.net.g;

public class e {
    private final a_2 token;

    public e(a_2 token) {
        this.token = token;
    }

    public void b(h params, g listener) {
        g.report(listener);
    }

    public void a(h params, g listener) {
        g.report(listener);
    }
}
