package com.ts.zys.ui.mother;

import com.ts.zys.views.richtext.EditDataFetcher;

import java.util.List;

/** 正文图片取好后发帖（图片列表为 img_list） */
final class EditDataCallback implements EditDataFetcher.Callback {
    private final MotherPublishPostActivity activity;

    EditDataCallback(MotherPublishPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFetched(List<String> images) {
        // Stored before submitPost, which sends them as img_list.
        activity.imageUrls = images;
        // The loading view covers the page while the post request runs.
        activity.showLoading();
        activity.submitPost();
    }
}
