package com.ts.zys.ui.mine;

import android.view.View;

import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

/**
 * 医生不在线时确认改为电话咨询
 */
final class CallDoctorConfirmListener implements View.OnClickListener {
    private final AdvisoryRecordFragment fragment;

    CallDoctorConfirmListener(AdvisoryRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog's OK button acts. A null pendingRecord means there is no record to call
        // for.
        if (v.getId() == R.id.dialog_prompt_btn_ok && fragment.pendingRecord != null) {
            Navigator.toCall(fragment.activity, fragment.pendingRecord.getCall_tel());
        }
    }
}
