// Stand-in for NetEase NIM's chat room observers (the SDK is not rebuilt): kept, and called when a
// room message is sent (status) or a test hands in a message, progress or kick-out via NimStandIn.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;

import java.util.List;

public class ChatRoomServiceObserver {

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        NimStandIn.observe(NimStandIn.ROOM_RECEIVE, observer, register);
    }

    public void observeMsgStatus(Observer<ChatRoomMessage> observer, boolean register) {
        NimStandIn.observe(NimStandIn.ROOM_STATUS, observer, register);
    }

    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        NimStandIn.observe(NimStandIn.ROOM_PROGRESS, observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        NimStandIn.observe(NimStandIn.ROOM_KICK_OUT, observer, register);
    }
}
