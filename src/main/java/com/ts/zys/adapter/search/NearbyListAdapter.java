package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.bean.map.MapPoiItem;

import java.util.List;

/**
 * 附近的医院或药店：名称与地址
 */
public class NearbyListAdapter extends BaseAdapter {
    private final Context context;
    private final List<MapPoiItem> items;

    /**
     * The list is held as given, not copied.
     */
    public NearbyListAdapter(Context context, List<MapPoiItem> items) {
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
            // Platform two-line layout: text1 holds the name, text2 the address.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Both lines are set on every bind, so a recycled row shows only this item.
        MapPoiItem item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.address);
        return convertView;
    }
}
