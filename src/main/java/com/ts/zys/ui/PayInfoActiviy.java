/*
 * Shows the payment screen as a bottom dialog over a hidden base layout, loads the order's price
 * from the server, lets the user apply a coupon, then builds the order and hands the returned
 * payload to WeChat or Alipay. onCreate shows the dialog and calls requestOrderInfo, whose reply
 * fills the prices and may prefetch the coupon list. A coupon chosen in CouponListActiviy triggers
 * another requestOrderInfo, so the shown price follows couponId. A payment tap runs
 * submitPayOrder. Its reply either succeeds at once or starts a payment whose success arrives
 * through handler or wxPayReceiver. onPaySuccess sets the result, and every dialog cancel ends the
 * activity.
 */
package com.ts.zys.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.codec.CodecUtil;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ixvivel.libs.tools.activityresult.ActivityResultListener;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.mine.CouponListActiviy;
import com.ts.zys.utils.alipay.AliPayManager;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.wxapi.WxPayManager;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONObject;

/**
 * 统一支付界面
 */
public class PayInfoActiviy extends BaseActivity {
    /**
     * Request codes passed to tryBeginRequest and HttpClient2, used again to route replies in
     * handleJson, handleResult400 and handleNetErr; each must stay distinct.
     */
    private static final int REQ_ORDER_INFO = 0;
    private static final int REQ_COUPON_LIST = 1;
    private static final int REQ_SUBMIT_ORDER = 2;

    /**
     * 服务类型
     */
    private String serviceType;
    /**
     * 服务ID
     */
    private String serviceId;
    /**
     * 优惠卷ID
     */
    String couponId;

    /**
     * Taken from the "restrict" extra and forwarded to all three requests, but only when
     * non-empty.
     */
    private String restrict;
    /**
     * 金额
     */
    private double price;//原价
    /**
     * Set from the order-info reply's "sale" field. Above 0 shows Alipay and makes the WeChat row
     * send "wzf"; 0 or less turns the WeChat row into a pay-zero button with an empty pay type.
     */
    private double salePrice;//实付金额

    private TextView tvName, tvCoupon, tvPrice, tvPayPrice;
    TextView tvCouponSelected;
    private EditText etPhone;
    private LinearLayout alipayLayout;
    private TextView tvWechat;
    private ImageView ivWechatIcon;
    /**
     * 支付方式<br>
     * json接口中取值：wzf-微信支付，zfb-支付宝支付
     */
    private String payType;
    /**
     * 生成的订单ID
     */
    private String orderId;

    /**
     * Holds the whole visible UI. Its cancel listener calls finish, so closing it (close icon,
     * back key, success or a parse error) ends the activity.
     */
    private Dialog dialog;
    /**
     * Raw JSON of the coupon-list reply, passed unchanged to CouponListActiviy; empty or null
     * means the list has not been fetched yet.
     */
    private String couponData;

    @Override
    protected final void initData() {
        // Missing extras leave these fields null; null or "0" for couponId means no coupon is
        // sent.
        serviceType = getIntent().getStringExtra("service_type");
        serviceId = getIntent().getStringExtra("service_id");
        restrict = getIntent().getStringExtra("restrict");
        couponId = getIntent().getStringExtra("coupon_id");
    }

    @Override
    protected final void initViews() {
    }

    @Override
    protected final void initListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout stays hidden because all content lives in the dialog.
        baseLayout.setVisibility(View.GONE);
        dialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.act_payinfo_layout, null);
        tvName = (TextView) dialogView.findViewById(R.id.act_payinfo_tv_name);
        tvCoupon = (TextView) dialogView.findViewById(R.id.act_payinfo_tv_coupon);
        tvCouponSelected = (TextView) dialogView.findViewById(R.id.act_payinfo_tv_coupon_selected);
        tvPrice = (TextView) dialogView.findViewById(R.id.act_payinfo_tv_price);
        tvPayPrice = (TextView) dialogView.findViewById(R.id.act_payinfo_tv_payprice);
        etPhone = (EditText) dialogView.findViewById(R.id.act_payinfo_et_phone);

        alipayLayout = (LinearLayout) dialogView.findViewById(R.id.act_payinfo_layout_alipay);
        tvWechat = (TextView) dialogView.findViewById(R.id.act_payinfo_tv_wechat);
        ivWechatIcon = (ImageView) dialogView.findViewById(R.id.act_payinfo_iv_wechat_icon);
        alipayLayout.setOnClickListener(this);
        dialogView.findViewById(R.id.act_payinfo_layout_wechat).setOnClickListener(this);
        dialogView.findViewById(R.id.act_payinfo_iv_close).setOnClickListener(this);
        dialogView.findViewById(R.id.act_payinfo_layout_coupon).setOnClickListener(this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // Prefilled with the bound mobile; the user may edit it, and submitPayOrder validates
        // whatever is there.
        String phone = application.userInfo.bindMobile;
        etPhone.setText(phone);
        // Placeholders shown until the order-info reply replaces them.
        tvName.setText("快问服务");
        tvPrice.setText("0元");
        tvPayPrice.setText("0元");
        dialog.show();
        requestOrderInfo();
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        // When salePrice is 0 or less, the same row submits with pay_type "" so the server can
        // complete a free order.
        if (viewId == R.id.act_payinfo_layout_wechat) {//微信支付
            if (salePrice > 0) {
                payType = "wzf";
            } else {
                payType = "";
            }
            submitPayOrder();
        } else if (viewId == R.id.act_payinfo_layout_alipay) {//支付宝支付
            payType = "zfb";
            submitPayOrder();
        } else if (viewId == R.id.act_payinfo_iv_close) {
            dialog.cancel();
        } else if (viewId == R.id.act_payinfo_layout_coupon) {
            // If the list is not loaded yet, the tap is remembered in pendingCouponOpen and the
            // list opens when the coupon reply arrives.
            if (TextUtils.isEmpty(couponData)) {
                pendingCouponOpen = true;
                requestCouponList();
            } else {
                openCouponList();
            }
        }
    }

    private void openCouponList() {
        Intent intent2 = new Intent(this, CouponListActiviy.class);
        intent2.putExtra("data", couponData);
        intent2.putExtra("coupon_id", couponId);
        ActivityResultHelper.with(this).startForResult(intent2, new ActivityResultListener() {
            @Override
            public void onResult(int i, Intent data) {
                if (i == Activity.RESULT_OK) {
                    // May be empty or "0" when the user clears the coupon; requestOrderInfo then
                    // omits coupon_id.
                    PayInfoActiviy.this.couponId = data.getStringExtra("coupon_id");
                    String couponName = data.getStringExtra("coupon_name");
                    if (TextUtils.isEmpty(couponName)) {
                        couponName = "选择优惠券  >";
                    }
                    tvCouponSelected.setText(couponName);
                    // Re-priced through the server so price, salePrice and the coupon label
                    // reflect the new choice.
                    requestOrderInfo();
                }
            }
        });
    }

    final void requestOrderInfo() {
        // The same login guard opens all three request methods; a logged-out user is sent to login
        // and nothing is requested.
        if (!application.loggedIn) {
            showToast("登录后才可以支付");
            Navigator.toLogin(PayInfoActiviy.this);
            return;
        }
        // The body runs only when tryBeginRequest returns true for this request code.
        if (tryBeginRequest(REQ_ORDER_INFO, false, null)) {
            HttpParams params = new HttpParams();
            params.put("unique_id", application.userInfo.getUnique_id());
            params.put("service_type", serviceType);
            params.put("service_id", serviceId);
            // Empty and "0" both mean no coupon. For example, couponId "0" sends no coupon_id, and
            // "15" sends coupon_id=15.
            if (!TextUtils.isEmpty(couponId) && !couponId.equals("0"))
                params.put("coupon_id", couponId);
            if (!TextUtils.isEmpty(restrict)) {
                params.put("restrict", restrict);
            }
            String url = "https://api.example/service/order/info";
            HttpClient2.post(url, params, REQ_ORDER_INFO, this, application);
        }
    }

    /**
     * Separates a user tap from the background prefetch in handleJson. Only a tap opens the list
     * screen, and the flag is cleared after every coupon reply.
     */
    private boolean pendingCouponOpen;

    private void requestCouponList() {
        if (!application.loggedIn) {
            showToast("登录后才可以支付");
            Navigator.toLogin(PayInfoActiviy.this);
            return;
        }
        if (tryBeginRequest(REQ_COUPON_LIST, false, null)) {
            HttpParams params = new HttpParams();
            params.put("unique_id", application.userInfo.getUnique_id());
            params.put("service_type", serviceType);
            // The original price from the last order-info reply; before any reply it is 0.0.
            params.put("price", price);
            if (!TextUtils.isEmpty(restrict)) {
                params.put("restrict", restrict);
            }
            String url = "https://api.example/service/coupon/ls";
            HttpClient2.post(url, params, REQ_COUPON_LIST, this, application);
        }
    }

    private void submitPayOrder() {
        if (!application.loggedIn) {
            showToast("登录后才可以支付");
            Navigator.toLogin(PayInfoActiviy.this);
            return;
        }
        String phone = etPhone.getText().toString();
        // The order is not built unless the phone field passes ApkInstaller.isMobileNO.
        if (!ApkInstaller.isMobileNO(phone)) {
            showToast("请检查手机号是否正确");
            return;
        }
        if (tryBeginRequest(REQ_SUBMIT_ORDER, false, null)) {
            HttpParams params = new HttpParams();
            params.put("unique_id", application.userInfo.getUnique_id());
            params.put("uid", application.userInfo.getUid());
            params.put("service_type", serviceType);
            params.put("service_id", serviceId);
            params.put("phone", phone);
            if (!TextUtils.isEmpty(couponId) && !couponId.equals("0")) {
                params.put("coupon_id", couponId);
            }
            if (!TextUtils.isEmpty(restrict)) {
                params.put("restrict", restrict);
            }
            // The openid is "app" followed by the user's uid, e.g. uid 42 gives "app42".
            String openId = "app" + application.userInfo.getUid();
            params.put("openid", openId);

            params.put("wechat_id", "android");
            if (payType != null)
                params.put("pay_type", payType);//支付方式
            String url = "https://api.example/service/order/build";
            HttpClient2.post(url, params, REQ_SUBMIT_ORDER, this, application);
        }
    }

    /**
     * 通过Handler更新UI
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages for which AliPayManager.isPaid returns false are ignored.
            if (AliPayManager.isPaid(msg)) {
                onPaySuccess();
            }
        }
    };

    /**
     * Registered only when a WeChat payment starts. Any local broadcast with action
     * "intent_action_weixin_pay" is treated as success.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPaySuccess();
        }
    };

    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);
        if (requestCode == REQ_ORDER_INFO) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String title = jsonObject.optString("title");
                // optDouble yields NaN when "price" is absent, while getDouble on "sale" throws.
                // That exception is caught below, which shows a toast and closes the dialog.
                price = jsonObject.optDouble("price");
                salePrice = jsonObject.getDouble("sale");
                // Replaced with the server's coupon choice, so a coupon the server applies itself
                // becomes the selection later sent to submitPayOrder.
                couponId = jsonObject.optString("coupon_id");
                String showName = jsonObject.optString("show_name");
                int couponCount = jsonObject.optInt("coupon_total");
                tvName.setText(title);
                tvPrice.setText(price + "元");
                tvPayPrice.setText(salePrice + "元");
                tvCoupon.setText("有" + couponCount + "个优惠券可用");
                // A label appears only when coupons exist: the server's show_name, or a prompt to
                // pick one.
                if (couponCount > 0) {
                    if (!TextUtils.isEmpty(showName)) {
                        tvCouponSelected.setText(showName);
                    } else {
                        tvCouponSelected.setText("选择优惠券  >");
                    }
                } else {
                    tvCouponSelected.setText("");
                }
                // For a zero amount, the Alipay row and the WeChat icon are hidden and the WeChat
                // row reads "支付0元".
                if (salePrice > 0) {//大于0元
                    alipayLayout.setVisibility(View.VISIBLE);
                    ivWechatIcon.setVisibility(View.VISIBLE);
                    tvWechat.setText("微信支付");
                } else {
                    alipayLayout.setVisibility(View.GONE);
                    ivWechatIcon.setVisibility(View.GONE);
                    tvWechat.setText("支付0元");
                }
                // Prefetches the coupon list once, the first time coupons are reported and none
                // are cached; pendingCouponOpen is false here, so nothing opens.
                if (couponCount > 0 && TextUtils.isEmpty(couponData)) {
                    requestCouponList();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("支付信息异常，请稍后重试");
                dialog.cancel();
            }
        } else if (requestCode == REQ_COUPON_LIST) {
            couponData = json;
            if (pendingCouponOpen) {
                openCouponList();
            }
            pendingCouponOpen = false;
        } else if (requestCode == REQ_SUBMIT_ORDER) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                orderId = jsonObject.optString("oid");
                String eds = jsonObject.optString("eds");
                // An empty "eds" means no third-party payment is needed (e.g. the pay-zero path),
                // so the order counts as paid immediately.
                if (TextUtils.isEmpty(eds)) {
                    onPaySuccess();
                    return;
                }

                // The decoded payload goes to the SDK matching payType. For a non-empty payload
                // with any other payType, nothing further happens.
                String codeEds = CodecUtil.decodeValue(eds);
                if ("wzf".equals(payType)) {
                    //微信支付
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
                    LocalBroadcastManager.getInstance(this).registerReceiver(wxPayReceiver, new IntentFilter("intent_action_weixin_pay"));
                    //发起调起微信支付
                    WxPayManager mWxPayManager = WxPayManager.getInstance(getApplicationContext());
                    mWxPayManager.wxPay(codeEds);
                } else if ("zfb".equals(payType)) {
                    //支付宝支付
                    AliPayManager.getInstance(this).pay(codeEds, handler);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("支付信息异常，请稍后重试");
                dialog.cancel();
            }
        }
    }

    @Override
    protected void handleResult400(int requestCode, String returnData) {
        super.handleResult400(requestCode, returnData);
        if (requestCode == REQ_ORDER_INFO) {
            if (couponId == null || "0".equals(couponId)) {
                dialog.cancel();
                return;
            }
            tvCouponSelected.setText("请选择优惠券  >");
        }
    }

    @Override
    public void handleNetErr(Call httpCall, Response call, Exception e, int requestCode) {
        super.handleNetErr(httpCall, call, e, requestCode);
        if (requestCode == REQ_ORDER_INFO) {
            if (couponId == null || "0".equals(couponId)) {
                dialog.cancel();
                return;
            }
            tvCouponSelected.setText("请选择优惠券  >");
        }
    }

    /**
     * Returns RESULT_OK with pay_type and order_id. Cancelling the dialog then runs finish through
     * its cancel listener.
     */
    final void onPaySuccess() {
        showToast("支付成功");
        Logger.i("统一支付...成功");
        Intent data = new Intent();
        data.putExtra("pay_type", payType);
        data.putExtra("order_id", orderId);
        setResult(RESULT_OK, data);
        dialog.cancel();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destruction so a late WeChat broadcast cannot reach this finished
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs the alpha transition after every finish, including those from dialog cancel.
        ActivityAnim.alphaInAndOut(PayInfoActiviy.this);
    }

}
