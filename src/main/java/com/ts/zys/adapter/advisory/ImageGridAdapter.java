package com.ts.zys.adapter.advisory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.DensityUtil;

import java.util.List;

/**
 * 问题图片九宫格
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> urls;

    public ImageGridAdapter(Context context, List<String> urls) {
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
        JImageView image = (JImageView) convertView;
        // A recycled view already carries its 80 dp square layout params, so only a newly created
        // JImageView needs them.
        if (image == null) {
            image = new JImageView(context);
            int size = (int) DensityUtil.dip2px(context, 80);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // This runs for recycled views too, so each cell always shows the URL at its current
        // position.
        image.display(urls.get(position));
        return image;
    }
}
