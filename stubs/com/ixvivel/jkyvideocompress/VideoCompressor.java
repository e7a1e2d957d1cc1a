// Stands in for the maker's video compressor module (jkyvideocompress, not in the tree; transcoding
// needs the device's codecs): "compressing" copies the video unchanged to the output path on a
// background thread and reports on the main thread (onFail with the input path when it can't).
package com.ixvivel.jkyvideocompress;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompressor {

    public interface CompressListener {
        void onSuccess(String outPath);

        void onFail(String inPath);
    }

    public static void compressVideoMedium(final String inPath, final String outPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try (InputStream in = new FileInputStream(inPath); OutputStream out = new FileOutputStream(outPath)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            final boolean done = ok;
            main.post(() -> {
                if (done) listener.onSuccess(outPath);
                else listener.onFail(inPath);
            });
        }).start();
    }
}
