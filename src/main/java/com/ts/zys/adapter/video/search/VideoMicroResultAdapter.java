package com.ts.zys.adapter.video.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.video.VideoBean;

/**
 * 视频搜索更多结果的一行：封面、标题、分类（可点）
 */
public class VideoMicroResultAdapter extends BaseRecyclerAdapter<VideoBean> {

    public VideoMicroResultAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_search_more_result_micro_and_live;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, VideoBean data) {
        ((JImageView) holder.get(R.id.adapter_video_search_more_result_micro_and_live_iv_cover))
                .display(TextUtils.isEmpty(data.getImg_url()) ? data.getCover() : data.getImg_url());
        ((TextView) holder.get(R.id.adapter_video_search_more_result_micro_and_live_tv_title)).setText(data.getTitle());
        TextView dept = holder.get(R.id.adapter_video_search_more_result_micro_and_live_tv_dept);
        dept.setText(data.getClassname());
        setChildClick(dept, holder);
        // The same layout serves the collect and recent lists, which use delete. Search results
        // hide it on every bind so a reused row never shows it.
        holder.get(R.id.adapter_video_search_more_result_micro_and_live_iv_delete).setVisibility(View.GONE);
    }
}
