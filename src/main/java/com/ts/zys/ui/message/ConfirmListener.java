package com.ts.zys.ui.message;

import android.view.View;

/**
 * 提问前检查的提示框（不可取消）：确定后离开免费咨询
 */
class ConfirmListener implements View.OnClickListener {
    private final FreeAskActivity activity;

    ConfirmListener(FreeAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Confirming always closes the free-ask page.
        activity.finish();
    }
}
