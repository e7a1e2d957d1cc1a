// Stand-in for NetEase NIM's message attachment (the SDK is not rebuilt): the app's custom
// attachments implement it; toJson gives the JSON the app parses.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {

    String toJson(boolean send);
}
