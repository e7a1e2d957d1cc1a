// Stand-in for NetEase NIM's attachment transfer states (the SDK is not rebuilt): nothing is
// uploaded here, so a sent file attachment goes straight from def to transferred.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferred
}
