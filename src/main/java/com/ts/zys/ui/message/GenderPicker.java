package com.ts.zys.ui.message;

import java.util.ArrayList;

/**
 * 性别选择器的选项：第i项为性别 i+1（1 男，2 女）
 */
class GenderPicker extends ArrayList<String> {
    /**
     * The order matters: the selected index plus one becomes the gender, so 男 must stay first.
     */
    GenderPicker(FreeAskActivity activity) {
        add("男");
        add("女");
    }
}
