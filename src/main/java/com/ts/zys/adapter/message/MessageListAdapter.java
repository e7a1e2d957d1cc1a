package com.ts.zys.adapter.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.libs.tools.TimeUtils;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.im.FriendInfo;

import java.util.List;

/**
 * 最近会话列表：联系人名（本地好友表，没有时为会话id）、未读数和时间
 */
public class MessageListAdapter extends BaseAdapter {
    private final ZYSApplication app;
    private final List<RecentContact> contacts;

    public MessageListAdapter(ZYSApplication app, List<RecentContact> contacts) {
        this.app = app;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        // The list must not be null; it is read on each count.
        return contacts.size();
    }

    @Override
    public RecentContact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        RecentContact recent = contacts.get(position);
        // Looks up the local friend table by session id.
        FriendInfo friend = app.getMyFriendInfo(recent.getContactId());
        // Falls back to the session id when there is no friend entry or no name.
        String name = friend != null && friend.getName() != null ? friend.getName() : recent.getContactId();
        // Unread messages append the count, for example "name (3)"; zero adds nothing.
        if (recent.getUnreadCount() > 0) {
            name += " (" + recent.getUnreadCount() + ")";
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(TimeUtils.getStringFromLongTime(recent.getTime()));
        return convertView;
    }
}
