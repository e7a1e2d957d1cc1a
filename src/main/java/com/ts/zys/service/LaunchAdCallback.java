package com.ts.zys.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.libs.tools.PreferenceStore;

import java.io.File;

/**
 * 启动广告的回复 {img, url, end, last}：写入启动页读的 launcher_ad_*，图片不在本地时下载
 */
final class LaunchAdCallback extends ServiceCallback {

    /**
     * Set when a download starts. It keeps the service alive until ImageDownloadCallback stops it.
     */
    private boolean downloading;

    LaunchAdCallback(CheckLauncherAdsService service) {
        super(service);
    }

    @Override
    boolean keepRunning() {
        return downloading;
    }

    @Override
    void handle(String data) {
        JSONObject ad = JSONObject.parseObject(data);
        PreferenceStore prefs = PreferenceStore.make(service);
        String img = ad == null ? "" : ad.getString("img");
        // With no image, only launcher_ad_img is cleared. The other launcher_ad_* keys keep their
        // old values.
        if (img == null || img.length() == 0) {
            prefs.setStringData("launcher_ad_img", "");
            return;
        }
        prefs.setStringData("launcher_ad_img", img);
        prefs.setStringData("launcher_ad_url", ad.getString("url"));
        prefs.setLongData("launcher_ad_end", ad.getLongValue("end"));
        // last defaults to 2 when the key is absent.
        prefs.setIntData("launcher_ad_last", ad.containsKey("last") ? ad.getIntValue("last") : 2);
        // The local path is saved per img value. An empty or stale path means no file, so the
        // image is fetched.
        if (!new File(prefs.getStringData("launcher_ad_imgpath_" + img, "")).exists()) {
            downloading = true;
            CheckLauncherAdsService.downloadLauncherImage((CheckLauncherAdsService) service, img);
        }
    }
}
