package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.bean.search.Hospital;

import java.util.List;

/**
 * 专家筛选的医院列表：医院名与地址
 */
public class HospitalAdapter extends BaseAdapter {
    private final Context context;
    private final List<Hospital> hospitals;

    /**
     * The list is held as given, not copied.
     */
    public HospitalAdapter(Context context, List<Hospital> hospitals) {
        this.context = context;
        this.hospitals = hospitals;
    }

    @Override
    public int getCount() {
        return hospitals.size();
    }

    @Override
    public Object getItem(int position) {
        return hospitals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Platform two-line layout: text1 holds the name, text2 the address.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Both lines are set on every bind, so a recycled row shows only this hospital.
        Hospital hospital = hospitals.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(hospital.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(hospital.getAddress());
        return convertView;
    }
}
