/*
 * An EditText that, in each of its three constructors, attaches a ViewTextWatcher built from
 * itself; a view passed to setViewBtn is kept in a package-visible field.
 */
package com.ts.zys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class ButtonEnableListenerEditText extends EditText {
    View viewBtn;

    public ButtonEnableListenerEditText(Context context) {
        super(context);
        initWatcher();
    }

    public ButtonEnableListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWatcher();
    }

    public ButtonEnableListenerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWatcher();
    }

    private void initWatcher() {

        addTextChangedListener(new ViewTextWatcher(this));
    }

    public void setViewBtn(View viewBtn) {
        this.viewBtn = viewBtn;
    }


}
