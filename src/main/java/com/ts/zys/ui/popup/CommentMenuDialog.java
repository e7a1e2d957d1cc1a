package com.ts.zys.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ts.zys.R;

/**
 * 自己评论的菜单：删除、取消，从屏幕底部弹出
 */
public class CommentMenuDialog extends PopupWindow implements View.OnClickListener {
    private final Activity activity;
    private OnDeleteListener listener;

    public interface OnDeleteListener {
        void onDelete();
    }

    public CommentMenuDialog(Activity activity) {
        // Full width, height from the layout; the final true makes the popup focusable, so back
        // presses reach it.
        super(activity.getLayoutInflater().inflate(R.layout.popup_comment_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A transparent background is set so that touches outside the popup can dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.popup_comment_menu_delete).setOnClickListener(this);
        getContentView().findViewById(R.id.popup_comment_menu_cancel).setOnClickListener(this);
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public void showAtLocation(int gravity, int x, int y) {
        showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the menu first; with no listener set, delete only closes it.
        dismiss();
        if (v.getId() == R.id.popup_comment_menu_delete && listener != null) {
            listener.onDelete();
        }
    }
}
