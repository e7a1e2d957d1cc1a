package com.ts.zys.adapter.video.childlist;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.video.VideoBean;

/**
 * 子分类的视频列表
 */
public class VideoChildListAdapter extends BaseRecyclerAdapter<VideoBean> {

    public VideoChildListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_child_list;
    }

    /**
     * The cover uses img_url and falls back to cover when img_url is null or empty. Subclasses
     * reuse this binding unchanged.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, VideoBean data) {
        ((JImageView) holder.get(R.id.adapter_video_child_list_iv_cover))
                .display(TextUtils.isEmpty(data.getImg_url()) ? data.getCover() : data.getImg_url());
        ((TextView) holder.get(R.id.adapter_video_child_list_tv_title)).setText(data.getTitle());
    }
}
