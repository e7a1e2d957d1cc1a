package com.ts.zys.adapter.lecture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.lecture.LectureDetail;

import java.util.List;

/**
 * 播放页的相关课程列表
 */
public class RelatedAdapter extends BaseAdapter {

    private final Context context;
    private final List<LectureDetail.RelatedInfo> related;

    public RelatedAdapter(Context context, List<LectureDetail.RelatedInfo> related) {
        this.context = context;
        this.related = related;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and no row is ever requested.
        return related == null ? 0 : related.size();
    }

    @Override
    public LectureDetail.RelatedInfo getItem(int position) {
        return related.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows keep their inflated layout; only the title changes.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_lecture_related_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.adapter_lecture_related_tv_title)).setText(getItem(position).getTitle());
        return convertView;
    }
}
