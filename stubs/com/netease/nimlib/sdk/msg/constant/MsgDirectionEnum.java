// Stand-in for NetEase NIM's message direction (the SDK is not rebuilt): Out for what the app
// builds, In for what a test delivers.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
