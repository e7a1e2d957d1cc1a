package com.ts.zys.ui.video.videoplayer;

import com.ixvivel.videoplayer.JKYVideoPlayer;
import com.ts.zys.utils.DialogUtils;

/**
 * 移动网络提示框：点“继续”后本次运行不再提示，并开始播放
 */
class DouyinWifiContinueListener implements DialogUtils.OnDialogClickListener {
    private final JKYVideoPlayer player;

    DouyinWifiContinueListener(JKYVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onDialogClick(boolean confirmed) {
        if (confirmed) {
            JKYVideoPlayer.globalFlag = true;
            player.startVideo();
        }
    }
}
