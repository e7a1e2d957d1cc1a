// Stand-in for the old, obfuscated Weibo SDK's access token (not rebuilt; real member names).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class b_2 extends Oauth2AccessToken {

    public static b_2 parseAccessToken(Bundle values) {
        return fill(new b_2(), values);
    }
}
