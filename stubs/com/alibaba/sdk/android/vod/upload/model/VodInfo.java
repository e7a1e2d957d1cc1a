// Stand-in for Aliyun VOD's video details (not rebuilt): none are set by the app.
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
}
