package com.ixvivel.jkyimage.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** 复制文件，目标目录不存在时先创建。 */
    public static void copy(String from, String to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            write(in, to);
        } finally {
            in.close();
        }
    }

    /**
     * Creates missing parent directories and truncates an existing target. Empty input yields an
     * empty file.
     */
    public static void write(InputStream in, String to) throws IOException {
        File target = new File(to);
        if (target.getParentFile() != null) {
            // The result of mkdirs is not checked; a failure shows up as an exception when the
            // stream is opened.
            target.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            // Copies in 8 KB chunks. The input stream stays open; closing it is up to the caller.
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } finally {
            // The output is closed even if a read or write throws.
            out.close();
        }
    }
}
