package com.ts.zys.utils.voice;

import android.content.Context;

/**
 * 聊天页的录音器：name 为录音文件名的前缀。聊天页只在松开“按住说话”或点了播放时调用 stop，
 * 从不开始录音，所以 stop 没有要停的录音
 */
public class VoiceRecorder {

    public VoiceRecorder(Context context, String name, VoiceRecordListener recordListener, VoicePlayListener playListener) {
    }

    public void stop() {
    }
}
