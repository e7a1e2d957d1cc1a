package com.ts.zys.bean.mine;

import java.io.Serializable;

/**
 * 检查更新返回的版本信息
 */
public class AppVersionInfo implements Serializable {
    /** 最新版本号(versionCode) */
    private int version;
    /**
     * version_msg, download_url and apk_name stay null until set. The setters store them without
     * checks.
     */
    private String version_msg;
    /** 1为强制升级 */
    private int constraint;
    private String download_url;
    private String apk_name;
    /**
     * The size is kept as an int, so a value above 2147483647 cannot be stored here.
     */
    private int size;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersion_msg() {
        return version_msg;
    }

    public void setVersion_msg(String version_msg) {
        this.version_msg = version_msg;
    }

    public int getConstraint() {
        return constraint;
    }

    public void setConstraint(int constraint) {
        this.constraint = constraint;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getApk_name() {
        return apk_name;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
