// Stand-in for NetEase NIM's custom attachment parser (the SDK is not rebuilt): the app registers
// one through MsgService.registerCustomAttachmentParser; NimStandIn.parse hands a test's JSON to it.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {

    MsgAttachment parse(String attach);
}
