// Stand-in for NetEase NIM's request callback (the SDK is not rebuilt): the stand-in's futures
// call onSuccess on the main thread with what the stand-in answers.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
