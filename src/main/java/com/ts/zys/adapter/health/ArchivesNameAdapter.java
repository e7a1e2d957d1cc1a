package com.ts.zys.adapter.health;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.archives.PatientInfo;

/**
 * 健康档案姓名列表
 */
public class ArchivesNameAdapter extends BaseRecyclerAdapter<PatientInfo> {

    public ArchivesNameAdapter(Context context) {
        super(context);
    }

    /**
     * Reads the base class's datas list directly; an index outside it throws.
     */
    public PatientInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_archives_name_item;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, PatientInfo data) {
        ((TextView) holder.get(R.id.adapter_archives_name_tv)).setText(data.getName());
    }
}
