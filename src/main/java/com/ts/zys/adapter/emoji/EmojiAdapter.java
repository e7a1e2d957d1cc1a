package com.ts.zys.adapter.emoji;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 聊天页的表情格子
 */
public class EmojiAdapter extends ArrayAdapter<String> {
    /**
     * All code points are above 0xFFFF. Their order is the order of the grid cells.
     */
    private static final int[] CODES = {0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F609, 0x1F60A, 0x1F60D,
            0x1F60E, 0x1F612, 0x1F614, 0x1F618, 0x1F61C, 0x1F620, 0x1F622, 0x1F62D, 0x1F631, 0x1F637, 0x1F44D, 0x1F64F};

    public EmojiAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        for (int code : CODES) {
            // toChars returns a surrogate pair, so each cell's string is two chars long.
            add(new String(Character.toChars(code)));
        }
    }
}
