package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.CommentItem;

import java.util.List;

/**
 * 药品点评列表：用户、疾病、评分、内容
 */
public class CommentAdapter extends BaseAdapter {
    private final Context context;
    private final List<CommentItem> comments;

    public CommentAdapter(Context context, List<CommentItem> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // One title line and one content line per comment.
            convertView = LayoutInflater.from(context).inflate(R.layout.medicine_list_item, parent, false);
        }
        // The title joins user, disease and score with two spaces and appends "分", so a score of 4
        // ends in "4分".
        CommentItem item = comments.get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(
                item.userName + "  " + item.disease + "  " + item.score + "分");
        ((TextView) convertView.findViewById(R.id.item_content)).setText(item.content);
        return convertView;
    }
}
