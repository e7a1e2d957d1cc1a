package com.ts.zys.adapter.video.recent;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.video.VideoRecentBean;

import java.util.List;

/**
 * 最近播放列表，行布局与视频搜索结果相同
 */
public class VideoRecordAdapter extends BaseRecyclerAdapter<VideoRecentBean> {

    public VideoRecordAdapter(Context context, List<VideoRecentBean> records) {
        super(context);
        setData(records);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Shares the search-result row layout, so the view ids are the search ones. Here the
        // delete view is wired for clicks.
        return R.layout.adapter_video_search_more_result_micro_and_live;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, VideoRecentBean data) {
        ((JImageView) holder.get(R.id.adapter_video_search_more_result_micro_and_live_iv_cover)).display(data.getVideocover());
        ((TextView) holder.get(R.id.adapter_video_search_more_result_micro_and_live_tv_title)).setText(data.getVideotitle());
        TextView dept = holder.get(R.id.adapter_video_search_more_result_micro_and_live_tv_dept);
        // The label under the title comes from videolabel, not from a classname.
        dept.setText(data.getVideolabel());
        setChildClick(dept, holder);
        setChildClick(holder.get(R.id.adapter_video_search_more_result_micro_and_live_iv_delete), holder);
    }
}
