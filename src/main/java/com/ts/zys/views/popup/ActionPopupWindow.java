package com.ts.zys.views.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 贴着某个 View 弹出的菜单窗口，由 Builder 设定锚点、方向（Gravity.TOP 在锚点上方）、内容布局和点击外部/内部是否关闭
 */
public class ActionPopupWindow {

    private final PopupWindow popupWindow;
    private final View contentView;
    private final View anchorView;
    private final int gravity;

    private ActionPopupWindow(Builder builder) {
        contentView = LayoutInflater.from(builder.context).inflate(builder.contentLayout, null);
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        // Width follows the anchor once it has been laid out. Before layout getWidth() is 0, so
        // the popup falls back to WRAP_CONTENT. The last argument makes the popup focusable when
        // modal.
        popupWindow = new PopupWindow(contentView, anchorView != null && anchorView.getWidth() > 0
                ? anchorView.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal);
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        // On older platform versions a PopupWindow only reacts to outside touches when it has a
        // background, so a transparent one is set.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        if (builder.dismissOnInsideTouch) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Looks only inside the inflated content, so its views can be set up before show().
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void show() {
        if (gravity == Gravity.TOP) {
            // The content has not been laid out yet, and its height is needed to place the popup
            // above the anchor.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // showAsDropDown puts the popup's top at the anchor's bottom. Moving it up by anchor
            // height plus content height puts its bottom at the anchor's top. For example, anchor
            // 40 and content 120 give yoff -160.
            popupWindow.showAsDropDown(anchorView, 0,
                    -(anchorView.getHeight() + contentView.getMeasuredHeight()));
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch;
        private boolean modal;
        private int contentLayout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder contentView(int layoutId) {
            this.contentLayout = layoutId;
            return this;
        }

        public ActionPopupWindow build() {
            return new ActionPopupWindow(this);
        }
    }
}
