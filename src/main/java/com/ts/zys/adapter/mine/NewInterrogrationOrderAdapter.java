package com.ts.zys.adapter.mine;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.consult.OrderItem;

/**
 * 视频门诊订单列表
 */
public class NewInterrogrationOrderAdapter extends BaseRecyclerAdapter<OrderItem> {
    public NewInterrogrationOrderAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Uses the same row layout as InterrogationOrderAdapter and fills the same doctor and
        // status fields.
        return R.layout.adapter_interrogation_order_item;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, OrderItem data) {
        ((TextView) holder.get(R.id.adapter_interrogation_order_tv_doctor)).setText(data.getDoctor_name());
        ((TextView) holder.get(R.id.adapter_interrogation_order_tv_status)).setText(data.getStatus_name());
    }
}
