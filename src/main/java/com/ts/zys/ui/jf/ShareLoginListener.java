package com.ts.zys.ui.jf;

import android.view.View;

import com.ts.zys.ui.Navigator;

/** 邀请好友：未登录时确认框的“登录”按钮，去登录 */
class ShareLoginListener implements View.OnClickListener {
    private final InviteFriendActivity activity;

    ShareLoginListener(InviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens login only; nothing is shared from this click.
        Navigator.toLogin(activity);
    }
}
