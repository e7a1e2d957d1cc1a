package com.ts.zys.adapter.smart;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.smart.MyDoctorItem;

import java.util.List;

/**
 * 智能医生推荐的医生列表：头像、姓名、职称
 */
public class MyDoctorListAdapter extends BaseRecyclerAdapter<MyDoctorItem> {

    public MyDoctorListAdapter(Context context, List<MyDoctorItem> list) {
        // The list is set once the base constructor has run.
        super(context);
        setData(list);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Shares item_smart_doctor with DoctorListAdapter, so the ids used below must stay in it.
        return R.layout.item_smart_doctor;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, MyDoctorItem data) {
        ((JImageView) holder.get(R.id.item_smart_doctor_face)).display(data.getFace());
        ((TextView) holder.get(R.id.item_smart_doctor_name)).setText(data.getName());
        ((TextView) holder.get(R.id.item_smart_doctor_title)).setText(data.getTitle());
    }
}
