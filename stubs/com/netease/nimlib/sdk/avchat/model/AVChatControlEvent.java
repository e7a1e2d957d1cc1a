// Stand-in for NetEase NIM's call control command (the SDK is not rebuilt): the app reads no member
// of it; a test hands one to the app's observers with NimStandIn.fire(new AVChatControlEvent()).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {
}
