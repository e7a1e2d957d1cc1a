package com.ixvivel.libs.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * 按住说话的录音：startRecording开始，startStopRecorderHandler结束并把不短于1秒的录音交给
 * RecordListener，cancelRecording丢弃；录满60秒时通知Callback.onRecordTimeout
 */
public class VoiceRecorder {

    public interface Callback {
        void onRecordTimeout();
    }

    private static final long MAX_MILLIS = 60 * 1000L;

    private final File dir;
    private final RecordListener listener;
    private final Callback callback;
    private final RecordPlayHandler player = new RecordPlayHandler();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private File file;
    private long startTime;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onRecordTimeout();
            }
        }
    };

    /**
     * @param subDir 录音文件放在缓存目录下的子目录，空则直接放在缓存目录
     */
    public VoiceRecorder(Context context, String subDir, RecordListener listener, Callback callback) {
        // A null subDir gives the cache directory itself.
        this.dir = new File(context.getCacheDir(), subDir == null ? "" : subDir);
        this.listener = listener;
        this.callback = callback;
    }

    public RecordPlayHandler getRecorderPlayer() {
        return player;
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    public void startRecording(String voiceId) {
        // Any recording still running is discarded and its file deleted, and playback stops before
        // the microphone is opened.
        cancelRecording();
        player.stopPlaying();
        dir.mkdirs();
        // voiceId names the file, so reusing an id overwrites the earlier file.
        file = new File(dir, voiceId + ".amr");
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            startTime = System.currentTimeMillis();
            // After MAX_MILLIS (60 s) the callback is only notified; recording keeps running until
            // it is stopped or cancelled.
            handler.postDelayed(timeout, MAX_MILLIS);
        } catch (Exception e) {
            release();
        }
    }

    /**
     * 结束录音，不短于1秒的交给RecordListener发送
     */
    public void startStopRecorderHandler() {
        if (mediaRecorder == null) {
            return;
        }
        // Measured before release. For example, 999 ms is deleted and 1000 ms is sent.
        long duration = System.currentTimeMillis() - startTime;
        release();
        // With no listener, the file is deleted even when the recording is long enough.
        if (duration >= 1000 && listener != null) {
            listener.onSendToNet(file.getAbsolutePath(), duration);
        } else {
            file.delete();
        }
    }

    public void cancelRecording() {
        if (mediaRecorder != null) {
            release();
            file.delete();
        }
    }

    private void release() {
        // Removes the timeout first, so a stopped recording never reports a timeout.
        handler.removeCallbacks(timeout);
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            // 未开始或太短的录音stop会失败
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
