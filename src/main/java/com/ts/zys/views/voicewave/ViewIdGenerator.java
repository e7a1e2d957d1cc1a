package com.ts.zys.views.voicewave;

import android.view.View;

/**
 * 代码中建的 View 的 id
 */
final class ViewIdGenerator {

    static int generateViewId() {
        return View.generateViewId();
    }
}
