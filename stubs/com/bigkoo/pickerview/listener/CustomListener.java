// Stand-in for PickerView's CustomListener (PickerView is not served): handed the view inflated
// from the caller's own layout so that the caller can wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
