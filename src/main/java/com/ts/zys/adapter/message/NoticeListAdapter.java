package com.ts.zys.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.libs.tools.TimeUtils;
import com.ts.zys.R;
import com.ts.zys.bean.message.NoticeItem;

import java.util.List;

/**
 * 宝妈圈通知列表
 */
public class NoticeListAdapter extends BaseAdapter {
    private final Context context;
    private final List<NoticeItem> items;
    private final int layoutId;

    public NoticeListAdapter(Context context, List<NoticeItem> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return items.size();
    }

    @Override
    public NoticeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The caller's layout must contain the notice content and time ids.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        NoticeItem item = items.get(position);
        String text;
        // Comparing from the constant side is null-safe; a null or unknown type falls through to
        // the generic message.
        if ("comment".equals(item.getDatatype())) {
            text = "你的帖子有新的评论";
        } else if ("del".equals(item.getDatatype())) {
            text = "你的帖子已被删除";
        } else if ("essence".equals(item.getDatatype())) {
            text = "你的帖子被设为精华";
        } else {
            text = "你有新的帖子消息";
        }
        ((TextView) convertView.findViewById(R.id.adapter_mother_notice_content)).setText(text);
        ((TextView) convertView.findViewById(R.id.adapter_mother_notice_time)).setText(TimeUtils.getStringFromLongTime(item.getTime()));
        return convertView;
    }
}
