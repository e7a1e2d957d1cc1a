package com.ts.zys.adapter.video;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.videoplayer.model.VideoDataSource;
import com.ts.zys.R;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.ui.video.videoplayer.ZysVideoPlayer;

import java.util.Collections;

/**
 * 视频详情的播放器与介绍（标题、播放次数、医生）
 */
public class VideoInfoAdapter extends BaseRecyclerAdapter<VideoBean> {
    private ZysVideoPlayer videoPlayer;

    public VideoInfoAdapter(Context context, VideoBean bean) {
        super(context);
        setData(Collections.singletonList(bean));
    }

    /**
     * Null until the first bind. After that, it is the player of the most recently bound holder.
     */
    public ZysVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_details_info;
    }

    /**
     * An empty or null play_num shows "0次播放".
     */
    @Override
    protected void bindData(ViewHolder holder, int position, VideoBean data) {
        ZysVideoPlayer player = holder.get(R.id.video_details_player);
        // The player is set up only when a different view instance is bound. Rebinding the same
        // holder to refresh text does not restart playback.
        if (player != videoPlayer) {
            videoPlayer = player;
            VideoDataSource source = new VideoDataSource(data.getLink());
            source.title = data.getTitle();
            player.setUp(source, 0);
        }
        ((TextView) holder.get(R.id.video_details_tvTitle)).setText(data.getTitle());
        ((TextView) holder.get(R.id.video_details_tvPlayNum)).setText((TextUtils.isEmpty(data.getPlay_num()) ? "0" : data.getPlay_num()) + "次播放");
        ((TextView) holder.get(R.id.video_details_tvDoctor)).setText(data.getDoc_name());
    }
}
