package com.ts.zys.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;
import com.ts.zys.utils.QrScanner;
import com.ts.zys.utils.ShareHelper;
import com.ts.zys.utils.alipay.AliPayManager;
import com.ts.zys.wxapi.WxPayManager;

import java.net.URLDecoder;

/**
 * 网页 JS 接口 "zys" 的消息，在主线程处理：看大图、分享、选图/视频/音频上传、任务完成、
 * 支付宝/微信支付、评论、视频问诊、复制、扫码、保存图片
 */
final class WebMessageHandler extends Handler {
    private final APPWebActivity activity;

    WebMessageHandler(APPWebActivity activity) {
        this.activity = activity;
    }

    /**
     * Unknown codes are ignored. Case 1 needs msg.obj to be an Integer; cases 11, 12 and 14 need a
     * String, or the cast throws.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1: // 看大图（原始图片列表中的第几张）
                if (activity.originalImages != null && !activity.originalImages.isEmpty()) {
                    // msg.obj is the start index into originalImages; nothing opens when the list
                    // is null or empty.
                    new PhotoPager(activity).setCurrent((Integer) msg.obj).open(activity.originalImages);
                }
                break;
            case 2: // 分享
                // The page's title fills both text arguments of the dialog.
                ShareHelper.getInstance().setDefaultShareType().showShareDialog(activity, data.getString("link"),
                        data.getString("title"), data.getString("title"), data.getString("imgurl"),
                        new ShareResultListener(activity));
                break;
            case 3: // 选图上传到 imageUrl
                pick(1);
                break;
            case 4: // 选视频上传
                pick(2);
                break;
            case 345: // 选音频上传
                pick(3);
                break;
            case 5: // 任务完成
                // A missing task id falls back to "11"; any other object is sent as its string
                // form.
                activity.reportReadTask(msg.obj == null ? "11" : String.valueOf(msg.obj));
                break;
            case 55: // 支付宝支付
                AliPayManager.getInstance(activity).pay(data.getString("payInfo"), activity.payHandler);
                break;
            case 6: // 微信支付：加密的支付参数，或预支付id和时间
                // The flag keeps repeated payments from registering the same receiver again.
                if (!activity.receiverRegistered) {
                    LocalBroadcastManager.getInstance(activity).registerReceiver(activity.payReceiver,
                            new IntentFilter("intent_action_weixin_pay"));
                    activity.receiverRegistered = true;
                }
                WxPayManager payManager = WxPayManager.getInstance(activity);
                // pay_eds takes precedence; tradeNo and time are read only when it is absent.
                boolean started = data.containsKey("pay_eds") ? payManager.wxPay(data.getString("pay_eds"))
                        : payManager.wxPay(data.getString("tradeNo"), data.getString("time"));
                if (!started) {
                    activity.showToast("微信支付启动失败");
                }
                break;
            case 7: // 评论帖子
            // Codes 7 and 15 behave identically.
            case 15:
                // A logged-out user goes to login and the post id is dropped.
                if (!activity.application.loggedIn) {
                    Navigator.toLogin(activity);
                } else if (!TextUtils.isEmpty((String) msg.obj)) {
                    Navigator.toMotherPostDetails(activity, (String) msg.obj);
                }
                break;
            case 8: // 检查能否微信支付
                // Only warns; nothing is blocked when WeChat is missing.
                if (activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm") == null) {
                    activity.showToast("您还没有安装微信");
                }
                break;
            case 9: // 发起视频问诊
                if (!activity.application.loggedIn) {
                    Navigator.toLogin(activity);
                    break;
                }
                Intent chat = new Intent().setClassName(activity, "com.ts.zys.ui.avchat.service.AVChatService");
                chat.putExtra("mIsInComingCall", false);
                // jsonData arrives URL-encoded; a missing key defaults to empty text.
                chat.putExtra("jsonData", URLDecoder.decode(data.getString("jsonData", "")));
                activity.startService(chat);
                break;
            case 10: // 结束视频问诊
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("intent_action_closesession_avchat_by_web"));
                break;
            case 11: // 复制文字
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", (String) msg.obj));
                activity.showToast("已复制到剪贴板");
                break;
            case 12: // 看单张大图
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    new PhotoPager(activity).open((String) msg.obj);
                }
                break;
            case 13: // 扫一扫
                new QrScanner().open(activity);
                break;
            case 14: // 保存图片
                activity.saveImage((String) msg.obj);
                break;
            default:
                break;
        }
    }

    private void pick(int type) {
        // Types 1, 2 and 3 mean image, video and audio, matching codes 3, 4 and 345.
        activity.chooserType = type;
        activity.fileChooserPending = false;
        activity.showPickerDialog();
    }
}
