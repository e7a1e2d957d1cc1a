package com.ts.zys.adapter.user;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.user.SumPostBean;

/**
 * 我的帖子列表
 */
public class SumPostAdapter extends BaseRecyclerAdapter<SumPostBean> {

    /**
     * No data is set here, so the list must be supplied through the base adapter before any row
     * appears. Each row shows only title and time.
     */
    public SumPostAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_sum_post_item;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, SumPostBean data) {
        ((TextView) holder.get(R.id.adapter_sum_post_tv_title)).setText(data.getTitle());
        ((TextView) holder.get(R.id.adapter_sum_post_tv_time)).setText(data.getTime());
    }
}
