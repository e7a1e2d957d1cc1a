package com.ixvivel.libs.views.wheelview;

/**
 * 第一列（数字）停下时记下位置
 */
class FirstPickerListener implements WheelView.OnSelectListener {
    private final DoublePicker picker;

    FirstPickerListener(DoublePicker picker) {
        this.picker = picker;
    }

    @Override
    public void endSelect(int id, String text) {
        // Only the stop position is recorded; picks still in progress are ignored.
        picker.firstIndex = id;
    }

    @Override
    public void selecting(int id, String text) {
    }
}
