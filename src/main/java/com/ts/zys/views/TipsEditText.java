package com.ts.zys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 搜索输入框：焦点变化和点击交给 EditTextInputInterface，点击也交给 setClickListener 的监听
 */
public class TipsEditText extends EditText {

    public interface EditTextInputInterface {
        void onFocusChange(View v, boolean hasFocus);

        void onEditTextClick(View v);
    }

    /** 搜索页的提示监听（页面自己持有）：输入变化时拿当前文字去要联想词 */
    public interface OnTipsListener {
        void onTips(String text);
    }

    private EditTextInputInterface inputListener;
    private OnTipsListener tipsListener;
    private OnClickListener clickListener;

    public TipsEditText(Context context) {
        this(context, null);
    }

    public TipsEditText(Context context, AttributeSet attrs) {
        // Passes editTextStyle so it looks like a normal EditText; passing 0 would drop that
        // default style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TipsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Takes the view's single focus listener slot. Calling setOnFocusChangeListener elsewhere
        // replaces this forwarding.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (inputListener != null) {
                    inputListener.onFocusChange(v, hasFocus);
                }
            }
        });
        addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, setText from code included, and passes the whole current
                // text rather than only the changed part.
                if (tipsListener != null) {
                    tipsListener.onTips(s.toString());
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
    }

    public void setOnTipsListener(OnTipsListener listener) {
        tipsListener = listener;
    }

    public void setEditTextInputListener(EditTextInputInterface listener) {
        inputListener = listener;
    }

    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean performClick() {
        // super runs first, so any OnClickListener and accessibility handling happen before the
        // two extra listeners. Its result is returned as is.
        boolean handled = super.performClick();
        if (inputListener != null) {
            inputListener.onEditTextClick(this);
        }
        // Called on top of any regular OnClickListener, so a listener set both ways fires twice.
        if (clickListener != null) {
            clickListener.onClick(this);
        }
        return handled;
    }
}
