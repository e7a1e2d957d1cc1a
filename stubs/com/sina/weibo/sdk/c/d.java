// Stand-in for the old, obfuscated Weibo SDK's users API (not rebuilt; no Weibo server): a(listener)
// asks for the signed-in user and reports the result set with WbSdk.setNextResult ("response"
// holds the reply), else failure.
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.net.g;

public class d {
    private final a_2 token;

    public d(a_2 token) {
        this.token = token;
    }

    public void a(g listener) {
        g.report(listener);
    }
}
