package com.ts.zys.adapter.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 医生简介页的列表：只有列表头（医生的介绍），没有行
 */
public class DoctorIntroAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // No rows; only the list header shows, so getView is never called.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
