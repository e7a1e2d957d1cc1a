package com.ts.zys.adapter.video.search;

import android.content.Context;

/**
 * 医生微视、健康讲座的更多结果：行与漫画健康相同
 */
public class VideoLiveResultAdapter extends VideoMicroResultAdapter {

    /**
     * Binding is inherited unchanged from VideoMicroResultAdapter.
     */
    public VideoLiveResultAdapter(Context context) {
        super(context);
    }
}
