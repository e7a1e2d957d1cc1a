// Stand-in for the QQ open SDK's user-info query (not rebuilt; no QQ server): getUserInfo reports
// the result set with Tencent.setNextResult, else cancel.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.report(listener);
    }
}
