package com.ts.zys.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.libs.share.callback.ShareCallback;
import com.ixvivel.libs.share.callback.ShareCallback2;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板：按分享类型（"1:2:3"，1 微信好友 2 微信朋友圈 3 QQ 4 QQ空间 5 新浪微博）列出平台，
 * 点选后交给对应的分享页（QQ、QQ空间、微博）或微信客户端；结果由分享页通过 ShareCallback 回报。
 */
public class ShareHelper {

    public static final String TYPE_WECHAT = "1";
    public static final String TYPE_MOMENTS = "2";
    public static final String TYPE_QQ = "3";
    public static final String TYPE_QZONE = "4";
    public static final String TYPE_SINA = "5";
    private static final String DEFAULT_TYPES = "1:2:3:4:5";

    private static final ShareHelper INSTANCE = new ShareHelper();

    /** 分享结果 */
    public interface ShareListener {
        default void onComplete(String type) {
        }

        default void onShareSuccess() {
        }

        default void onShareFail(SHARE_MEDIA media, Throwable throwable) {
        }

        default void onShareCancel() {
        }
    }

    /** 分享结果（视频页） */
    public interface ShareBack {
        void shareSuccess();

        void shareFailed();

        void share(int shareType, Object rb);
    }

    private String shareTypes = DEFAULT_TYPES;

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    public ShareHelper setShareType(String types) {
        shareTypes = TextUtils.isEmpty(types) ? DEFAULT_TYPES : types;
        return this;
    }

    public ShareHelper setDefaultShareType() {
        return setShareType(DEFAULT_TYPES);
    }

    public void showShareDialog(Activity activity, String url, String title, String content, String image) {
        show(activity, url, title, content, image, null, null);
    }

    public void showShareDialog(Activity activity, String url, String title, String content, String image,
                                ShareListener listener) {
        show(activity, url, title, content, image, listener, null);
    }

    public void showShareDialog(Activity activity, String url, String title, String content, String image,
                                ShareBack back) {
        show(activity, url, title, content, image, null, back);
    }

    /** 后三项为小程序分享的信息，此面板不用 */
    public void showShareDialog(Activity activity, String url, String title, String content, String image,
                                String miniId, String miniPath, String miniImage, ShareListener listener) {
        show(activity, url, title, content, image, listener, null);
    }

    /** 不弹面板，直接分享到当前类型的第一个平台 */
    public void directShare(Activity activity, String url, String title, String content, String image) {
        share(activity, shareTypes.split(":")[0], url, title, content, image);
    }

    /** 微信小程序分享：以网页形式分享 webpageUrl */
    public void wxMiniProgram(Activity activity, String miniId, String path, String webpageUrl, String title,
                              String desc, String imageUrl) {
        share(activity, TYPE_WECHAT, webpageUrl, title, desc, imageUrl);
    }

    /** 打开微信小程序：需要微信客户端 */
    public void wxLaunchMiniProgram(Activity activity, String userName, String path, int type) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtils2.show(activity, "您还没有安装微信");
            return;
        }
        activity.startActivity(intent);
    }

    private void show(final Activity activity, final String url, final String title, final String content,
                      final String image, final ShareListener listener, final ShareBack back) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (final String type : shareTypes.split(":")) {
            String name = platformName(type);
            if (name == null) {
                continue;
            }
            TextView item = new TextView(activity);
            item.setText(name);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad / 2, pad, pad / 2, pad);
            item.setTextColor(0xFF333333);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (back != null) {
                        back.share(Integer.parseInt(type), null);
                    }
                    ShareCallback.getInstance().setShareCallBackListener(result(type, listener, back));
                    share(activity, type, url, title, content, image);
                }
            });
            panel.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /** 分享页回报的结果交给这次分享的 listener（成功时连同平台类型）或视频页的 back */
    private static ShareCallback2 result(final String type, final ShareListener listener, final ShareBack back) {
        return new ShareCallback2() {
            @Override
            public void onShareSuccess() {
                if (listener != null) {
                    listener.onComplete(type);
                    listener.onShareSuccess();
                }
                if (back != null) {
                    back.shareSuccess();
                }
            }

            @Override
            public void onShareFail(SHARE_MEDIA media, Throwable throwable) {
                if (listener != null) {
                    listener.onShareFail(media, throwable);
                }
                if (back != null) {
                    back.shareFailed();
                }
            }
        };
    }

    private static String platformName(String type) {
        switch (type) {
            case TYPE_WECHAT:
                return "微信好友";
            case TYPE_MOMENTS:
                return "朋友圈";
            case TYPE_QQ:
                return "QQ";
            case TYPE_QZONE:
                return "QQ空间";
            case TYPE_SINA:
                return "新浪微博";
            default:
                return null;
        }
    }

    /** 交给平台 */
    private static void share(Context context, String type, String url, String title, String content,
                                 String image) {
        Intent intent;
        switch (type) {
            case TYPE_QQ:
            case TYPE_QZONE:
                intent = new Intent().setClassName(context, "com.ts.zys.ui.auth.qq.QQShareActivity");
                intent.putExtra("shareFlag", TYPE_QQ.equals(type) ? 0 : 1);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("description", content);
                intent.putExtra("imageUrl", image);
                break;
            case TYPE_SINA:
                intent = new Intent().setClassName(context, "com.ixvivel.libs.share.sina.WBShareActivity");
                intent.putExtra("titleShare", title);
                intent.putExtra("contentShare", content);
                intent.putExtra("imageShare", image);
                intent.putExtra("urlShare", url);
                break;
            case TYPE_WECHAT:
            case TYPE_MOMENTS:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                intent.setComponent(new ComponentName("com.tencent.mm", TYPE_WECHAT.equals(type)
                        ? "com.tencent.mm.ui.tools.ShareImgUI" : "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    ToastUtils2.show(context, "您还没有安装微信");
                    return;
                }
                break;
            default:
                return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
