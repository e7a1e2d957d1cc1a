// Stand-in for the old, obfuscated Weibo SDK's sign-in listener (not rebuilt; real member names).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c_2 {
    void onComplete(Bundle values);

    void onWeiboException(com.sina.weibo.sdk.c.c_2 e);

    void onCancel();
}
