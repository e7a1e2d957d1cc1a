package com.ts.zys.adapter.consult;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.consult.OrderItem;

/**
 * 视频门诊记录列表
 */
public class OutpatientRecordAdapter extends BaseRecyclerAdapter<OrderItem> {
    /**
     * 列表为空时是否显示去咨询的按钮（buttonshow）
     */
    private int buttonShow;

    public OutpatientRecordAdapter(Context context) {
        super(context);
    }

    public void setButtonShow(int buttonShow) {
        this.buttonShow = buttonShow;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every row uses this layout, whatever the viewType.
        return R.layout.adapter_interrogation_order_item;
    }

    /**
     * Each row shows only the doctor name and the status name of its order.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, OrderItem data) {
        ((TextView) holder.get(R.id.adapter_interrogation_order_tv_doctor)).setText(data.getDoctor_name());
        ((TextView) holder.get(R.id.adapter_interrogation_order_tv_status)).setText(data.getStatus_name());
    }
}
