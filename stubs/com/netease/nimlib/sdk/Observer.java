// Stand-in for NetEase NIM's observer callback (the SDK is not rebuilt): the app's observers are
// kept by the stand-in's services and called when NimStandIn hands them an event.
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T event);
}
