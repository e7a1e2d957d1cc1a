// Stand-in for NetEase NIM's pending request (the SDK is not rebuilt): the callback set here is
// called on the main thread with the stand-in's answer.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
