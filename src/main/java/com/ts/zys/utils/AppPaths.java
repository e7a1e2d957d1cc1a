package com.ts.zys.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件目录：外部存储可用时用应用的外部文件目录，否则用内部文件目录
 */
public class AppPaths {

    public static String getFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
