package com.ts.zys.ui.common;

import android.os.Handler;

/**
 * 选图页面的 Handler（页面未写完，尚无消息交给它处理）
 */
class SelectPicHandler extends Handler {

    /**
     * Uses the looper of the constructing thread, as Handler() does.
     */
    SelectPicHandler(SelectPicActivity activity) {
    }
}
