package com.ts.zys.ui.index.search;

import android.view.View;
import com.ts.zys.utils.PermissionUtils;

/**
 * 有录音权限后打开语音面板并开始听
 */
final class PermissionCallback implements PermissionUtils.PermissionGrantedListener {
    private final SearchActivity activity;

    PermissionCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // The panel is made visible before onVoiceClick so that listening starts with the voice
        // view already on screen.
        activity.bottomVoiceView.setVisibility(View.VISIBLE);
        activity.bottomVoiceView.onVoiceClick();
    }
}
