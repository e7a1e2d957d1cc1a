package com.ts.zys.adapter.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ts.zys.R;
import com.ts.zys.bean.personcenter.Conversation;

import java.util.List;
import java.util.Map;

/**
 * 私聊会话（type 0）或好友（type 1）列表；会话中的非好友一行带“加好友”按钮，按钮的 tag 为该会话
 */
public class ConversationAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Conversation> items;
    private final Map<Integer, Boolean> checkedItems;
    private final int type;
    private final View.OnClickListener addFriendListener;

    /**
     * checkedItems is keyed by row position and held as given. type 0 lists conversations and type
     * 1 lists friends. A null addFriendListener hides every add-friend button.
     */
    public ConversationAdapter(Context context, List<Conversation> items, Map<Integer, Boolean> checkedItems, int type,
                               View.OnClickListener addFriendListener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.checkedItems = checkedItems;
        this.type = type;
        this.addFriendListener = addFriendListener;
    }

    @Override
    public int getCount() {
        return items.size();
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
        ConversationViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag, so later binds skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.conversation_list_item, parent, false);
            holder = new ConversationViewHolder();
            holder.checkBox = (android.widget.CheckBox) convertView.findViewById(R.id.cb_select);
            holder.nameText = (android.widget.TextView) convertView.findViewById(R.id.tv_name);
            holder.contentText = (android.widget.TextView) convertView.findViewById(R.id.tv_content);
            holder.timeText = (android.widget.TextView) convertView.findViewById(R.id.tv_time);
            holder.newBadge = convertView.findViewById(R.id.iv_new);
            holder.addFriendButton = (android.widget.TextView) convertView.findViewById(R.id.tv_add_friend);
            convertView.setTag(holder);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
        }
        Conversation c = items.get(position);
        holder.nameText.setText(c.getUname());
        // For type 0, the content gets a "我：" prefix when direction is 1. Type 1 rows clear
        // content and time, so recycled rows keep neither.
        holder.contentText.setText(type == 0 ? (c.getDirection() == 1 ? "我：" : "") + c.getContent() : "");
        holder.timeText.setText(type == 0 ? c.getTime() : "");
        // The badge shows only for conversations with new messages; every other case hides it,
        // including recycled rows.
        holder.newBadge.setVisibility(type == 0 && c.isHasNew() ? View.VISIBLE : View.GONE);
        // editMode is a static field on the holder class, so it switches checkboxes for every row
        // at once.
        holder.checkBox.setVisibility(ConversationViewHolder.editMode ? View.VISIBLE : View.GONE);
        // A position with no entry counts as unchecked. Keys are positions, so removing items
        // shifts which row each entry marks.
        Boolean checked = checkedItems.get(position);
        holder.checkBox.setChecked(checked != null && checked);
        // The button shows only with a listener, for contacts whose attentive value is not 1, and
        // outside edit mode.
        if (addFriendListener != null && c.getAttentive() != 1 && !ConversationViewHolder.editMode) {
            holder.addFriendButton.setVisibility(View.VISIBLE);
            // The listener gets the conversation from the button's tag.
            holder.addFriendButton.setTag(c);
            holder.addFriendButton.setOnClickListener(addFriendListener);
        } else {
            // Hidden explicitly so a recycled row never keeps a button from its previous item.
            holder.addFriendButton.setVisibility(View.GONE);
        }
        return convertView;
    }
}
