package com.ts.zys.adapter.lecture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.lecture.LectureItem;

import java.util.List;

/**
 * 讲座首页一个分类的课程列表
 */
public class LectureListAdapter extends BaseAdapter {

    private final Context context;
    private final List<LectureItem> items;

    public LectureListAdapter(Context context, List<LectureItem> items, boolean history) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem still expects a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public LectureItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused through convertView, so the title is set on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_lecture_list_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.adapter_lecture_list_tv_title)).setText(getItem(position).getTitle());
        return convertView;
    }
}
