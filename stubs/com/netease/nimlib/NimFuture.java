// Part of the NetEase NIM stand-in (the SDK is not rebuilt): a request already answered; the
// callback set on it gets onSuccess with the answer on the main thread, as the SDK calls back.
package com.netease.nimlib;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class NimFuture<T> implements InvocationFuture<T> {

    private final T result;

    public NimFuture(T result) {
        this.result = result;
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                // Never calls onFailed or onException, unlike the SDK.
                callback.onSuccess(result);
            }
        });
    }
}
