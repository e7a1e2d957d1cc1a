// Stand-in for PickerView's OptionsPickerView (PickerView is not served): setNPicker gives each
// non-null list its own platform NumberPicker showing the items' text; returnData hands the
// picked index of each wheel to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final int[] selected = new int[3];

    public OptionsPickerView(PickerOptions options) {
        super(options, "optionspicker");
        selected[0] = options.option1;
        selected[1] = options.option2;
        selected[2] = options.option3;
        for (int i = 0; i < wheels.length; i++) {
            final int index = i;
            wheels[i] = newWheel();
            wheels[i].setVisibility(View.GONE);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> selected[index] = newVal);
        }
    }

    /** Options of the three wheels, each independent of the others; a null list has no wheel. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        fill(0, options1Items);
        fill(1, options2Items);
        fill(2, options3Items);
    }

    private void fill(int index, List<T> items) {
        NumberPicker wheel = wheels[index];
        wheel.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            selected[index] = 0;
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setVisibility(View.VISIBLE);
        wheel.setValue(selected[index]);
        selected[index] = wheel.getValue();
    }

    public void setSelectOptions(int option1) {
        select(0, option1);
    }

    public void setSelectOptions(int option1, int option2) {
        select(0, option1);
        select(1, option2);
    }

    private void select(int index, int option) {
        selected[index] = option;
        if (wheels[index].getVisibility() == View.VISIBLE) {
            wheels[index].setValue(option);
            selected[index] = wheels[index].getValue();
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], getClickView());
        }
    }
}
