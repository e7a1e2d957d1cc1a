package com.common.lib.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 旧版页面的图片加载器：按 URL 把图片显示到 ImageView 上，交给 Universal-Image-Loader 完成。
 */
public class ImageLoader {

    /**
     * Used by displayImage and the bitmap variant. displayImageWithDefault passes no listener.
     */
    private ImageLoadingListener listener;

    /** 之后的 displayImage 在加载完成或失败时通知 listener */
    public void setListener(ImageLoadingListener listener) {
        // Applies only to later calls. A load already started keeps the listener it was given.
        this.listener = listener;
    }

    private com.nostra13.universalimageloader.core.ImageLoader loader(ImageView view) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Initialised lazily with the application context, so the shared library instance does not
        // hold an Activity. The first view shown decides the configuration for the whole process.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(
                    view.getContext().getApplicationContext()));
        }
        return loader;
    }

    public void displayImage(ImageView view, String url) {
        loader(view).displayImage(url, view, listener);
    }

    /** 加载中和加载失败时显示 defaultRes */
    public void displayImageWithDefault(ImageView view, String url, int defaultRes) {
        loader(view).displayImage(url, view, new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes).showImageOnFail(defaultRes)
                .showImageForEmptyUri(defaultRes).build());
    }

    /** 暂停与恢复只在加载器已建好后才有意义 */
    public void pause() {
        // The library's shared instance may not be initialised yet if no image has been shown, so
        // this and the methods below touch it only after init.
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().pause();
        }
    }

    public void resume() {
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().resume();
        }
    }

    /** 加载中显示 loading，失败时显示 failed */
    public void displayImage(ImageView view, String url, android.graphics.Bitmap loading, android.graphics.Bitmap failed) {
        android.content.res.Resources res = view.getResources();
        // Each call wraps the bitmaps in new drawables. The failed bitmap also serves as the image
        // for an empty URL.
        loader(view).displayImage(url, view, new DisplayImageOptions.Builder()
                .showImageOnLoading(new android.graphics.drawable.BitmapDrawable(res, loading))
                .showImageOnFail(new android.graphics.drawable.BitmapDrawable(res, failed))
                .showImageForEmptyUri(new android.graphics.drawable.BitmapDrawable(res, failed)).build(), listener);
    }

    /** 停下正在进行的加载 */
    public void cancel() {
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            // Stops loads on the shared library instance, so this affects every ImageLoader and
            // not only this one.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
        }
    }

    /** 清空内存中的图片缓存 */
    public void clearCache() {
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
