package com.ts.zys.utils;

import com.alibaba.fastjson.JSON;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.bean.ask.AskCache;

import java.util.ArrayList;

/**
 * 极速咨询草稿（AskCache）存取，以JSON存在偏好设置中
 */
public class AskCacheStore {
    private static final String KEY = "fast_ask_cache";

    public static void setCache(PreferenceStore store, String archivesId, String content, String orderType,
                                ArrayList<String> picFilePath) {
        AskCache cache = new AskCache();
        cache.archivesId = archivesId;
        cache.content = content;
        cache.orderType = orderType;
        cache.picFilePath = picFilePath;
        store.setStringData(KEY, JSON.toJSONString(cache));
    }

    public static AskCache getCache(PreferenceStore store) {
        String json = store.getStringData(KEY, null);
        try {
            return json == null ? null : JSON.parseObject(json, AskCache.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** 上次选的问诊人档案id */
    public static String getSelectArchives(PreferenceStore store) {
        AskCache cache = getCache(store);
        return cache == null ? null : cache.archivesId;
    }

    public static void clear(PreferenceStore store) {
        store.remove(KEY);
    }
}
