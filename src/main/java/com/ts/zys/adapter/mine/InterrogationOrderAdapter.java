package com.ts.zys.adapter.mine;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.advisory.AdvisoryRecord;

import java.util.List;

/**
 * 问诊订单列表
 */
public class InterrogationOrderAdapter extends BaseRecyclerAdapter<AdvisoryRecord> {

    public InterrogationOrderAdapter(Context context, List<AdvisoryRecord> data) {
        super(context);
        // A null list is skipped rather than handed to setData.
        if (data != null) {
            setData(data);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_interrogation_order_item;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, AdvisoryRecord data) {
        // Orders without doctor info show an empty doctor name instead of failing on the null.
        String docName = data.getDoc_info() == null ? "" : data.getDoc_info().getDoc_name();
        ((TextView) holder.get(R.id.adapter_interrogation_order_tv_doctor)).setText(docName);
        ((TextView) holder.get(R.id.adapter_interrogation_order_tv_status)).setText(data.getStatus());
    }
}
