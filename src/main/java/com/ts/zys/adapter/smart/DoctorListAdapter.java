package com.ts.zys.adapter.smart;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.smart.DoctorItem;

import java.util.List;

/**
 * 智能医生推荐的医生列表：头像、姓名、职称
 */
public class DoctorListAdapter extends BaseRecyclerAdapter<DoctorItem> {

    public DoctorListAdapter(Context context, List<DoctorItem> list) {
        super(context);
        // Data is set once the base is built; the list is held as given.
        setData(list);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Shares item_smart_doctor with MyDoctorListAdapter, so the ids used below must stay in
        // it.
        return R.layout.item_smart_doctor;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, DoctorItem data) {
        ((JImageView) holder.get(R.id.item_smart_doctor_face)).display(data.getFace());
        ((TextView) holder.get(R.id.item_smart_doctor_name)).setText(data.getName());
        ((TextView) holder.get(R.id.item_smart_doctor_title)).setText(data.getTitle());
    }
}
