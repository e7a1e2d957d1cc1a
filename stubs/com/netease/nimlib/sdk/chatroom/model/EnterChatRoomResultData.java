// Part of the NetEase NIM stand-in (the SDK is not rebuilt): the answer to entering a room.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {

    private final String roomId;

    public EnterChatRoomResultData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
