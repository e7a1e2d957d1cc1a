package com.ts.zys.adapter.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.more.FeedbackItem;

import java.util.List;

/**
 * 我的反馈列表：反馈内容、时间和回复（没有回复时隐藏）
 */
public class FeedbackListAdapter extends BaseAdapter {

    private final Context context;
    private final List<FeedbackItem> items;

    public FeedbackListAdapter(Context context, List<FeedbackItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
        return items == null ? 0 : items.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_list_item, parent, false);
        }
        FeedbackItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.feedback_item_content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.feedback_item_time)).setText(item.getTime());
        TextView reply = (TextView) convertView.findViewById(R.id.feedback_item_reply);
        // Visibility is set both ways on every bind because a recycled row may come from an item
        // that had a reply.
        reply.setVisibility(TextUtils.isEmpty(item.getReply()) ? View.GONE : View.VISIBLE);
        reply.setText(item.getReply());
        return convertView;
    }
}
