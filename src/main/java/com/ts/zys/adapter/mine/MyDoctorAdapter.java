package com.ts.zys.adapter.mine;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;
import com.ts.zys.bean.mine.MyDoctorBean;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;

/**
 * 我的医生列表；没有医生时显示一行空提示和“找医生”按钮
 */
public class MyDoctorAdapter extends BaseRecyclerAdapter<MyDoctorBean> {
    /**
     * TYPE_EMPTY is used only while the list is empty, and then only for position 0.
     */
    private static final int TYPE_DOCTOR = 0, TYPE_EMPTY = 1;
    private final int doctorType;

    public MyDoctorAdapter(Context context, int doctorType) {
        super(context);
        this.doctorType = doctorType;
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one row, the empty hint. For example, 0 doctors give 1 row and
        // 3 doctors give 3 rows.
        return datas.isEmpty() ? 1 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return datas.isEmpty() ? TYPE_EMPTY : TYPE_DOCTOR;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == TYPE_EMPTY ? R.layout.adapter_my_doctor_empty : R.layout.adapter_my_doctor_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base bind is skipped for the empty row because there is no bean at position 0 to
        // pass to bindData.
        if (datas.isEmpty()) {
            // 空提示行只在位置0，其holder的position总为0
            setChildClick(holder.get(R.id.adapter_my_doctor_empty_find), holder);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected void bindData(ViewHolder holder, int position, MyDoctorBean data) {
        ((JImageView) holder.get(R.id.adapter_my_doctor_iv_face)).display(data.getFace());
        ((TextView) holder.get(R.id.adapter_my_doctor_tv_name)).setText(data.getName());
        ((TextView) holder.get(R.id.adapter_my_doctor_tv_title)).setText(data.getTitle());
        ((TextView) holder.get(R.id.adapter_my_doctor_tv_hospital)).setText(data.getHospital() + " " + data.getDepartment());
    }
}
