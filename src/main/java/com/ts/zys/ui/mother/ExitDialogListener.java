package com.ts.zys.ui.mother;

import com.ts.zys.ui.dialog.PublishExitDialog;

/** 退出发帖：保存草稿后关闭，或直接关闭 */
final class ExitDialogListener implements PublishExitDialog.OnExitListener {
    private final MotherPublishPostActivity activity;

    ExitDialogListener(MotherPublishPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSave() {
        // Saves the draft, then closes the page.
        activity.saveDraftAndFinish();
    }

    @Override
    public void onGiveUp() {
        // Closes the page; nothing is saved.
        activity.finishDirectly();
    }
}
