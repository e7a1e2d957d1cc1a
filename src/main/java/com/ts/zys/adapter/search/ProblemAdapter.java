package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.ts.zys.bean.search.ProblemItem;

import java.util.List;

/**
 * 问题列表：每行显示问题标题与回复数
 */
public class ProblemAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ProblemItem> items;

    public ProblemAdapter(Context context, ImageLoader imageLoader, List<ProblemItem> items) {
        // The inflater is built once here rather than on every row.
        this.inflater = LayoutInflater.from(context);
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
        // Reuses the recycled row when there is one. Otherwise it inflates the platform two-line
        // layout without attaching it.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        // Both lines are set on every bind, so a recycled row keeps nothing from its last item.
        ProblemItem item = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getCount());
        return view;
    }
}
