package com.ts.zys.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.listener.TwoButtonDoubleCallbacks;
import com.ts.zys.views.BaseDialog;

/**
 * 提示对话框：一条消息，一个或两个按钮（dialog_prompt_layout）。
 * View.OnClickListener 收到被点的按钮（R.id.dialog_prompt_btn_ok / dialog_prompt_btn_cancel）。
 */
public class DialogUtils {

    /** 最近显示的对话框，dismiss()/cancelDialog()/dismissDialog() 关闭它 */
    private static Dialog dialog;

    /** 单按钮确认 */
    public interface DialogHandler extends View.OnClickListener {
        void performConfirm();

        @Override
        default void onClick(View v) {
            if (v.getId() == R.id.dialog_prompt_btn_ok) {
                performConfirm();
            }
        }
    }

    /** 两个按钮都回调，参数为被点的按钮 */
    public interface ConfirmDialogHandler extends View.OnClickListener {
        void performConfirm(View v);

        @Override
        default void onClick(View v) {
            performConfirm(v);
        }
    }

    /** confirmed: 点的是确定按钮 */
    public interface OnDialogClickListener extends View.OnClickListener {
        void onDialogClick(boolean confirmed);

        @Override
        default void onClick(View v) {
            onDialogClick(v.getId() == R.id.dialog_prompt_btn_ok);
        }
    }

    public interface OnDialogBtnClick {
        void onPositiveClick(Dialog dialog);

        void onNegativeClick(Dialog dialog);
    }

    public interface OnDoubleClickListener {
        void onFirstClick();

        void onSecondClick();
    }

    public interface DialogCallback {
        void dealWithConfirm();

        void cancel();
    }

    /** 底部弹出的拍照/相册/取消选择框，按钮点击交给 listener */
    public static Dialog makeDialogForGetPic(Activity activity, View.OnClickListener listener) {
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_for_getpic_layout, null);
        content.findViewById(R.id.dialog_for_getpic_btn_camera).setOnClickListener(listener);
        content.findViewById(R.id.dialog_for_getpic_btn_photos).setOnClickListener(listener);
        content.findViewById(R.id.dialog_for_getpic_btn_cancle).setOnClickListener(listener);
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(content);
        d.setCanceledOnTouchOutside(true);
        Window window = d.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        return d;
    }

    // ---------------------------------------------------------------- showDialog

    public static Dialog showDialog(Context context, String msg) {
        return build(context, null, msg, "确定", null, null, true, true, true);
    }

    public static Dialog showDialog(Context context, String msg, String btn, View.OnClickListener listener) {
        return build(context, null, msg, btn, null, listener, true, true, true);
    }

    public static Dialog showDialog(Context context, String msg, String ok, String cancel,
                                    View.OnClickListener listener) {
        return build(context, null, msg, ok, cancel, listener, true, true, true);
    }

    public static Dialog showDialog(Context context, String msg, String ok, String cancel,
                                    final DialogInterface.OnClickListener listener) {
        final Dialog[] d = new Dialog[1];
        d[0] = build(context, null, msg, ok, cancel, listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(d[0], v.getId() == R.id.dialog_prompt_btn_ok
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            }
        }, true, true, true);
        return d[0];
    }

    public static Dialog showDialog(Context context, String msg, String ok, String cancel,
                                    final TwoButtonDoubleCallbacks callbacks) {
        final Dialog[] d = new Dialog[1];
        d[0] = build(context, null, msg, ok, cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_prompt_btn_ok) {
                    callbacks.onRightBtnClick(d[0]);
                } else {
                    callbacks.onLeftBtnClick(d[0]);
                }
            }
        }, true, true, false);
        return d[0];
    }

    public static Dialog showDialog(Context context, String msg, String ok, String cancel,
                                    final BaseDialog.OnCustomListener listener) {
        return build(context, null, msg, ok, cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomResult(v.getId() == R.id.dialog_prompt_btn_ok
                        ? BaseDialog.RESULT_CONFIRM : BaseDialog.RESULT_CANCEL);
            }
        }, true, true, true);
    }

    public static Dialog showDialog(Context context, String title, String msg, String ok, String cancel,
                                    View.OnClickListener listener) {
        return build(context, title, msg, ok, cancel, listener, true, true, true);
    }

    public static Dialog showDialog(Context context, String msg, String btn, View.OnClickListener listener,
                                    boolean cancelable, boolean touchOutside) {
        return build(context, null, msg, btn, null, listener, cancelable, touchOutside, true);
    }

    public static Dialog showDialog(Context context, String title, String msg, String ok, String cancel,
                                    View.OnClickListener listener, boolean cancelable) {
        return build(context, title, msg, ok, cancel, listener, cancelable, cancelable, true);
    }

    /** type: 旧积分页的对话框样式（0 小贴士，1 中奖），这里统一为同一布局 */
    public static Dialog showDialog(Context context, String title, String msg, String ok, String cancel,
                                    View.OnClickListener listener, int type) {
        return build(context, title, msg, ok, cancel, listener, true, true, true);
    }

    public static Dialog showDialog(Context context, String title, String msg, String ok, String cancel,
                                    View.OnClickListener listener, boolean cancelable, boolean touchOutside) {
        return build(context, title, msg, ok, cancel, listener, cancelable, touchOutside, true);
    }

    public static Dialog show(Context context, String msg, String ok, String cancel,
                              View.OnClickListener listener) {
        return showDialog(context, msg, ok, cancel, listener);
    }

    public static Dialog show(Context context, String title, String msg, String ok, String cancel,
                              View.OnClickListener listener, boolean cancelable, boolean touchOutside) {
        return showDialog(context, title, msg, ok, cancel, listener, cancelable, touchOutside);
    }

    // ---------------------------------------------------------------- confirm：只有确定按钮回调

    public static Dialog showConfirm(Context context, String msg, String ok, String cancel,
                                     View.OnClickListener listener) {
        return build(context, null, msg, ok, cancel, okOnly(listener), true, true, true);
    }

    public static Dialog showTitledConfirm(Context context, String title, String msg, String ok, String cancel,
                                           View.OnClickListener listener) {
        return build(context, title, msg, ok, cancel, okOnly(listener), true, true, true);
    }

    public static Dialog showTipsDialog(Context context, String title, String msg, String ok, String cancel,
                                        View.OnClickListener listener) {
        return build(context, title, msg, ok, cancel, okOnly(listener), true, true, true);
    }

    public static Dialog showConfirmDialog(Context context, String msg, String ok, String cancel,
                                           View.OnClickListener listener) {
        return build(context, null, msg, ok, cancel, okOnly(listener), true, true, true);
    }

    public static Dialog showConfirmDialog(Context context, String msg, String ok, String cancel,
                                           OnDialogClickListener listener) {
        return build(context, null, msg, ok, cancel, listener, true, true, true);
    }

    public static Dialog showConfirmDialog(Context context, String msg, String ok, String cancel,
                                           final OnDoubleClickListener listener) {
        return build(context, null, msg, ok, cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_prompt_btn_ok) {
                    listener.onFirstClick();
                } else {
                    listener.onSecondClick();
                }
            }
        }, true, true, true);
    }

    public static Dialog showConfirmDialog(Context context, String msg, String ok, String cancel,
                                           final DialogCallback callback) {
        return build(context, null, msg, ok, cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_prompt_btn_ok) {
                    callback.dealWithConfirm();
                } else {
                    callback.cancel();
                }
            }
        }, true, true, true);
    }

    public static Dialog showConfirmDialog(Context context, String title, String msg, String ok, String cancel,
                                           final OnDialogBtnClick listener) {
        final Dialog[] d = new Dialog[1];
        d[0] = build(context, title, msg, ok, cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_prompt_btn_ok) {
                    listener.onPositiveClick(d[0]);
                } else {
                    listener.onNegativeClick(d[0]);
                }
            }
        }, true, true, false);
        return d[0];
    }

    /** 两个按钮都回调 listener */
    public static Dialog showConfirmDialog(Context context, String title, String msg, String ok, String cancel,
                                           View.OnClickListener listener, boolean cancelable,
                                           boolean touchOutside, boolean dismissOnClick) {
        return build(context, title, msg, ok, cancel, listener, cancelable, touchOutside, dismissOnClick);
    }

    // ---------------------------------------------------------------- 消息

    public static Dialog showMessage(Context context, String msg) {
        return showDialog(context, msg);
    }

    public static Dialog showMessageDialog(Context context, String msg, String btn, View.OnClickListener listener) {
        return showDialog(context, msg, btn, listener);
    }

    public static Dialog showAlertDialog(Context context, String msg, String btn, View.OnClickListener listener) {
        return showDialog(context, msg, btn, listener);
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                    // window already gone
                }
            }
            dialog = null;
        }
    }

    public static void cancelDialog() {
        dismiss();
    }

    public static void dismissDialog() {
        dismiss();
    }

    private static View.OnClickListener okOnly(final View.OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_prompt_btn_ok) {
                    listener.onClick(v);
                }
            }
        };
    }

    private static Dialog build(Context context, String title, String msg, String ok, String cancel,
                                final View.OnClickListener listener, boolean cancelable, boolean touchOutside,
                                final boolean dismissOnClick) {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_prompt_layout);
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(touchOutside);
        TextView titleView = d.findViewById(R.id.dialog_prompt_tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        ((TextView) d.findViewById(R.id.dialog_prompt_tv_msg)).setText(msg);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick && d.isShowing()) {
                    d.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        TextView okView = d.findViewById(R.id.dialog_prompt_btn_ok);
        okView.setText(TextUtils.isEmpty(ok) ? "确定" : ok);
        okView.setOnClickListener(click);
        TextView cancelView = d.findViewById(R.id.dialog_prompt_btn_cancel);
        if (TextUtils.isEmpty(cancel)) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancel);
            cancelView.setOnClickListener(click);
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return d;
        }
        d.show();
        Window window = d.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 4 / 5f);
            window.setAttributes(lp);
        }
        dialog = d;
        return d;
    }
}
