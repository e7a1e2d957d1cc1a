// Stand-in for NetEase NIM's session types (the SDK is not rebuilt): the ones the app names, and
// ChatRoom, which marks the stand-in's chat room messages.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P, Team, ChatRoom
}
