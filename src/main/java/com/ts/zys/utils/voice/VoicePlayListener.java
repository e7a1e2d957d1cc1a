package com.ts.zys.utils.voice;

/**
 * 聊天页交给录音器的语音播放监听（聊天页不处理播放事件）
 */
public interface VoicePlayListener {
}
