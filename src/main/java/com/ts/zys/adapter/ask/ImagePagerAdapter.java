package com.ts.zys.adapter.ask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.common.lib.image.ImageLoaderManager;

import java.util.List;

/**
 * 大图画廊：每页一张，按地址加载
 */
@SuppressWarnings("deprecation")
public class ImagePagerAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> urls;

    public ImagePagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; anything else is replaced by a new
        // one.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Layout params and scale type are reapplied on every bind, so recycled and new pages look
        // the same, each filling the Gallery.
        image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Full-size pages use the "img_big" loader.
        ImageLoaderManager.getInstance(context).getLoader("img_big").displayImage(image, getItem(position));
        return image;
    }
}
