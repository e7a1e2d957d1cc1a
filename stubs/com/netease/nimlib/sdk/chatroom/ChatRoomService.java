// Stand-in for NetEase NIM's chat room service (the SDK is not rebuilt; there is no room server).
// sendMessage records the message (NimStandIn.sent()), keeps it in the room's history and reports
// success; pullMessageHistory answers, newest first, from the room messages sent or delivered in
// this process before the given time; enterChatRoom answers the room entered (there is no member
// list or mute state to refuse it); exitChatRoom has nothing to leave.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.NimFuture;
import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomService {

    public InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        return new NimFuture<EnterChatRoomResultData>(new EnterChatRoomResultData(data.getRoomId()));
    }

    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        NimStandIn.send(message, resend);
        return new NimFuture<Void>(null);
    }

    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long time, int limit) {
        List<ChatRoomMessage> result = new ArrayList<ChatRoomMessage>();
        for (IMMessage message : NimStandIn.query(roomId, SessionTypeEnum.ChatRoom, time, limit, false)) {
            result.add((ChatRoomMessage) message);
        }
        return new NimFuture<List<ChatRoomMessage>>(result);
    }

    public void exitChatRoom(String roomId) {
    }
}
