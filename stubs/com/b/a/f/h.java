// Stand-in for PickerView's OptionsPickerView under the obfuscated name AskOfflineActivity uses
// (its members are the library's real names): the stand-in view of com.bigkoo.pickerview.
package com.b.a.f;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class h<T> extends OptionsPickerView<T> {

    public h(PickerOptions options) {
        super(options);
    }
}
