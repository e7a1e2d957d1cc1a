package com.ts.zys.nim.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件：原样保存JSON
 */
public class CustomAttachment implements MsgAttachment {

    private final String json;

    public CustomAttachment(String json) {
        this.json = json;
    }

    @Override
    public String toJson(boolean send) {
        // The same text is returned whether or not the attachment is being sent.
        return json;
    }
}
