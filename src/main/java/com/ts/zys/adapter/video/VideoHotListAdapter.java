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
 * 视频详情的相关推荐：封面、标题、科室专题（点击交给 OnChildBeanClickListener）
 */
public class VideoHotListAdapter extends BaseRecyclerAdapter<VideoBean> {

    public VideoHotListAdapter(Context context, List<VideoBean> list) {
        super(context);
        // The list is passed straight to setData with no null check.
        setData(list);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_details_hot;
    }

    /**
     * The cover uses img_url, falling back to cover when img_url is null or empty.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, VideoBean data) {
        ((JImageView) holder.get(R.id.video_details_hot_ivCover))
                .display(TextUtils.isEmpty(data.getImg_url()) ? data.getCover() : data.getImg_url());
        ((TextView) holder.get(R.id.video_details_hot_tvTitle)).setText(data.getTitle());
        TextView dept = holder.get(R.id.video_detials_tvDept);
        dept.setText(data.getClassname());
        // Only the department label reports to the child click listener.
        setChildClick(dept, holder);
    }
}
