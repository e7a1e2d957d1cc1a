package com.ts.zys.adapter.advisory;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.advisory.AdvisoryRecord;

/**
 * 咨询记录列表：医生、状态、内容及操作按钮
 */
public class AdvisoryRecordAdapter extends BaseRecyclerAdapter<AdvisoryRecord> {
    /**
     * 列表为空时是否显示去咨询的按钮（buttonshow）
     */
    private int buttonShow;

    public AdvisoryRecordAdapter(Context context) {
        super(context);
    }

    public void setButtonShow(int buttonShow) {
        this.buttonShow = buttonShow;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_advisory_record_item;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, AdvisoryRecord data) {
        // A missing doc_info shows an empty name rather than failing.
        String docName = data.getDoc_info() == null ? "" : data.getDoc_info().getDoc_name();
        ((TextView) holder.get(R.id.adapter_advisory_record_tv_doctor_name)).setText(docName);
        ((TextView) holder.get(R.id.adapter_advisory_record_tv_status)).setText(data.getStatus());
        ((TextView) holder.get(R.id.adapter_advisory_record_tv_content)).setText(data.getContent());
        // Only these views get setChildClick on each bind. A new clickable view in the layout must
        // be added here too.
        int[] children = {R.id.adapter_advisory_record_iv_header, R.id.adapter_advisory_record_tv_doctor_name,
                R.id.adapter_advisory_record_tv_status, R.id.adapter_advisory_record_btn_action,
                R.id.adapter_advisory_record_tv_evaluate_servicing, R.id.adapter_advisory_record_tv_evaluate_completed,
                R.id.adapter_advisory_record_tv_phone_servicing, R.id.adapter_advisory_record_tv_pic_word_servicing,
                R.id.adapter_advisory_record_tv_gift_completed, R.id.adapter_advisory_record_tv_chat_record_servicing,
                R.id.adapter_advisory_record_tv_chat_record_completed};
        for (int id : children) {
            setChildClick(holder.get(id), holder);
        }
    }
}
