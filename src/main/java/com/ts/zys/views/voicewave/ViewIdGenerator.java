package com.ts.zys.views.voicewave;

import android.view.View;

/**
 * 为代码创建的控件生成不与资源id冲突的id
 */
final class ViewIdGenerator {
    private ViewIdGenerator() {
    }

    static int generateViewId() {
        // Gives an id from a range that aapt-generated resource ids do not use, unique within the
        // process. Needs API 17.
        return View.generateViewId();
    }
}
