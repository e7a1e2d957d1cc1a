// Stand-in for NetEase NIM's call event, here a hang-up (the SDK is not rebuilt): the app reads no member
// of it; a test hands one to the app's observers with NimStandIn.fire(new AVChatCommonEvent()).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
}
