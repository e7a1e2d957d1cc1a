package com.ts.zys.adapter.chat;

/** 私聊消息列表的宿主页；重发与语音载入的结果经 ResendListener、VoiceDownloadListener 通知 */
public interface ChatActionListener {
}
