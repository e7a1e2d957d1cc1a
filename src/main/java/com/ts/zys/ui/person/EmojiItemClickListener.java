package com.ts.zys.ui.person;

import android.view.View;
import android.widget.AdapterView;

/** 点选表情：插入到输入框的光标处 */
class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    private final MessageDetailActivity activity;

    EmojiItemClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String emoji = (String) parent.getItemAtPosition(position);
        // getSelectionStart() is -1 when the box has no selection; clamping to 0 inserts at the
        // start instead.
        int start = Math.max(activity.et_msgdetail_content.getSelectionStart(), 0);
        activity.et_msgdetail_content.getText().insert(start, emoji);
    }
}
