package com.ts.zys.adapter.index.home;

import android.content.Context;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.index.IndexTop;

/**
 * 在线医生，点击交给 OnItemBeanClickListener
 */
public class DoctorsOnlineAdapter extends BaseRecyclerAdapter<IndexTop.DoctorOnline> {

    public DoctorsOnlineAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_index_item;
    }

    /**
     * The doctor's face image fills the same image slot that other adapters use.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, IndexTop.DoctorOnline data) {
        ((com.ixvivel.jkyimage.JImageView) holder.get(R.id.adapter_index_item_img)).display(data.getFace());
        ((android.widget.TextView) holder.get(R.id.adapter_index_item_name)).setText(data.getName());
        ((android.widget.TextView) holder.get(R.id.adapter_index_item_desc)).setText(data.getDesc());
    }
}
