// Stand-in for NetEase NIM's chat room kick-out event (the SDK is not rebuilt): the app reads no
// member of it; a test hands one in with NimStandIn.fire(new ChatRoomKickOutEvent()).
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {
}
