package com.ixvivel.metric;

/**
 * 行为日志 zip 的路径，没有时为 null
 */
public interface UPMetricLogFileCallback {
    /**
     * Implementations must accept null, which means there is no log zip.
     */
    void onFile(String filePath);
}
