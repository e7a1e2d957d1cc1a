package com.ts.zys.nim.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件的解析：附件保留收到的JSON，页面按需要自行读取
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        // Never fails here: the string is kept unparsed, and readers deal with malformed content.
        return new CustomAttachment(attach);
    }
}
