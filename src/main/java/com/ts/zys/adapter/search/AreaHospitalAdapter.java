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
 * 所选地区的医院：名称与地址
 */
public class AreaHospitalAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference. After changing it, call notifyDataSetChanged.
     */
    private final List<Hospital> items;

    public AreaHospitalAdapter(Context context, List<Hospital> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_2 supplies text1 for the name and text2 for the address.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Hospital item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getAddress());
        return convertView;
    }
}
