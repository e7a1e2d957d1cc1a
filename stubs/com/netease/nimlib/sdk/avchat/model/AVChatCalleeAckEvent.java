// Stand-in for NetEase NIM's callee's answer (the SDK is not rebuilt): the app reads no member
// of it; a test hands one to the app's observers with NimStandIn.fire(new AVChatCalleeAckEvent()).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCalleeAckEvent {
}
