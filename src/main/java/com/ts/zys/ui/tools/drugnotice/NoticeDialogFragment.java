package com.ts.zys.ui.tools.drugnotice;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * 选择吃药时间的对话框
 */
public class NoticeDialogFragment extends DialogFragment {

    public interface OnOKListener {
        void onOK(int requestCode, int hour, int minute);
    }

    private OnOKListener onOkListener;

    public void setOnOkListener(OnOKListener listener) {
        this.onOkListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Opens at 08:00 in 24-hour mode; the picked time goes to the listener.
        return new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                if (onOkListener != null) {
                    // requestCode is always 0 here; with no listener set, the picked time is
                    // dropped.
                    onOkListener.onOK(0, hour, minute);
                }
            }
        }, 8, 0, true);
    }
}
