package com.ts.zys.service;

import com.ixvivel.libs.tools.PreferenceStore;

/**
 * 悬浮广告的回复：[{cls,img,link}] 存入 global_ads_info，BaseActivity 与 MainActivity 读它
 */
final class AdCallback extends ServiceCallback {

    AdCallback(CheckGlobalAdsService service) {
        super(service);
    }

    /**
     * Stores the data string as received, replacing any earlier value.
     */
    @Override
    void handle(String data) {
        PreferenceStore.make(service).setStringData("global_ads_info", data);
    }
}
