package com.ts.zys.ui;

import java.io.Serializable;

/**
 * 预装信息：版本号、渠道、预装渠道、类型
 */
public class PreInstallInfo implements Serializable {
    public final int versionCode;
    public final String channel;
    public final String preChannel;
    public final int type;

    /**
     * Fields are final, so an instance never changes; no argument is checked, so strings may be
     * null.
     */
    public PreInstallInfo(int versionCode, String channel, String preChannel, int type) {
        this.versionCode = versionCode;
        this.channel = channel;
        this.preChannel = preChannel;
        this.type = type;
    }
}
