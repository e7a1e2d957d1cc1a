// Stand-in for NetEase NIM's chat room message (the SDK is not rebuilt): a message whose session
// is the room (SessionTypeEnum.ChatRoom). Built by ChatRoomMessageBuilder or NimStandIn.message.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ChatRoomMessage extends IMMessage {

    ChatRoomMessageExtension getChatRoomMessageExtension();
}
