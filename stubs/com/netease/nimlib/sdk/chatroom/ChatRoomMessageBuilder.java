// Stand-in for NetEase NIM's chat room message builder (the SDK is not rebuilt): builds outgoing
// chat room messages holding what they were given.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.NimMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;

public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new NimMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.text, text, null,
                System.currentTimeMillis());
    }

    public static ChatRoomMessage createChatRoomAudioMessage(String roomId, File file, long duration) {
        return new NimMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.audio, null,
                new FileAttachment(file.getPath(), file.getName(), duration), System.currentTimeMillis());
    }

    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        return new NimMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.image, null,
                new FileAttachment(file.getPath(), displayName, 0), System.currentTimeMillis());
    }
}
