package com.ixvivel.libs.tools;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * 日志输出
 */
public class Logger {
    private static final String TAG = "zys";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void json(String json) {
        Log.d(TAG, String.valueOf(json));
    }

    public static void json(String tag, String json) {
        Log.d(TAG, tag + " " + json);
    }

    public static void object(Object object) {
        Log.d(TAG, JSON.toJSONString(object));
    }
}
