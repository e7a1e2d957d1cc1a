// Stand-in for NetEase NIM's message builder (the SDK is not rebuilt): builds outgoing messages
// holding what they were given (text, or the file as a FileAttachment); createEmptyMessage gives
// the anchor a history query starts from.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimMessage;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new NimMessage(sessionId, sessionType, null, null, null, time);
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new NimMessage(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               long duration) {
        return new NimMessage(sessionId, sessionType, MsgTypeEnum.audio, null,
                new FileAttachment(file.getPath(), file.getName(), duration), System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               String displayName) {
        return new NimMessage(sessionId, sessionType, MsgTypeEnum.image, null,
                new FileAttachment(file.getPath(), displayName, 0), System.currentTimeMillis());
    }
}
