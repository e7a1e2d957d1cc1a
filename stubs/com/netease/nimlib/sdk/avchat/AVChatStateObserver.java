// Stand-in for NetEase NIM's call-state observer type (the SDK is not rebuilt): the app's own
// listener (ui.avchat.observer.AvChatStateListener) is registered as one. No first-commit file
// calls a member of it, and with no media engine here there is no call state to report.
package com.netease.nimlib.sdk.avchat;

public interface AVChatStateObserver {
}
