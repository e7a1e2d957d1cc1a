package com.ts.zys.adapter.video.collect;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.video.CollectItem;
import com.ts.zys.bean.video.VideoBean;

/**
 * 收藏的视频
 */
public class VideoCollectVideoAdapter extends BaseRecyclerAdapter<CollectItem> {

    public VideoCollectVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_search_more_result_micro_and_live;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, CollectItem data) {
        VideoBean info = data.getInfo();
        // Items without info return early, so a recycled row keeps whatever it showed before.
        if (info == null) {
            return;
        }
        ((JImageView) holder.get(R.id.adapter_video_search_more_result_micro_and_live_iv_cover))
                .display(TextUtils.isEmpty(info.getImg_url()) ? info.getCover() : info.getImg_url());
        ((TextView) holder.get(R.id.adapter_video_search_more_result_micro_and_live_tv_title)).setText(info.getTitle());
        TextView dept = holder.get(R.id.adapter_video_search_more_result_micro_and_live_tv_dept);
        dept.setText(info.getClassname());
        setChildClick(dept, holder);
        // Both the department label and delete report to the child click listener, which has to
        // tell them apart by view.
        setChildClick(holder.get(R.id.adapter_video_search_more_result_micro_and_live_iv_delete), holder);
    }
}
