// Stand-in for the Weibo SDK's sign-in listener (not rebuilt): told the sign-in's end.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage error);
}
