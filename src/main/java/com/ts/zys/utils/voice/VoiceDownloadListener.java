package com.ts.zys.utils.voice;

/**
 * 语音下载状态：2 下载中，-1 下载失败
 */
public interface VoiceDownloadListener {
    void onDownloadState(int mode);
}
