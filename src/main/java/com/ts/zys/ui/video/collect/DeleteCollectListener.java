package com.ts.zys.ui.video.collect;

import android.view.View;

import com.ts.zys.R;
import com.ts.zys.bean.video.CollectItem;

/**
 * 取消收藏的确认
 */
class DeleteCollectListener implements View.OnClickListener {

    private final VideoCollectFragment fragment;
    private final CollectItem item;

    DeleteCollectListener(VideoCollectFragment fragment, CollectItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button deletes, and only for an item with info; otherwise nothing happens.
        if (v.getId() == R.id.dialog_prompt_btn_ok && item.getInfo() != null) {
            VideoCollectFragment.deleteCollect(fragment, item.getInfo().getId());
        }
    }
}
