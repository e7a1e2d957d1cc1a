package com.ixvivel.jkyimage.zoomable.photopager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.common.util.UriUtil;

import java.util.ArrayList;

/**
 * 打开图片查看页：
 * <pre>
 * new PhotoPager(context).setCurrent(2).setDelete(listener).open(paths);
 * </pre>
 */
public class PhotoPager {
    private final Context context;
    private int current;
    private boolean save, subSampling, swiping;
    private PhotoDeleteListener deleteListener;
    private final ArrayList<String> images = new ArrayList<String>();

    public PhotoPager(Context context) {
        this.context = context;
    }

    /**
     * Index of the page shown first.
     */
    public PhotoPager setCurrent(int current) {
        this.current = current;
        return this;
    }

    public PhotoPager setDelete(PhotoDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    /**
     * This form never vetoes a delete.
     */
    public PhotoPager setDelete(final OnDeleteListener listener) {
        return setDelete(new PhotoDeleteListener() {
            @Override
            public boolean onDelete(int position) {
                listener.delete(position);
                return true;
            }
        });
    }

    /**
     * Removes from this pager's own copy so that position maps to the url currently at that index;
     * the title passed on is always null.
     */
    public PhotoPager setDelete(final PhotoPagerListener listener) {
        return setDelete(new PhotoDeleteListener() {
            @Override
            public boolean onDelete(int position) {
                String url = images.remove(position);
                // isUrl is true for network uris such as http and https.
                listener.onDelete(null, url, UriUtil.isNetworkUri(Uri.parse(url)));
                return true;
            }
        });
    }

    /** 显示保存按钮 */
    public PhotoPager setSave(boolean save) {
        this.save = save;
        return this;
    }

    /** 大图分块显示 */
    public PhotoPager setSubSampling(boolean subSampling) {
        this.subSampling = subSampling;
        return this;
    }

    /** 放大时不许左右滑动 */
    public PhotoPager setSwiping(boolean swiping) {
        this.swiping = swiping;
        return this;
    }

    /**
     * Opens a pager holding just this one image.
     */
    public void open(String image) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(image);
        open(list);
    }

    public void open(ArrayList<String> imageList) {
        // A copy is kept here for the PhotoPagerListener form of setDelete.
        images.clear();
        images.addAll(imageList);
        // Stored statically, because an Intent cannot carry the listener object.
        JImagePagerActivity.setDeleteListener(deleteListener);
        Intent intent = new Intent(context, JImagePagerActivity.class);
        intent.putStringArrayListExtra("imageList", new ArrayList<String>(imageList));
        intent.putExtra("current", current);
        // The delete option is enabled only when a listener is set.
        intent.putExtra("delete", deleteListener != null);
        intent.putExtra("save", save);
        intent.putExtra("subSampling", subSampling);
        intent.putExtra("swiping", swiping);
        context.startActivity(intent);
    }
}
