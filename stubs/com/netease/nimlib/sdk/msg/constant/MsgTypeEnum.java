// Stand-in for NetEase NIM's message types (the SDK is not rebuilt).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, avchat, custom, notification
}
