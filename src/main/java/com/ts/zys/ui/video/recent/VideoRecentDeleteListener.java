package com.ts.zys.ui.video.recent;

import android.view.View;

import com.ts.zys.R;
import com.ts.zys.bean.video.VideoRecentBean;
import com.ts.zys.db.VideoDataManager;

/**
 * 删除最近播放记录的确认
 */
class VideoRecentDeleteListener implements View.OnClickListener {

    private final VideoRecentFragment fragment;
    private final VideoRecentBean bean;
    private final int position;

    VideoRecentDeleteListener(VideoRecentFragment fragment, VideoRecentBean bean, int position) {
        this.fragment = fragment;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            // Removed from the store first, then from the adapter at the position captured at
            // construction.
            VideoDataManager.getInstance(fragment.activity).deleteVideo(bean);
            fragment.adapter.delete(position);
        }
    }
}
