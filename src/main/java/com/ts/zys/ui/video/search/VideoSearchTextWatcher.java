package com.ts.zys.ui.video.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 关键词清空时收起结果，回到热门搜索
 */
class VideoSearchTextWatcher implements TextWatcher {

    private final VideoSearchActivity activity;

    VideoSearchTextWatcher(VideoSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            activity.resultList.setVisibility(View.GONE);
            if (activity.hintText != null) {
                activity.hintText.setVisibility(View.GONE);
            }
            activity.dataLayout.setVisibility(View.VISIBLE);
            if (activity.hotSearchWords != null && !activity.hotSearchWords.isEmpty()) {
                activity.hotSearchContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
