package com.ts.zys.adapter.talk;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/** 私聊会话列表的一行；editMode 时显示勾选框 */
public class ConversationViewHolder {
    /**
     * Static, so one edit-mode flag is shared by every row holder at once. Switching it changes
     * all rows on their next bind.
     */
    public static boolean editMode;

    public CheckBox checkBox;
    public TextView nameText;
    public TextView contentText;
    public TextView timeText;
    public View newBadge;
    public TextView addFriendButton;
}
