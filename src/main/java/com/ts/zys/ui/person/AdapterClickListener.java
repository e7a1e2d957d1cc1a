package com.ts.zys.ui.person;

import android.view.View;

import com.ts.zys.bean.personcenter.Conversation;

/** 会话一行上的“加好友”：加该会话的对方为好友 */
class AdapterClickListener implements View.OnClickListener {
    private final MessageCenterActivity activity;

    AdapterClickListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The row view must carry its Conversation as its tag; any other tag fails the cast.
        Conversation c = (Conversation) v.getTag();
        activity.addFriend(c.getUid(), c.getUname());
    }
}
