package com.ts.zys.adapter.video;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.video.VideoBean;

import java.util.List;

/**
 * 漫画健康列表：封面、标题、收藏数和评论数
 */
public class VideoListAdapter extends BaseRecyclerAdapter<VideoBean> {

    public VideoListAdapter(Context context, List<VideoBean> list) {
        super(context);
        // A null list leaves the data unset.
        if (list != null) {
            setData(list);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_list_item;
    }

    /**
     * The cover falls back to cover when img_url is empty. video_list_count receives collect_num
     * and then comment_num, in that order.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, VideoBean data) {
        ((JImageView) holder.get(R.id.video_list_ivCover))
                .display(TextUtils.isEmpty(data.getImg_url()) ? data.getCover() : data.getImg_url());
        ((TextView) holder.get(R.id.video_list_tvTitle)).setText(data.getTitle());
        ((TextView) holder.get(R.id.video_list_tvCount)).setText(
                context.getString(R.string.video_list_count, data.getCollect_num(), data.getComment_num()));
    }
}
