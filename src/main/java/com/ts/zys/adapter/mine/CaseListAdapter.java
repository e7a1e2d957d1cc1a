package com.ts.zys.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.mine.CaseBean;

import java.util.List;

/**
 * 我的病历列表
 */
public class CaseListAdapter extends BaseAdapter {
    private List<CaseBean> records;
    private final Context context;

    public CaseListAdapter(List<CaseBean> records, Context context) {
        this.records = records;
        this.context = context;
    }

    /**
     * Swaps in the caller's list itself and redraws. The list must not be null, because getCount
     * reads its size straight away.
     */
    public void setDatas(List<CaseBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is and only a fresh one is inflated. Passing false leaves
        // attaching the row to the ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_case_list_item, parent, false);
        }
        CaseBean record = records.get(position);
        ((TextView) convertView.findViewById(R.id.adapter_case_list_tv_disease)).setText(record.getDisease());
        ((TextView) convertView.findViewById(R.id.adapter_case_list_tv_time)).setText(record.getTime());
        return convertView;
    }
}
