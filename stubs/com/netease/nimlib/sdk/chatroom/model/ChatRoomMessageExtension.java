// Stand-in for NetEase NIM's chat room message extension (the SDK is not rebuilt): every chat room
// message of the stand-in carries one; the app only checks that it is there.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomMessageExtension implements Serializable {
}
