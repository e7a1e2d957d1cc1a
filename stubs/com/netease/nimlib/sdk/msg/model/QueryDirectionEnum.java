// Stand-in for NetEase NIM's history query direction (the SDK is not rebuilt): the app only
// walks towards older messages.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD
}
