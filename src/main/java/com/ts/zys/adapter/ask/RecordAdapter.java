package com.ts.zys.adapter.ask;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.advisory.AdvisoryFreeBean;

/**
 * 提问记录列表，单选一条用于导入
 */
public class RecordAdapter extends BaseRecyclerAdapter<AdvisoryFreeBean> {

    /**
     * This is the chosen record, or null when none is chosen. bindData compares it by reference,
     * not by content.
     */
    private AdvisoryFreeBean select;

    public RecordAdapter(Context context) {
        super(context);
    }

    public AdvisoryFreeBean getSelect() {
        return select;
    }

    /**
     * All rows are redrawn, so the previous pick loses its "已选" mark.
     */
    public void setSelect(AdvisoryFreeBean select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_ask_record;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, AdvisoryFreeBean data) {
        ((TextView) holder.get(R.id.adapter_ask_record_tv_title)).setText(data.getTitle());
        ((TextView) holder.get(R.id.adapter_ask_record_tv_time)).setText(data.getTime());
        ((TextView) holder.get(R.id.adapter_ask_record_tv_check)).setText(data == select ? "已选" : "");
    }
}
