package com.ixvivel.libs.views.wheelview;

import java.util.ArrayList;

/**
 * 第二列（单位）停下时，第一列换成该单位的数据，位置尽量保持
 */
class SecondPickerListener implements WheelView.OnSelectListener {
    private final DoublePicker picker;

    SecondPickerListener(DoublePicker picker) {
        this.picker = picker;
    }

    @Override
    public void endSelect(int id, String text) {
        // The same unit again leaves the first column as it is.
        if (id == picker.secondIndex) return;
        picker.secondIndex = id;
        int keep = picker.firstPicker.getSelected();
        // The list is looked up by the unit's text. If keep is past the new list's end, setData
        // has already moved to the last item and setDefault does nothing.
        picker.firstPicker.setData((ArrayList<String>) picker.dataMap.get(text));
        picker.firstPicker.setDefault(keep);
    }

    @Override
    public void selecting(int id, String text) {
    }
}
