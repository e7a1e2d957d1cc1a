package com.ts.zys.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付：按服务端下发的支付参数调起微信，结果由WXPayEntryActivity以本地广播intent_action_weixin_pay告知
 */
public class WxPayManager {
    private final Context context;

    private WxPayManager(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new manager around the application context, so a caller's Activity is
     * never held beyond the call.
     */
    public static WxPayManager getInstance(Context context) {
        return new WxPayManager(context.getApplicationContext());
    }

    /**
     * @param payInfo 支付参数json：appid, partnerid, prepayid, noncestr, timestamp, package, sign
     * @return 是否调起了微信
     */
    public boolean wxPay(String payInfo) {
        try {
            JSONObject json = new JSONObject(payInfo);
            PayReq req = new PayReq();
            // optString turns a missing key into an empty string instead of throwing, so an
            // incomplete payInfo still reaches sendReq.
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            // When payInfo has no "package" key, the fixed value Sign=WXPay is sent.
            req.packageValue = json.optString("package", "Sign=WXPay");
            req.sign = json.optString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId, false);
            // The app id is registered from the same payInfo just before sending, so each payment
            // uses whatever appid its parameters carry.
            api.registerApp(req.appId);
            return api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 以服务端下单返回的预支付id和时间调起微信
     */
    public boolean wxPay(String prepayId, String timestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("prepayid", prepayId);
            json.put("timestamp", timestamp);
        } catch (Exception e) {
            return false;
        }
        // Only prepayid and timestamp are set, so appid, partnerid, noncestr and sign are read as
        // empty strings and package falls back to Sign=WXPay.
        return wxPay(json.toString());
    }
}
