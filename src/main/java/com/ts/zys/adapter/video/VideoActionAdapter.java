package com.ts.zys.adapter.video;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.video.VideoBean;

import java.util.Collections;

/**
 * 视频详情的操作栏：收藏（数）、评论（数）、分享、免费咨询，点击交给 OnChildClickListener
 */
public class VideoActionAdapter extends BaseRecyclerAdapter<VideoBean> {

    public VideoActionAdapter(Context context, VideoBean bean) {
        super(context);
        // Always exactly one row. The list holds the caller's bean itself, so changes to it show
        // on the next bind.
        setData(Collections.singletonList(bean));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_details_action;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, VideoBean data) {
        TextView collect = holder.get(R.id.video_details_tvCollect);
        collect.setSelected(data.getCollect_status() != 0);
        // Any non-zero collect_status counts as collected. For example, status 1 with 12 collects
        // shows "已收藏 12", and status 0 shows "收藏 12".
        collect.setText((data.getCollect_status() != 0 ? "已收藏 " : "收藏 ") + data.getCollect_num());
        ((TextView) holder.get(R.id.video_details_tvComment)).setText("评论 " + data.getComment_num());
        setChildClick(collect, holder);
        setChildClick(holder.get(R.id.video_details_tvComment), holder);
        setChildClick(holder.get(R.id.video_details_tvShare), holder);
        setChildClick(holder.get(R.id.video_details_tvAdvisory), holder);
    }
}
