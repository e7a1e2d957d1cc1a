package com.ixvivel.jkyimage.zoomable.photopager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.jkyimage.JImageViewZoom;
import com.ixvivel.jkyimage.JimageViewZoomBig;
import com.ixvivel.jkyimage.download.DownloadCallback;

import java.util.ArrayList;

/**
 * 每页一张可缩放的图片；subSampling 时用 JimageViewZoomBig 显示大图
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<String> images;
    private final boolean subSampling;
    private boolean allowSwipingWhileZoomed = true;
    private View primaryItem;

    /**
     * The list is kept by reference, so changes to it are seen by getCount.
     */
    public PhotoPagerAdapter(Context context, ArrayList<String> images, boolean subSampling) {
        this.context = context;
        this.images = images;
        this.subSampling = subSampling;
    }

    /**
     * Only read in instantiateItem, and never for subSampling pages, so set it before pages are
     * built.
     */
    public void setAllowSwipingWhileZoomed(boolean allowSwipingWhileZoomed) {
        this.allowSwipingWhileZoomed = allowSwipingWhileZoomed;
    }

    /** 当前页的图片视图，用来保存图片 */
    public DownloadCallback.DownloadTarget getCurrentTarget() {
        // null until the pager selects a primary page. The cast assumes both page view types
        // implement DownloadTarget.
        return (DownloadCallback.DownloadTarget) primaryItem;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (subSampling) {
            JimageViewZoomBig big = new JimageViewZoomBig(context);
            // subSampling pages ignore the swipe setting.
            big.display(images.get(position));
            view = big;
        } else {
            JImageViewZoom zoom = new JImageViewZoom(context);
            zoom.setAllowTouchInterceptionWhileZoomed(allowSwipingWhileZoomed);
            zoom.display(images.get(position));
            view = zoom;
        }
        // Each page fills the pager.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Remembered so saving acts on the page currently shown.
        primaryItem = (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is its view.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 删除图片后所有页重新创建
        return POSITION_NONE;
    }
}
