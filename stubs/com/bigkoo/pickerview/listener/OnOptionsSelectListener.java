// Stand-in for PickerView's OnOptionsSelectListener: called with the picked index of each wheel
// and the view the picker was shown for.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
