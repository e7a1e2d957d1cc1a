package com.ts.zys.adapter.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.store.Department;

import java.util.List;

/**
 * 科室选择格子
 */
public class DepartmentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference. After changing it, call notifyDataSetChanged.
     */
    private final List<Department> departments;

    public DepartmentAdapter(Context context, List<Department> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Department getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must be a TextView, because the row itself is cast and written to.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_nearby_dept_item, parent, false);
        }
        ((TextView) convertView).setText(departments.get(position).getName());
        return convertView;
    }
}
