/*
 * Shows a doctor's profile and the price of one service, then lets the user pay for it by phone
 * bill, by SMS or by prepaid card, depending on the charge_type extra. initData fills the fields
 * from the launching Intent, and onCreate relies on them: it closes the page when payType or
 * serviceType is 0, and otherwise adds the form for the chosen charge type. On the phone-bill
 * path, btn_start_charge posts an order as request 0, whose reply stores id and no, and
 * btn_confirm then sends those with the entered code as request 1. The SMS path posts request 2
 * and opens the SMS app with the server's number and text. The card path posts request 3 and shows
 * the server's message. The inherited requestingFlags entry for each request type blocks repeat
 * taps while that request is marked as in flight.
 */
package com.ts.zys.ui.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.lib.image.ImageLoaderManager;
import com.common.lib.image.ImageLoader;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.search.DoctorInfo2;
import com.ts.zys.utils.ChannelUtils;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PhoneUtils;
import com.ts.zys.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 医生服务购买页面
 */
public class OrderDoctorChargeActivity extends BaseActivity {
    /**
     * Deserialized from the "data" extra; it supplies lvId, display fields, the three prices and
     * the charge tips. onCreate and every pay request dereference it without a null check.
     */
    DoctorInfo2 doctor;

    /**
     * Sent as the "from" parameter of every pay request; when the extra is absent, "2_1" is sent
     * instead.
     */
    private String buyPath; // 购买统计参数
    /**
     * Read from the "pay_type" extra but only checked for zero in onCreate; the pay_type parameter
     * actually sent comes from payMode.
     */
    private int payType;

    private ImageLoader imageLoader;

    /**
     * Sent as price_type. It also picks the displayed price: 1 uses voicePrice, 2 textPrice and 3
     * fastPrice, and 0 closes the page.
     */
    private int serviceType; // 服务类型

    /**
     * 1 and 2 inflate the phone form, with 2 hiding its inputs; any other value inflates the card
     * form. btn_confirm only acts for 1, 2 and 3.
     */
    private int chargeType; // 话费/短信/充值卡
    /**
     * Sent as "mobile" in every pay request and shown under the profile.
     */
    private String callPhone;//接听手机号
    /**
     * Filled from the pay_sms reply and used as the smsto: address.
     */
    private String mobile;//向这个号码发送短信
    private String smsContent;
    /**
     * Stored from the request 0 reply and sent back as "id" with the verification code; doctorNo
     * below plays the same role for "no".
     */
    private String doctorId;//话费验证需要返回的id,no

    /**
     * Only the views in the form that onCreate inflates are assigned; the rest stay null. Each
     * click branch therefore uses only the views of the active chargeType.
     */
    private EditText cardAmountEdit, cardNoEdit, cardPwdEdit, phoneEdit,
            codeEdit;
    private String doctorNo;
    private View divider;
    private TextView chargeInfoView;
    /**
     * Used like radio buttons: exactly one is selected, and the first one is selected when the
     * card form is built.
     */
    private TextView cardTypeView1, cardTypeView2, cardTypeView3;
    private ImageView avatarView;
    private TextView nameView, titleView, departmentView, hospitalView;
    private LinearLayout container, chargeFormView;
    private TextView payTipView, phoneView;

    private RatingBar ratingBar;
    private TextView priceView;

    // 拨打医生电话,号码为空或为"0"时提示未开通
    private void dialDoctor(String phone) {
        try {
            if (!TextUtils.isEmpty(phone) && !"0".equals(phone)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                // Request code 2 makes onActivityResult close this page when the dialer returns.
                startActivityForResult(intent, 2);
            } else {
                showToast("该医生没有开通电话服务");
            }
        } catch (Exception e) {
            showToast("电话应用服务不可用");
            e.printStackTrace();
        }
    }

    @Override
    protected final void onViewClick(int id) {
        super.onViewClick(id);
        switch (id) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.btn_confirm:
                MobclickAgent.onEvent(this, "HomeDBuyClick495");
                // 确认支付,发起各类支付请求
                if (chargeType == 1) {
                    // 话费充值
                    String code = codeEdit.getText().toString().trim();
                    // An empty code stops here, before the flag is set, so the user can enter one
                    // and tap again.
                    if ("".equals(code)) {
                        ToastUtils2.showShort(this, "请输入获取的验证码");
                        return;
                    }

                    // doctorId and doctorNo come from the request 0 reply, so btn_start_charge has
                    // to succeed before this request carries real values.
                    if (!requestingFlags[1]) {
                        requestingFlags[1] = true;
                        HttpParams params = new HttpParams();
                        params.put("id", doctorId);
                        params.put("no", doctorNo);
                        params.put("code", code);
                        httpClient.post("https://api.health.example/v5/family/msg_pay", params,
                                responseHandler, 1);
                    }

                } else if (chargeType == 2) {
                    // 短信充值
                    if (!requestingFlags[2]) {
                        requestingFlags[2] = true;
                        HttpParams params = new HttpParams();
                        // serviceType is converted to a string because the parameters are put as
                        // text.
                        params.put("price_type", serviceType + "");
                        if (application.userInfo != null) {
                            params.put("userid", application.userInfo.uid);
                        }
                        params.put("lv_id", doctor.lvId);
                        params.put("mobile", callPhone);
                        params.put("channel", ChannelUtils.getChannel(getApplicationContext()));
                        // The same fallback for "from" appears in all three order requests.
                        if (buyPath != null) {
                            params.put("from", buyPath);
                        } else {
                            params.put("from", "2_1");
                        }
                        httpClient
                                .post("https://api.health.example/v5/family/pay_sms", params, responseHandler, 2);
                    }

                } else if (chargeType == 3) {
                    // 充值卡
                    if (!requestingFlags[3]) {
                        // Checks amount, card number, password and card type in that order. The
                        // first missing one shows a toast and returns before the flag is set, so a
                        // corrected retry is not blocked.
                        String amount = cardAmountEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(amount)) {
                            ToastUtils2.showShort(this, "请输入充值卡的面额");
                            return;
                        }

                        String cardNo = cardNoEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(cardNo)) {
                            ToastUtils2.showShort(this, "请输入充值卡的卡号");
                            return;
                        }

                        String cardPwd = cardPwdEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(cardPwd)) {
                            ToastUtils2.showShort(this, "请输入充值卡的密码");
                            return;
                        }

                        // Maps the selected button to card_type 1, 2 or 3; 0 means none is
                        // selected. This cannot normally happen because onCreate preselects the
                        // first button.
                        int type = 0;
                        if (cardTypeView1.isSelected()) {
                            type = 1;
                        } else if (cardTypeView2.isSelected()) {
                            type = 2;
                        } else if (cardTypeView3.isSelected()) {
                            type = 3;
                        }

                        if (type == 0) {
                            ToastUtils2.showShort(this, "请选择充值卡类型");
                            return;
                        }

                        // The flag is set only after every field passes, and showLoading is used
                        // here and in the order request but not in the SMS request.
                        requestingFlags[3] = true;
                        showLoading();
                        HttpParams params = new HttpParams();

                        if (application.userInfo != null) {
                            params.put("userid", application.userInfo.uid);
                        }

                        params.put("price_type", serviceType + "");
                        params.put("lv_id", doctor.lvId);
                        params.put("mobile", callPhone);
                        params.put("channel", ChannelUtils.getChannel(getApplicationContext()));
                        if (buyPath != null) {
                            params.put("from", buyPath);
                        } else {
                            params.put("from", "2_1");
                        }
                        params.put("card_type", "" + type);
                        params.put("card_amount", amount);
                        params.put("card_no", cardNo);
                        params.put("card_pwd", cardPwd);
                        httpClient.post("https://api.health.example/v5/family/pay_card", params,
                                responseHandler, 3);
                    }
                }
                break;
            case R.id.btn_select_phone:
                // Each card-type button selects itself and clears the other two, keeping exactly
                // one selected.
                cardTypeView1.setSelected(true);
                cardTypeView2.setSelected(false);
                cardTypeView3.setSelected(false);
                break;
            case R.id.btn_select_telecom:
                cardTypeView1.setSelected(false);
                cardTypeView2.setSelected(true);
                cardTypeView3.setSelected(false);
                break;
            case R.id.btn_select_unicom:
                cardTypeView1.setSelected(false);
                cardTypeView2.setSelected(false);
                cardTypeView3.setSelected(true);
                break;
            case R.id.btn_start_charge:
                // 发起充值
                // 检测手机号码是否合法
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showShort(this, "请输入支付手机号");
                    return;
                }
                // Rejects anything shorter than 11 characters before calling
                // PhoneUtils.isMobileNumber; for example, "1380013800" (10 digits) fails on length
                // alone.
                if (phone.length() < 11 || !PhoneUtils.isMobileNumber(phone)) {
                    ToastUtils2.showShort(this, "手机号有误");
                    return;
                }

                if (!requestingFlags[0]) {
                    requestingFlags[0] = true;
                    showLoading();
                    HttpParams params = new HttpParams();

                    if (application.userInfo != null) {
                        params.put("userid", application.userInfo.uid);
                    }

                    // payMode is 3 here, because this button only exists in the phone form that
                    // onCreate builds for charge types 1 and 2.
                    params.put("pay_type", payMode + "");
                    params.put("price_type", serviceType + "");
                    params.put("lv_id", doctor.lvId);
                    params.put("mobile", callPhone);
                    params.put("pay_mobile", phone);
                    params.put("channel", ChannelUtils.getChannel(getApplicationContext()));
                    if (buyPath != null) {
                        params.put("from", buyPath);
                    } else {
                        params.put("from", "2_1");
                    }
                    httpClient
                            .post("https://api.health.example/v5/family/pay", params, responseHandler, 0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras default to 0 when missing. The page then closes before any layout is set or
        // any view is looked up.
        if (payType == 0 || serviceType == 0) {
            ToastUtils2.showShort(this, "不支持的支付类型");
            finish();
        } else {
            MobclickAgent.onEvent(OrderDoctorChargeActivity.this,
                    "HomeDoctorBuy495");
            setContentLayout(R.layout.activity_order_charge);
            avatarView = (ImageView) findViewById(R.id.avatar);
            nameView = (TextView) findViewById(R.id.txt_doctor_name);
            titleView = (TextView) findViewById(R.id.txt_doctor_title);
            hospitalView = (TextView) findViewById(R.id.txt_doctor_hospital);
            departmentView = (TextView) findViewById(R.id.txt_doctor_department);
            ratingBar = (RatingBar) findViewById(R.id.ratingbar);
            priceView = (TextView) findViewById(R.id.txt_doctor_price);
            payTipView = (TextView) findViewById(R.id.txt_pay_tip);
            phoneView = (TextView) findViewById(R.id.txt_card);
            // The shared layout's remaining-time text and buy button are hidden, since the confirm
            // button drives payment on this page.
            findViewById(R.id.text_service_left_time).setVisibility(View.GONE);
            findViewById(R.id.btn_buy).setVisibility(View.GONE);
            container = (LinearLayout) findViewById(R.id.container);
            container.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_confirm).setOnClickListener(this);
            // The avatar uses the small-image loader created in initData.
            imageLoader.displayImage(avatarView, doctor.avatar);
            nameView.setText(doctor.name);
            titleView.setText(doctor.title);
            departmentView.setText(doctor.department);
            hospitalView.setText(doctor.hospital);
            if (serviceType == 1) {
                // The stored price is divided by 1000 and shown with two decimals. For example,
                // 25000 shows as "￥25.00".
                priceView.setText("￥" + String.format(Locale.US, "%.2f", doctor.voicePrice / 1000.0));
            } else if (serviceType == 2) {
                priceView.setText("￥" + String.format(Locale.US, "%.2f", doctor.textPrice / 1000.0));
            } else if (serviceType == 3) {
                priceView.setText("￥" + String.format(Locale.US, "%.2f", doctor.fastPrice / 1000.0));
            }

            try {
                // Drops the last character of goodRate and divides by 20 to map a 0–100 rate onto
                // five stars; for example, "90%" becomes "90" and then 4.5 stars. Any exception,
                // such as a null or empty goodRate, falls back to a full five stars.
                float rate = NumberUtils.parseNumber(doctor.goodRate.substring(0, doctor.goodRate.length() - 1)) / 20.0F;
                ratingBar.setRating(rate);
            } catch (Exception e) {
                ratingBar.setRating(5);
            }
            phoneView.setText("接听手机号：" + callPhone);

            // Phone-bill and SMS payment share the phone form, which is added to the container
            // below the profile.
            if (chargeType == 1 || chargeType == 2) {
                payMode = 3;// 话费/短信
                payTipView.setText("，已选择“话费”进行支付");
                // Inflated with a null parent and then added to container, so its views are looked
                // up on chargeLayout rather than on the activity.
                View chargeLayout = layoutInflater.inflate(R.layout.include_charge_phone, null); // 手机号充值选项
                container.addView(chargeLayout);
                chargeLayout
                        .findViewById(R.id.btn_start_charge).setOnClickListener(this);
                codeEdit = (EditText) chargeLayout.findViewById(R.id.editCode);
                phoneEdit = (EditText) chargeLayout.findViewById(R.id.editCard);
                chargeInfoView = (TextView) chargeLayout.findViewById(R.id.txt_charge_tip);
                divider = chargeLayout.findViewById(R.id.divider);
                chargeFormView = (LinearLayout) chargeLayout.findViewById(R.id.charge_form);
                if (chargeType == 1) {
                    // Phone-bill mode shows the phone input and the code form under the phone
                    // charge tip.
                    chargeInfoView.setText(doctor.phoneChargeTip);
                } else if (chargeType == 2) {
                    // SMS mode shows only the tip and note, and hides the phone input, the divider
                    // and the form, so btn_start_charge is not reachable there.
                    chargeInfoView.setText(doctor.smsChargeTip + "\n" + doctor.smsChargeNote);
                    divider.setVisibility(View.GONE);
                    phoneEdit.setVisibility(View.GONE);
                    chargeFormView.setVisibility(View.GONE);
                }
            } else {
                payTipView.setText("，已选择“充值卡”进行支付");
                View chargeLayout = layoutInflater.inflate(
                        R.layout.include_charge_card, null);
                container.addView(chargeLayout);
                // cardTypeView2 is bound to the telecom button and cardTypeView3 to the unicom
                // button, which matches the select cases in onViewClick.
                cardTypeView1 = ((TextView) chargeLayout.findViewById(R.id.btn_select_phone));
                cardTypeView3 = ((TextView) chargeLayout.findViewById(R.id.btn_select_unicom));
                cardTypeView2 = ((TextView) chargeLayout.findViewById(R.id.btn_select_telecom));
                cardNoEdit = ((EditText) chargeLayout.findViewById(R.id.editCardNo));
                cardAmountEdit = ((EditText) chargeLayout.findViewById(R.id.editCardAmount));
                cardPwdEdit = ((EditText) chargeLayout.findViewById(R.id.editCardPwd));
                // Preselects the first card type, so card_type defaults to 1.
                cardTypeView1.setSelected(true);
                cardTypeView1.setOnClickListener(this);
                cardTypeView3.setOnClickListener(this);
                cardTypeView2.setOnClickListener(this);
            }
        }
    }

    /**
     * Given to the success dialog for request 1; it logs the success event and closes the page
     * without setting a result.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(OrderDoctorChargeActivity.this,
                    "HomeDBuySuccess495");
            finish();
        }
    };

    @Override
    protected final void onRequestError(int requestType, int logic) {
        if (logic == 2) {
            ToastUtils2.show(this, R.string.error_login);
        } else {
            ToastUtils2.show(this, R.string.error_net);
        }
    }

    @Override
    protected final void onRequestFailed(int requestType, String errorMsg) {
        ToastUtils2.show(this, errorMsg);
    }

    @Override
    protected final void onRequestSuccess(int requestType, String json) {
        super.onRequestSuccess(requestType, json);
        JSONObject obj;
        switch (requestType) {
            case 0:
                try { // 下单成功
                    JSONObject object = new JSONObject(json);
                    // Missing keys give empty strings through optString; these values are what
                    // btn_confirm later sends with the code.
                    doctorId = object.optString("id");
                    doctorNo = object.optString("no");
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        ToastUtils2.showShort(OrderDoctorChargeActivity.this, "解析有误,请重新获取验证码");
                    } catch (Exception e2) {
                        showHint(getString(R.string.error_json));
                        e2.printStackTrace();
                    }
                }
                break;
            case 1: // 验证码验证成功
                try {
                    DialogUtils.showDialog(
                            OrderDoctorChargeActivity.this,
                            "购买成功",
                            "你已经支付成功，现在可以立即咨询该医生",
                            "立即咨询",
                            "确定", confirmListener);
                    MobclickAgent.onEvent(OrderDoctorChargeActivity.this,
                            "HomeDBuySuccess495");
                } catch (Exception e) {
                    showHint(getString(R.string.error_json));
                    e.printStackTrace();
                }
                break;
            case 2:
                // Opens the SMS app addressed to the server-given number with its text prefilled.
                // It uses request code 1, so coming back asks whether payment finished.
                try { // 短信购买,唤醒短信应用
                    obj = new JSONObject(json);
                    // Missing keys give empty strings, so the SMS app can open with an empty
                    // address or body.
                    mobile = obj.optString("mobile");
                    smsContent = obj.optString("content");
                    try {
                        Uri smsToUri = Uri.parse("smsto:" + mobile);
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                                smsToUri);
                        sendIntent.putExtra("sms_body", smsContent);
                        startActivityForResult(sendIntent, 1);
                    } catch (Exception e) {
                        showToast("短信应用不可用");
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        ToastUtils2.showShort(OrderDoctorChargeActivity.this, "数据解析失败，请重新获取");
                    } catch (Exception e2) {
                        showHint(getString(R.string.error_json));
                        e2.printStackTrace();
                    }
                }
                break;
            case 3: // 充值卡
                try {
                    JSONObject obj2 = new JSONObject(json);
                    // Shows the server's "msg" in a single-button dialog; the page stays open.
                    DialogUtils.showDialog(OrderDoctorChargeActivity.this, obj2.optString("msg"), "确定", null);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        ToastUtils2.showShort(OrderDoctorChargeActivity.this, "数据解析失败，请重新获取");
                    } catch (Exception e2) {
                        showHint(getString(R.string.error_json));
                        e2.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 0 until onCreate sets it to 3 for the phone-bill and SMS forms; the card request does not
     * send it.
     */
    private int payMode;

    @Override
    protected final void initData() {
        // The "img_small" loader is used for the avatar in onCreate.
        imageLoader = ImageLoaderManager.getInstance(getApplicationContext())
                .getLoader("img_small");
        Intent intent = getIntent();
        doctor = (DoctorInfo2) intent.getSerializableExtra("data");
        buyPath = intent.getStringExtra("buy_path");
        payType = intent.getIntExtra("pay_type", 0);
        serviceType = intent.getIntExtra("service_type", 0);
        chargeType = intent.getIntExtra("charge_type", 0);
        callPhone = intent.getStringExtra("call_phone");
    }

    @Override
    protected final void initTitle() {
        titleText.setText("购买服务");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Request code 1 asks the user whether payment finished and returns is_pay=1 only on the
     * positive button. Code 2 comes back from the dialer and closes the page without is_pay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            DialogUtils.showDialog(OrderDoctorChargeActivity.this,
                    "是否成功完成支付？",
                    "完成支付", "遇到问题", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any other button only dismisses the dialog and leaves the page open,
                            // so the user can try again.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent();
                                intent.putExtra("is_pay", 1);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
        } else if (requestCode == 2) { // 拨号返回后：拨号不算支付，不回传 is_pay
            finish();
        }
    }

}
