// Stand-in for NetEase NIM's notification kinds (the SDK is not rebuilt): the chat room ones the
// app tells apart.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomInfoUpdated, ChatRoomClose, ChatRoomMemberMuteAdd,
    ChatRoomMemberMuteRemove
}
