package com.ts.zys.utils;

/**
 * 按屏幕分辨率分档（短边 × 长边）：0 240×320，1 320×480，2 480×800，3 480×854，4 540×960，
 * 5 600×1024，6 720×1280，7 800×1280，8 1080×1920，9 更大
 */
public class DeviceTypeUtil {

    public static int getScreenType(int width, int height) {
        int w = Math.min(width, height);
        int h = Math.max(width, height);
        if (w < 320) {
            return 0;
        } else if (w < 480) {
            return 1;
        } else if (w < 540) {
            return h < 854 ? 2 : 3;
        } else if (w < 600) {
            return 4;
        } else if (w < 720) {
            return 5;
        } else if (w < 800) {
            return 6;
        } else if (w < 1080) {
            return 7;
        } else if (w <= 1080) {
            return 8;
        }
        return 9;
    }

    public static int getScreenLevel(int width, int height) {
        return getScreenType(width, height);
    }
}
