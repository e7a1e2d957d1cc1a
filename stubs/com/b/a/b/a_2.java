// Stand-in for PickerView's OptionsPickerBuilder under the obfuscated name AskOfflineActivity
// uses (its members are the library's real names): the stand-in builder of
// com.bigkoo.pickerview, its chained setters returning this type so that build() gives the
// obfuscated view type com.b.a.f.h.
package com.b.a.b;

import android.content.Context;

import com.b.a.f.h;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class a_2 extends OptionsPickerBuilder {

    public a_2(Context context, OnOptionsSelectListener listener) {
        super(context, listener);
    }

    @Override
    public a_2 setLayoutRes(int res, CustomListener customListener) {
        super.setLayoutRes(res, customListener);
        return this;
    }

    @Override
    public a_2 setDividerColor(int dividerColor) {
        super.setDividerColor(dividerColor);
        return this;
    }

    @Override
    public a_2 setTextColorCenter(int textColorCenter) {
        super.setTextColorCenter(textColorCenter);
        return this;
    }

    @Override
    public a_2 setTextColorOut(int textColorOut) {
        super.setTextColorOut(textColorOut);
        return this;
    }

    @Override
    public a_2 setLineSpacingMultiplier(float lineSpacingMultiplier) {
        super.setLineSpacingMultiplier(lineSpacingMultiplier);
        return this;
    }

    @Override
    public a_2 setSelectOptions(int option1, int option2) {
        super.setSelectOptions(option1, option2);
        return this;
    }

    @Override
    public <T> h<T> build() {
        return new h<T>(options);
    }
}
