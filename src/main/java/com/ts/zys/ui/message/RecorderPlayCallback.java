package com.ts.zys.ui.message;

import com.ixvivel.libs.record.RecordPlayHandler;

/**
 * 语音开始/结束播放时重绘列表，更新播放中的样式
 */
class RecorderPlayCallback implements RecordPlayHandler.PlayListener {
    private final ChatRoomActivity activity;

    RecorderPlayCallback(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayStart(String path) {
        // The whole list is redrawn on start and on end, so the playing item's style stays
        // current.
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayOver(String path) {
        activity.adapter.notifyDataSetChanged();
    }
}
