package com.ts.zys.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.bean.message.SystemMessage;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 系统消息列表，点击有链接的消息打开网页
 */
public class SystemMessageAdapter extends BaseAdapter {
    private final Context context;
    private final List<SystemMessage> messages;

    public SystemMessageAdapter(Context context, List<SystemMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public SystemMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Each row reads from its message's data object.
        final SystemMessage.Data data = messages.get(position).data;
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(data.title);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(data.dateText + "  " + data.content);
        // The listener is set again on every bind, so a recycled row always opens its current
        // message.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message without a link does nothing when tapped.
                if (!TextUtils.isEmpty(data.link)) {
                    Navigator.toAPPWeb(context, data.link, data.title);
                }
            }
        });
        return convertView;
    }
}
