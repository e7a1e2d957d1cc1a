package com.ts.zys.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ts.zys.bean.index.AdVideo;
import com.ts.zys.utils.jkyplayer.VideoPlayerView;

/**
 * 全屏播放一段视频：extra videoData 为 AdVideo（data 为 0）
 */
public class ZYSPlayerActivity extends Activity {

    private VideoPlayerView player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new VideoPlayerView(this);
        setContentView(player);
        AdVideo video = (AdVideo) getIntent().getSerializableExtra("videoData");
        // Without the extra nothing plays, but the empty player view stays on screen.
        if (video != null) {
            player.play(video.getVideo_url());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released after super. It is non-null here because onCreate assigns it
        // before anything else.
        player.onDestroy();
    }
}
