package com.ts.zys.adapter.search;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ts.zys.bean.search.DiseaseSearchItem;

import java.util.List;

/** 疾病搜索结果：每行显示疾病名 */
public class DiseaseSearchAdapter extends ArrayAdapter<DiseaseSearchItem> {

    public DiseaseSearchAdapter(Context context, List<DiseaseSearchItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public DiseaseSearchItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        android.widget.TextView view = (android.widget.TextView) super.getView(position, convertView, parent);
        // ArrayAdapter would show toString. The title is written over it, so the item class needs
        // no toString for display.
        view.setText(getItem(position).getTitle());
        return view;
    }
}
