package com.ixvivel.libs.update;

import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个下载：run() 在调用线程上把 url 写到 tempDir 下的临时文件，完成后移到 saveDir/saveName 并通知监听
 */
public class DownloadTask {

    public final int id;
    public final String url;
    private final String saveDir;
    private final String tempDir;
    private final String saveName;
    private UpdateListener listener;
    /**
     * Volatile so getProgress and isFailed, called from another thread, see what run() writes.
     */
    private volatile long total;
    private volatile long downloaded;
    private volatile boolean failed;

    public DownloadTask(int id, String url, String saveDir, String tempDir, String saveName) {
        this.id = id;
        this.url = url;
        this.saveDir = saveDir;
        this.tempDir = tempDir;
        this.saveName = saveName;
    }

    public void registerDownFinishedListener(UpdateListener listener) {
        this.listener = listener;
    }

    /** 0-100 */
    public int getProgress() {
        // contentLength is -1 when the size is unknown, and then progress stays 0. Example: 512 of
        // 2048 bytes gives 25. The multiply is done in long, so large files do not overflow.
        return total <= 0 ? 0 : (int) (downloaded * 100 / total);
    }

    public boolean isFailed() {
        return failed;
    }

    public void run() {
        // Bytes go to a .tmp file, so an unfinished download never appears under saveName.
        File temp = new File(tempDir, saveName + ".tmp");
        temp.getParentFile().mkdirs();
        Request request = new Request.Builder().url(url).build();
        try (Response response = HttpClient2.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                failed = true;
                return;
            }
            total = response.body().contentLength();
            byte[] buf = new byte[8192];
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    downloaded += n;
                }
            }
            File file = new File(saveDir, saveName);
            file.getParentFile().mkdirs();
            // An existing target is removed first because File.renameTo may fail when the
            // destination exists.
            file.delete();
            // Copying is the fallback when rename fails, for example when tempDir and saveDir are
            // on different file systems.
            if (!temp.renameTo(file) && !copyTo(temp, file)) {
                failed = true;
                return;
            }
            // Runs on the thread that called run(), and only after the file is in place.
            if (listener != null) {
                listener.onDownFinished();
            }
        } catch (Exception e) {
            // Any error marks the task failed without notifying the listener. The .tmp file may be
            // left behind.
            failed = true;
            Logger.e(e.toString());
        }
    }

    private static boolean copyTo(File src, File dst) {
        try (InputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Logger.e(e.toString());
            return false;
        }
        // The source is removed only after a complete copy.
        src.delete();
        return true;
    }
}
