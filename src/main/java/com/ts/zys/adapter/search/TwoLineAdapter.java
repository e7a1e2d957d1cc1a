package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表的共同部分：每行两行文字（标题、说明）
 */
abstract class TwoLineAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> data;

    TwoLineAdapter(Context context, List<T> data) {
        this.context = context;
        // Null becomes an empty list, so getCount never sees null; a non-null list is held as
        // given.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        // Redraw at once, so the list never reads a count from the old data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout params are dropped.
            convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
        }
        T item = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(title(item));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(detail(item));
        return convertView;
    }

    /**
     * Called on every bind; a null return leaves the first line empty.
     */
    abstract CharSequence title(T item);

    /**
     * Called on every bind; a null return leaves the second line empty.
     */
    abstract CharSequence detail(T item);
}
