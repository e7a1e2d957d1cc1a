package com.ts.zys.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地搜索历史：最近的关键字在前，不重复，最多 20 条，存在本地设置 search_history 中
 */
public class SearchHistory {

    private static final String KEY = "search_history";
    /**
     * Keywords are stored joined by newlines, and getAll splits on the same separator.
     */
    private static final String SEPARATOR = "\n";
    private static final int MAX = 20;

    private final PreferenceHelper helper;

    private SearchHistory(Context context) {
        helper = PreferenceHelper.getInstance(context);
    }

    /**
     * This is not a singleton: each call makes a new object, but all of them read and write the
     * same stored key.
     */
    public static SearchHistory getInstance(Context context) {
        return new SearchHistory(context);
    }

    /** 关键字放到最前面 */
    public void add(String keyword) {
        // Null, empty or whitespace-only keywords are ignored; any other keyword is stored
        // trimmed.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        List<String> list = getAll();
        // The trimmed keyword is removed first so it appears only once. Past 20 entries the oldest
        // are dropped, so a 21st distinct keyword evicts the last one.
        list.remove(keyword.trim());
        list.add(0, keyword.trim());
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        helper.putString(KEY, TextUtils.join(SEPARATOR, list));
    }

    public List<String> getAll() {
        // A missing key yields an empty list; the returned list is a new, mutable one.
        String saved = helper.getString(KEY, "");
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(saved)) {
            list.addAll(Arrays.asList(saved.split(SEPARATOR)));
        }
        return list;
    }
}
