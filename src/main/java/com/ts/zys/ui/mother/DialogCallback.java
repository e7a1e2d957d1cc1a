package com.ts.zys.ui.mother;

import com.ts.zys.utils.DialogUtils;

/** 发帖返回 code 0 时的提示：确定后关闭发帖页 */
final class DialogCallback implements DialogUtils.DialogHandler {
    private final MotherPublishPostActivity activity;

    DialogCallback(MotherPublishPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performConfirm() {
        // Closes the page without offering to save a draft.
        activity.finishDirectly();
    }
}
