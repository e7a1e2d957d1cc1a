package com.ts.zys.ui.advisory;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题图片：从点击的那张开始大图浏览
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final List<String> urls;

    ImageItemClickListener(Activity activity, List<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes urls directly, so the grid must list images in the same order. A new
        // ArrayList copy is handed to the pager.
        new PhotoPager(activity).setCurrent(position).open(new ArrayList<>(urls));
    }
}
