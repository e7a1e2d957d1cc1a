package com.ts.zys.view;

import android.view.View;

import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;
import com.ts.zys.ui.search.disease.DiseaseDetailActivity;

import java.util.ArrayList;

/**
 * 点疾病图片：全屏翻看这组图片
 */
class ImagePreviewClickListener implements View.OnClickListener {

    private final TextViewAroundImageView owner;
    private final DiseaseDetailActivity activity;
    private final ArrayList<String> picUrls;

    ImagePreviewClickListener(TextViewAroundImageView owner, DiseaseDetailActivity activity,
            ArrayList<String> picUrls) {
        this.owner = owner;
        this.activity = activity;
        this.picUrls = picUrls;
    }

    @Override
    public void onClick(View v) {
        // Every tap opens the whole picUrls list in a new PhotoPager, whichever image was tapped.
        new PhotoPager(activity).open(picUrls);
    }
}
