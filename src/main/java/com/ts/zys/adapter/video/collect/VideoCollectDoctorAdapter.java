package com.ts.zys.adapter.video.collect;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.video.CollectItem;
import com.ts.zys.bean.video.VideoBean;

/**
 * 收藏的医生视频
 */
public class VideoCollectDoctorAdapter extends BaseRecyclerAdapter<CollectItem> {

    public VideoCollectDoctorAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_search_zhiliao_doctor;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, CollectItem data) {
        VideoBean info = data.getInfo();
        // Items without info return early and are left unbound, so a recycled row keeps the
        // previous item's views.
        if (info == null) {
            return;
        }
        ((JImageView) holder.get(R.id.adapter_video_search_zhiliao_doctor_iv_cover)).display(info.getCover());
        ((TextView) holder.get(R.id.adapter_video_search_zhiliao_doctor_tv_title)).setText(info.getTitle());
        ((TextView) holder.get(R.id.adapter_video_search_zhiliao_doctor_tv_name)).setText(info.getDoc_name());
        // Delete goes to the child click listener. The cover here always uses cover, never
        // img_url.
        setChildClick(holder.get(R.id.adapter_video_search_zhiliao_doctor_iv_delete), holder);
    }
}
