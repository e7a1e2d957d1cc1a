package com.ts.zys.utils.voice;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 私聊的按住说话：startRecording 开始录到缓存目录 voice/ 下，stopRecording 结束，
 * 满 1 秒时把文件和秒数交给 VoiceRecordListener，否则丢掉；都通知录音结束。
 * 聊天页只调用 stop（它从不开始录音）
 */
public class VoiceRecorder {
    private final Context context;
    private final String cacheKey;
    private final VoiceRecordListener recordListener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public VoiceRecorder(Context context, String cacheKey, VoiceRecordListener recordListener,
                         VoicePlayListener playListener) {
        // Keeps the application context so the recorder does not hold the page.
        this.context = context.getApplicationContext();
        this.cacheKey = cacheKey;
        this.recordListener = recordListener;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void startRecording() {
        // A second start while recording is ignored.
        if (recorder != null) {
            return;
        }
        File dir = new File(context.getCacheDir(), "voice");
        dir.mkdirs();
        // The timestamp keeps each recording separate for the same cache key.
        file = new File(dir, cacheKey + "_" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure recorder stays null, so stopRecording does nothing and no listener is
            // called.
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        // Whole seconds, rounded down: 1999 ms gives 1, and 999 ms gives 0.
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // A failed stop is treated as too short, so the file is deleted and not handed over.
            seconds = 0;
        }
        recorder.release();
        recorder = null;
        // onRecordStop always fires first, before the file is handed over or deleted.
        recordListener.onRecordStop();
        if (seconds >= 1) {
            recordListener.onVoiceMessageReady(file.getAbsolutePath(), String.valueOf(seconds));
        } else {
            file.delete();
        }
    }

    public void stop() {
        stopRecording();
    }
}
