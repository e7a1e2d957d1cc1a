/*
 * Loads and shows one consultation order, chosen by the order id and type in the intent. Type "4"
 * (video clinic) is fetched as request 1 and its response is copied into an OrderDetailBean; other
 * types are fetched as request 0 and parsed straight into that bean. Either path ends in
 * showOrder, which fills the views found in initListeners and wires the action buttons. Those
 * buttons send request 2 (doctor online status) or request 3 (an order action), and handleJson
 * routes every reply by its request id.
 */
package com.ts.zys.ui.mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.tools.StringUtils;
import com.ixvivel.libs.tools.TimeUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.order.OrderButton;
import com.ts.zys.bean.order.OrderDetailBean;
import com.ts.zys.bean.order.OrderDetailResponse;
import com.ts.zys.config.AppConfig;
import com.ts.zys.ui.message.ImChatActivity;
import com.ts.zys.utils.AgeHelper;
import com.ts.zys.utils.UrlOpener;
import com.ts.zys.utils.YunxinUtils;

import java.util.ArrayList;

/**
 * @Description: 订单详情
 */
public class InterrogationOrderDetailsActivity extends BaseActivity {
    //数据
    private String orderId;
    /**
     * Order type as a string: "1" single, "2" private doctor, "3" express, "4" video clinic.
     */
    private String type;
    /**
     * Set only by request 0; openChat reads its content as a fallback, and openChat is reached
     * only through request 3, whose buttons appear only for non-"4" orders.
     */
    private OrderDetailBean order;
    /**
     * Consultation link from the video-clinic response; opened once the doctor is found online.
     */
    private String resultUrl;

    private TextView statusTips;
    private TextView typeView;
    private JImageView avatar;
    private TextView doctorInfo;
    private TextView orderNumber;
    private TextView addTime;
    private TextView amountPayable;
    private TextView realPay;
    private TextView payTime;
    private TextView payType;
    private TextView patientInfo;
    private TextView patientDescription;
    private TextView contactDoctor;
    private LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater.inflate(R.layout.act_interrogation_order_details_layout, dataLayout);
        initListeners();
        showHint("正在请求中…");
        // Loading follows initListeners because showOrder writes into the views found there.
        loadOrder();
    }

    @Override
    protected final void initData() {
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected final void initViews() {
        titleText.setText("订单详情");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners() {
        baseLayout.setBackgroundColor(0xfff4f4f4);
        statusTips = (TextView) find(R.id.act_interrogation_order_details_tvOrderStatus_tips);
        typeView = (TextView) find(R.id.act_interrogation_order_details_tvOrderType);
        doctorInfo = (TextView) find(R.id.act_interrogation_order_details_tv_doctor_info);
        orderNumber = (TextView) find(R.id.act_interrogation_order_details_tvOrderNumer);
        addTime = (TextView) find(R.id.act_interrogation_order_details_tvOrderAddTime);
        amountPayable = (TextView) find(R.id.act_interrogation_order_details_tvAmountsPayable);
        realPay = (TextView) find(R.id.act_interrogation_order_details_tvRealPay);
        payTime = (TextView) find(R.id.act_interrogation_order_details_tvPayTime);
        payType = (TextView) find(R.id.act_interrogation_order_details_tvPayType);
        patientInfo = (TextView) find(R.id.act_interrogation_order_details_tvPatientInfo);
        patientDescription = (TextView) find(R.id.act_interrogation_order_details_tvPatientDescription);
        avatar = (JImageView) find(R.id.act_interrogation_order_details_ivDoctorAvatar);
        contactDoctor = (TextView) find(R.id.act_interrogation_order_details_tvContactDoctor);
        bottomLayout = (LinearLayout) find(R.id.act_interrogation_order_details_bottom_layout);
        click(R.id.act_interrogation_order_details_tvCopy);

        String serviceQq = AppConfig.INSTANCE.getCustomerService(this).getQq();

        TextView serviceQqView = (TextView) find(R.id.act_interrogation_order_details_tvKefuQQ);
        String str0 = " 如遇支付问题请联系 QQ客服 ";
        SpannableString spanStr = new SpannableString(str0);
        // Offsets 11 to 15 cover exactly "QQ客服" in str0, so only those four characters get the
        // span.
        spanStr.setSpan(new AgreementClick(this, serviceQq), 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod passes taps on the text to its clickable spans, and the transparent
        // highlight hides the pressed colour.
        serviceQqView.setMovementMethod(LinkMovementMethod.getInstance());
        serviceQqView.setHighlightColor(Color.TRANSPARENT);
        serviceQqView.setText(spanStr);

    }

    /**
     * 功能描述：加载订单
     */
    private void loadOrder() {
        HttpParams params = new HttpParams();
        // Video orders use the hospital endpoint with the user's uid and an ext_info list naming
        // the extra sections wanted; every other type uses the ask endpoint with unique_id and the
        // type.
        if (TextUtils.equals("4", type)) {
            if (beginRequestWithLoading(1)) {
                params.put("oid", orderId);
                params.put("uid", application.userInfo.uid);
                params.put("ext_info", "[\"doctor\",\"patient\",\"inquiry\",\"schedule\",\"service\"]");
                HttpClient2.post("https://api.clinic.example/hlwyy/order/info", params, 1, this, application);
            }
        } else {
            if (beginRequestWithLoading(0)) {
                params.put("unique_id", application.userInfo.uniqueId);
                params.put("oid", orderId);
                params.put("type", type);
                HttpClient2.post("https://api.clinic.example/v8/ask/order_detail", params, 0, this);
            }
        }
    }

    @Override
    protected void doClickAction(int position) {
        super.doClickAction(position);
        if (position == R.id.act_interrogation_order_details_tvCopy) {// 复制
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                // The clip holds the order id from the intent, the same value shown as the order
                // number.
                cmb.setPrimaryClip(ClipData.newPlainText("orderId", orderId));
                showToast("已复制订单号到剪切板");
            }
        } else if (position == R.id.view_neterror_tv_btn)
            loadOrder();

    }

    @Override
    protected void handleJson(int type, String json) {
        super.handleJson(type, json);
        if (type == 0) {
            // A parse failure is swallowed, so the views keep their layout defaults.
            try {
                order = JSONObject.parseObject(json, OrderDetailBean.class);
                showOrder(order);
            } catch (Exception e) {
            }
        } else if (type == 1) {
            try {
                OrderDetailResponse response = JSONObject.parseObject(json, OrderDetailResponse.class);
                OrderDetailBean orderDetailBean = new OrderDetailBean();
                // Forcing type "4" sends showOrder down its video-clinic branch.
                orderDetailBean.setType("4");
                resultUrl = response.getZixun_url();
                orderDetailBean.setAdd_time(response.getAdd_time());
                orderDetailBean.setPrice(response.getPrice());
                // The response's amount becomes the actually paid price, and its price becomes the
                // amount payable.
                orderDetailBean.setPayment_price(response.getAmount());
                orderDetailBean.setPay_time(response.getPay_time());
                orderDetailBean.setBuy_url(response.getBuy_url());
                // Pay codes map to display names: none means unpaid, wzf WeChat, zfb Alipay; any
                // other code shows as "other".
                if (TextUtils.equals("none", response.getPay_type())) {
                    orderDetailBean.setPay_type_name("暂未支付");
                } else if (TextUtils.equals("wzf", response.getPay_type())) {
                    orderDetailBean.setPay_type_name("微信");
                } else if (TextUtils.equals("zfb", response.getPay_type())) {
                    orderDetailBean.setPay_type_name("支付宝");
                } else {
                    orderDetailBean.setPay_type_name("其他");
                }
                orderDetailBean.setStatus(response.getStatus());
                orderDetailBean.setShow_status_name(response.getShow_status_name());
                OrderDetailResponse.PatientInfo patientInfo = response.getPatient();
                if (patientInfo != null) {
                    // The title reads "name、gender、age".
                    String title = patientInfo.getName() + "、" + patientInfo.getStr_gender() + "、" + AgeHelper.getAgeOrDayByBirth(patientInfo.getBirth_date());
                    orderDetailBean.setTitle(title);
                }
                OrderDetailBean.DoctorInfo doctorInfo = new OrderDetailBean.DoctorInfo();
                // Without a doctor, doc_info stays null, so showOrder shows "no doctor assigned"
                // and the contact button only toasts.
                if (response.getDoctor() != null) {
                    doctorInfo.setDoc_id(response.getDoc_id());
                    doctorInfo.setFace(response.getDoctor().getFace());
                    doctorInfo.setDoc_name(response.getDoctor().getRealname());
                    doctorInfo.setDept_show(response.getDoctor().getDept_show());
                    doctorInfo.setClinic_name(response.getDoctor().getShow_clinic());
                    orderDetailBean.setDoc_info(doctorInfo);
                }
                showOrder(orderDetailBean);
            } catch (Exception e) {
            }
        } else if (type == 2) {
            try {
                JSONObject response = JSONObject.parseObject(json);
                String server_status = response.getString("server_status");
                // The link opens only when the Yunxin status counts as logged in, server_status is
                // "online" and resultUrl is not empty. If not logged in, nothing is shown; a parse
                // error shows the offline toast.
                if (YunxinUtils.isYunxinStatusLogined(this)) {
                    if (TextUtils.equals("online", server_status) && ObjectUtils.noEmpty(resultUrl)) {
                        UrlOpener.open(this, resultUrl, application);
                    } else {
                        showToast("医生暂未在线，请稍后咨询");
                    }
                }
            } catch (Exception e) {
                showToast("医生暂未在线，请稍后咨询");
            }
        } else if (type == 3) {
            try {
                JSONObject response = JSONObject.parseObject(json);
                String status = response.getString("status");
                // This local orderId is the id from the reply, shadowing the field, and it keys
                // the cached draft.
                String orderId = response.getString("id");
                if ("success".equals(status)) {
                    String text = cacheHelper.getStringData("jswz_content_" + orderId, null);
                    String imgs = cacheHelper.getStringData("jswz_imgs_" + orderId, null);
                    // The cached draft text and images are blanked before the chat opens.
                    cacheHelper.setStringData("jswz_content_" + orderId, "");
                    cacheHelper.setStringData("jswz_imgs_" + orderId, "");
                    openChat(text, imgs);
                } else {
                    showToast(response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能描述：数据显示
     *
     * @param data
     */
    private void showOrder(final OrderDetailBean data) {
        if (data == null) {
            showHint("订单详情获取失败，请稍后重试");
        } else {
            // Type "3" adds a price tier from order_type ("1" or "2"); an unknown type leaves the
            // type label unchanged.
            switch (data.getType()) {
                case "1":
                    typeView.setText("单次咨询");
                    break;
                case "2":
                    typeView.setText("私人医生");
                    break;
                case "3":
                    if (TextUtils.equals(data.getOrder_type(), "1")) {
                        typeView.setText("极速咨询(9.9元)");
                    } else if (TextUtils.equals(data.getOrder_type(), "2")) {
                        typeView.setText("极速咨询(19.9元)");
                    } else {
                        typeView.setText("极速咨询");
                    }
                    break;
                case "4":
                    typeView.setText("视频门诊");
                    break;
                default:
                    break;
            }
            OrderDetailBean.DoctorInfo doc = data.getDoc_info();
            if (doc != null) {
                avatar.display(doc.getFace());
                SpannableStringBuilder style = new SpannableStringBuilder(doc.getDoc_name());
                style.append("　");
                // start marks where the department text begins, so only department and clinic get
                // the smaller f26 size while the name keeps the default.
                int start = style.length();
                style.append(doc.getDept_show()).append("　").append(doc.getClinic_name());
                style.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f26)), start, style.length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                doctorInfo.setText(style);
            } else {
                avatar.displayRes(R.drawable.ic_member_defult);
                doctorInfo.setText("暂未分配接诊医生");
            }
            // Single and private-doctor orders hide the patient and health sections; other types
            // show the title and content, or placeholders when empty.
            if (TextUtils.equals(data.getType(), "1") || TextUtils.equals(data.getType(), "2")) {
                find(R.id.act_interrogation_order_details_patient_info_layout).setVisibility(View.GONE);
                find(R.id.act_interrogation_order_details_health_info_layout).setVisibility(View.GONE);
            } else {
                patientInfo.setText(TextUtils.isEmpty(data.getTitle()) ? "暂无" : data.getTitle());
                patientDescription.setText(TextUtils.isEmpty(data.getContent()) ? "暂无描述" : data.getContent());
            }
            statusTips.setText(data.getShow_status_name());
            orderNumber.setText(orderId);
            // Stored times are in seconds, so they are multiplied by 1000 to get the milliseconds
            // that the formatter takes.
            addTime.setText(TimeUtils.getFormatTimeFromTimestamp(StringUtils.string2long(data.getAdd_time()) * 1000, "yyyy-MM-dd HH:mm:ss"));
            amountPayable.setText(String.format("%s元", data.getPrice()));
            realPay.setText(String.format("%s元", data.getPayment_price()));
            // A pay time that converts to 0 shows "unpaid" instead of a date.
            payTime.setText(StringUtils.string2long(data.getPay_time()) == 0 ? "暂未支付" : TimeUtils.getFormatTimeFromTimestamp(StringUtils.string2long(data.getPay_time()) * 1000, "yyyy-MM-dd HH:mm:ss"));
            payType.setText(data.getPay_type_name());
            // Video orders show one contact button and hide the bottom bar. A "normal" status
            // checks the doctor's status through request 2, and any other status reopens buy_url
            // as "continue consultation".
            if (TextUtils.equals(data.getType(), "4")) {
                contactDoctor.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                if (TextUtils.equals("normal", data.getStatus())) {
                    contactDoctor.setText("联系医生");
                    contactDoctor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only this branch relies on doc_info. A "normal" order without a
                            // doctor shows the "no doctor assigned" notice on click.
                            if (data.getDoc_info() == null) {
                                showToast("暂未分配接诊医生");
                                return;
                            }
                            requestDoctorStatus(data.getDoc_info().getDoc_id());
                        }
                    });
                } else {
                    contactDoctor.setText("继续咨询");
                    contactDoctor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UrlOpener.open(InterrogationOrderDetailsActivity.this, data.getBuy_url(), application);
                        }
                    });
                }
            } else {
                contactDoctor.setVisibility(View.GONE);
                // Other types get one bottom button per server entry, each weighted 1 with width 0
                // so they share the row; a tap sends a GET to the button's action URL as request
                // 3.
                if (ObjectUtils.noEmptyList(data.getButtonarr())) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    for (final OrderButton button : data.getButtonarr()) {
                        View bottomButton = View.inflate(this, R.layout.layout_interrogation_order_details_bottom_button, null);
                        bottomButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (beginRequestWithLoading(3)) {
                                    HttpClient2.get(button.getAction(), new HttpParams(), 3, InterrogationOrderDetailsActivity.this);
                                }
                            }
                        });
                        JImageView jImageView = (JImageView) bottomButton.findViewById(R.id.layout_interrogation_order_details_bottom_btn_jiv);
                        jImageView.display(button.getImgs());
                        TextView titleTv = (TextView) bottomButton.findViewById(R.id.layout_interrogation_order_details_bottom_btn_tv);
                        titleTv.setText(button.getTitle());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.x90), 1);
                        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.x15);
                        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.x15);
                        bottomLayout.addView(bottomButton, params);
                    }
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    protected void handleResult400(int type, String json) {
        super.handleResult400(type, json);
        // Only requests 1 and 2 turn a 400 reply into the failure hint; other ids get only the
        // base handling.
        if (type == 1 || type == 2) {
            showHint("订单详情获取失败，请稍后重试", false);
        }
    }

    @Override
    public final void handleNetError(okhttp3.Response call, int type) {
        super.handleNetError(call, type);
        // Network errors on requests 1 and 2 show the retry view, whose button calls loadOrder
        // again through doClickAction.
        if (type == 1 || type == 2) {
            showNetError();
        }
    }

    @Override
    protected void handleBaseJsonException(int type) {
        super.handleBaseJsonException(type);
        if (type == 1 || type == 2) {
            showHint("订单详情获取失败，请稍后重试", false);
        }
    }


    private void openChat(String text, String imgs) {
        // The broadcast is sent before the chat intent is built.
        sendBroadcast(new Intent("intent_action_newask2close_curchat"));
        if (TextUtils.isEmpty(text)) {
            // An empty cached text falls back to the order's content from request 0.
            text = order.getContent();
        }
        ArrayList<String> imgsList = new ArrayList<>();
        if (imgs != null) {
            // Cached image paths are joined by "_###_"; empty pieces, such as those from a blanked
            // draft, are skipped.
            for (String img : imgs.split("_###_")) {
                if (!TextUtils.isEmpty(img)) {
                    imgsList.add(img);
                }
            }
        }
        Intent intent = new Intent(this, ImChatActivity.class);
        intent.putStringArrayListExtra("images", imgsList);
        intent.putExtra("content", text);
        // The chat account is the group id cached under the user's uid; the session type is a team
        // chat.
        intent.putExtra("account", cacheHelper.getStringData("jswz_groupid_" + application.userInfo.getUid(), null));
        intent.putExtra("title", "极速咨询");
        intent.putExtra("can_input", true);
        intent.putExtra("type", SessionTypeEnum.Team);
        startActivity(intent);
        // RESULT_OK is set before finish so the caller gets it once this screen closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 查询医生在线状态
     */
    private void requestDoctorStatus(String docId) {
        // The reply comes back as request 2 in handleJson, which opens resultUrl if the doctor is
        // online.
        if (beginRequestWithLoading(2)) {
            HttpClient2.post("https://api.clinic.example/kuaiwen/doctor/server_status",
                    new HttpParams("docid", docId), 2, this, application);
        }
    }
}
