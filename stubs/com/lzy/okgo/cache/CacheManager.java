// Stands in for okgo's CacheManager (okgo is not served): entries in memory, and as JSON files in
// a folder once init gives one (HttpClient2.init hands it the app's files dir).
package com.lzy.okgo.cache;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public enum CacheManager {
    INSTANCE;

    private final Map<String, CacheEntity<?>> entries = new HashMap<>();
    private File dir;

    /** Called as the app starts: the entries are those of this folder. */
    public synchronized void init(File dir) {
        entries.clear();
        this.dir = dir;
        dir.mkdirs();
    }

    /** The entry of key, its data the stored text; null when there is none. */
    public CacheEntity<?> get(String key) {
        // The data comes back as text here: the stored string, or JSON for anything else. okgo's
        // own CacheManager returns the stored object itself.
        return get(key, String.class);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> CacheEntity<T> get(String key, Class<T> type) {
        CacheEntity<?> entry = entries.get(key);
        if (entry != null) {
            Object data = entry.getData();
            if (data == null || type.isInstance(data)) return (CacheEntity<T>) entry;
            return copy(entry, JSON.parseObject(JSON.toJSONString(data), type));
        }
        File file = file(key);
        if (file == null || !file.exists()) return null;
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            T data = type == String.class ? (T) text : JSON.parseObject(text, type);
            CacheEntity<T> read = copy(null, data);
            read.setKey(key);
            return read;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public synchronized void replace(String key, CacheEntity<?> entry) {
        entry.setKey(key);
        entries.put(key, entry);
        File file = file(key);
        if (file == null) return;
        Object data = entry.getData();
        String text = data instanceof String ? (String) data : JSON.toJSONString(data);
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the entry stays in memory
        }
    }

    public synchronized boolean remove(String key) {
        boolean had = entries.remove(key) != null;
        File file = file(key);
        return (file != null && file.delete()) || had;
    }

    private <T> CacheEntity<T> copy(CacheEntity<?> from, T data) {
        CacheEntity<T> entry = new CacheEntity<>();
        if (from != null) {
            entry.setKey(from.getKey());
            entry.setLocalExpire(from.getLocalExpire());
        }
        entry.setData(data);
        return entry;
    }

    private File file(String key) {
        if (dir == null || key == null) return null;
        StringBuilder name = new StringBuilder();
        for (char c : key.toCharArray()) name.append(Character.isLetterOrDigit(c) || c == '_' ? String.valueOf(c) : "%" + (int) c);
        return new File(dir, name + ".json");
    }
}
