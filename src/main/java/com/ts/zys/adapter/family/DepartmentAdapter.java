package com.ts.zys.adapter.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.bean.search.DepartmentItem;

import java.util.List;

/** 家庭医生的科室下拉：选中的科室（selectedPosition）标为已选 */
public class DepartmentAdapter extends BaseAdapter {
    /**
     * -1 means none is selected. Callers write this field directly and nothing redraws, so call
     * notifyDataSetChanged after changing it.
     */
    public int selectedPosition = -1;
    private final LayoutInflater inflater;
    private final List<DepartmentItem> departments;

    public DepartmentAdapter(Context context, List<DepartmentItem> departments) {
        this.inflater = LayoutInflater.from(context);
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, and the cast below relies on that.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Set on every bind so a recycled row clears an old selection.
        convertView.setSelected(position == selectedPosition);
        ((TextView) convertView).setText(departments.get(position).name);
        return convertView;
    }
}
