package com.ts.zys.adapter.mine;

import android.content.Context;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.adapter.swipe.SwipeItemAdapter;
import com.ts.zys.bean.user.SumPostBean;

/**
 * 我的收藏列表，左滑显示删除
 */
public class MyCollectAdapter extends SwipeItemAdapter<SumPostBean> {

    public MyCollectAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_my_sum_collect_item;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, SumPostBean data) {
        ((TextView) holder.get(R.id.adapter_my_sum_collect_tv_title)).setText(data.getTitle());
        ((TextView) holder.get(R.id.adapter_my_sum_collect_tv_time)).setText(data.getTime());
        // The delete button is rebound on every bind, so a recycled row reports the holder it
        // belongs to now.
        setChildClick(holder.get(R.id.adapter_my_sum_collect_del), holder);
    }
}
