package com.common.lib.image;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字（img_small、img_big...）取图片加载器，同名返回同一个。
 */
public class ImageLoaderManager {

    private static ImageLoaderManager instance;
    private final Map<String, ImageLoader> loaders = new HashMap<String, ImageLoader>();

    /**
     * One manager per process, created on the first call.
     */
    public static synchronized ImageLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    /**
     * A given name always returns the same ImageLoader, so a listener set through one caller
     * applies to every caller using that name.
     */
    public synchronized ImageLoader getLoader(String name) {
        ImageLoader loader = loaders.get(name);
        if (loader == null) {
            loader = new ImageLoader();
            loaders.put(name, loader);
        }
        return loader;
    }
}
