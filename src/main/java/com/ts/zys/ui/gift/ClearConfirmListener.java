package com.ts.zys.ui.gift;

import android.view.View;

import com.ts.zys.R;

/**
 * 确认清除感谢内容
 */
class ClearConfirmListener implements View.OnClickListener {
    private final ThankDoctorGiftActivity activity;

    ClearConfirmListener(ThankDoctorGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button clears. Any other prompt button leaves the text as it is.
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            activity.contentEdit.setText("");
        }
    }
}
