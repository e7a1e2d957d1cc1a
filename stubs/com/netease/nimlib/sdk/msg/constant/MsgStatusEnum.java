// Stand-in for NetEase NIM's message states (the SDK is not rebuilt): built messages start as
// sending; the stand-in marks what is sent or delivered success.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail
}
