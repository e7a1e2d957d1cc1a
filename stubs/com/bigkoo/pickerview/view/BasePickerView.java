// Stand-in for PickerView's BasePickerView (PickerView is not served): the picker is a panel at
// the bottom of a dimmed layer added over the activity's content (or the decor view given to the
// builder); a tap on the dimmed part dismisses it. Without a custom layout the panel has its own
// cancel and confirm buttons; with one, the caller's layout is inflated and handed to its
// CustomListener, and views of it with the ids "btnSubmit" / "btnCancel" (the library's own
// button ids) confirm / cancel unless the caller sets its own listeners. The wheels (platform
// NumberPickers) go into the layout's view with the id "timepicker" / "optionspicker", else
// below it.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final Context context;
    protected final FrameLayout rootView;
    protected final LinearLayout contentContainer;
    /** Where the wheels go. */
    protected final LinearLayout wheelsContainer;
    private View clickView;

    protected BasePickerView(PickerOptions options, String wheelsIdName) {
        mPickerOptions = options;
        context = options.context;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        rootView.setOnClickListener(v -> dismiss());
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ViewGroup wheelsParent = null;
        if (options.customListener == null) {
            LinearLayout bar = new LinearLayout(context);
            bar.addView(button("取消", false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(button("确定", true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            contentContainer.addView(bar);
        } else {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            wire(custom, "btnSubmit", true);
            wire(custom, "btnCancel", false);
            View holder = find(custom, wheelsIdName);
            if (holder instanceof ViewGroup) {
                wheelsParent = (ViewGroup) holder;
            }
            options.customListener.customLayout(custom);
        }
        wheelsContainer = new LinearLayout(context);
        wheelsContainer.setGravity(Gravity.CENTER);
        (wheelsParent != null ? wheelsParent : contentContainer).addView(wheelsContainer,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView button(String text, boolean submit) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(submit ? Gravity.END : Gravity.START);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(v -> {
            if (submit) {
                returnData();
            }
            dismiss();
        });
        return button;
    }

    private View find(View root, String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private void wire(View root, String idName, boolean submit) {
        View view = find(root, idName);
        if (view != null) {
            view.setOnClickListener(v -> {
                if (submit) {
                    returnData();
                }
                dismiss();
            });
        }
    }

    protected NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheelsContainer.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Hands the current selection to the select listener. */
    public abstract void returnData();

    protected View getClickView() {
        return clickView;
    }

    /**
     * Adds the layer at once with no animation; the library's picker slides the panel in from the
     * bottom.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decor = mPickerOptions.decorView;
        if (decor == null) {
            decor = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the picker for the given view, which the select listener is then handed. */
    public void show(View v) {
        clickView = v;
        show();
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * Removes the layer at once; the library's picker plays a slide-out animation first and
     * removes the layer when it ends.
     */
    public void dismiss() {
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
