package com.ts.zys.adapter.video;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.videoplayer.model.VideoDataSource;
import com.ts.zys.R;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.ui.video.videoplayer.DouyinVideoPlayer;

import java.util.List;

/**
 * 竖屏播放列表的一页：播放器、标题、收藏/评论/分享，点击交给 OnChildBeanClickListener
 */
public class PlayerListAdapter extends BaseRecyclerAdapter<VideoBean> {

    public PlayerListAdapter(Context context, List<VideoBean> list) {
        super(context);
        setData(list);
    }

    /**
     * Reads the backing list directly with no bounds check, so position must be inside the current
     * data.
     */
    public VideoBean getItemBean(int position) {
        return datas.get(position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_player_list;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, VideoBean data) {
        DouyinVideoPlayer player = holder.get(R.id.player);
        // 收藏、评论数变化时只刷新文字，同一视频不重新设置播放器
        if (player.getTag() != data) {
            // The tag holds the bound bean and is compared by identity. A new bean object for the
            // same video still resets the player.
            player.setTag(data);
            VideoDataSource source = new VideoDataSource(data.getLink());
            source.title = data.getTitle();
            player.setUp(source, 0);
        }
        ((TextView) holder.get(R.id.adapter_video_player_list_tvTitle)).setText(data.getTitle());
        TextView collect = holder.get(R.id.adapter_video_player_list_tvCollect);
        collect.setSelected(data.getCollect_status() != 0);
        collect.setText(String.valueOf(data.getCollect_num()));
        ((TextView) holder.get(R.id.adapter_video_player_list_tvComment)).setText(String.valueOf(data.getComment_num()));
        // The collect, both comment views and share all go to the child click listener, which has
        // to tell them apart by view.
        setChildClick(collect, holder);
        setChildClick(holder.get(R.id.adapter_video_player_list_tvComment), holder);
        setChildClick(holder.get(R.id.adapter_video_player_list_jtvComment), holder);
        setChildClick(holder.get(R.id.adapter_video_player_list_tvShare), holder);
    }
}
