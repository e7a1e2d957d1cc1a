/*
 * Confirms the purchase of a doctor's service package and takes payment. initData reads the
 * doctor, service and pay types, buy path and call phone from the intent. onCreate fills in the
 * doctor card and price, or closes the screen when either type is 0. On confirm, a logged-in user
 * whose health value covers the price pays through a direct server request (payMode 1), handled in
 * onRequestSuccess. Otherwise the parameters go into a URL for AlipayForFamilyActivity, handled in
 * onActivityResult. Both success paths show the same dialog, whose buttons clickListener handles.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Locale;

import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoaderManager;
import com.common.lib.image.ImageLoader;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.ask.CommonAskDoctorActivity;
import com.ts.zys.ui.mine.FeedBackActivity;
import com.ts.zys.bean.search.DoctorInfo2;
import com.ts.zys.ui.alipay.AlipayForFamilyActivity;
import com.ts.zys.utils.ChannelUtils;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.view.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 医生服务支付
 */
public class OrderDoctorAlipayActivity extends BaseActivity {

    /**
     * The value sent as pay_type: 1 when health value pays the full price, 4 when the deduction
     * switch is on but does not cover it, and 2 when the switch is off.
     */
    private int payMode;
    /**
     * Picks the price that applies: 1 is weekPrice, 2 is monthPrice and 3 is quarterPrice.
     */
    private int serviceType;

    DoctorInfo2 doctor;
    private String buyPath;
    private String callPhone;
    private int payType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are set only in initData, so it must have run by now; a missing pay_type or
        // service_type extra reads as 0 and closes the screen with a toast.
        if(payType != 0 && serviceType != 0) {
			MobclickAgent.onEvent(this, "HomeDoctorBuy495");
			setContentLayout(R.layout.activity_search_orderdoctor_alipay);
			doctorImage = (ImageView) findViewById(R.id.doctor_photo);
			nameView = (TextView) findViewById(R.id.doctor_name);
			departmentView = (TextView) findViewById(R.id.doctor_department);
			hospitalView = (TextView) findViewById(R.id.doctor_hospital);
			titleView = (TextView) findViewById(R.id.doctor_title);
			ratingBar = (RatingBar) findViewById(R.id.doctor_rating);
			priceView = (TextView) findViewById(R.id.doctor_price);
			tipView = (TextView) findViewById(R.id.pay_tip);
			healthValueView = (TextView) findViewById(R.id.health_value_num);
			deductionView = (TextView) findViewById(R.id.deduction);
			couponSwitch = (SwitchButton) findViewById(R.id.deduction_switch);
			findViewById(R.id.bt_pay_confirm).setOnClickListener(this);

			imageLoader.displayImage(doctorImage, doctor.avatar);

			nameView.setText(doctor.name);
			departmentView.setText(doctor.department);
			titleView.setText(doctor.title);
			hospitalView.setText(doctor.hospital);

			if (serviceType == 1) {
				// The stored price is divided by 1000 and shown with two decimals, e.g. a
				// weekPrice of 19900 appears as ￥19.90.
				priceView.setText("￥" + String.format(Locale.US, "%.2f", doctor.weekPrice / 1000.0));
			} else if (serviceType == 2) {
				priceView.setText("￥" + String.format(Locale.US, "%.2f", doctor.monthPrice / 1000.0));
			} else if (serviceType == 3) {
				priceView.setText("￥" + String.format(Locale.US, "%.2f", doctor.quarterPrice / 1000.0));
			}
			// For example, "98%" becomes 98 / 20 = 4.9 stars; an empty or null rate throws inside
			// the try and falls back to 5 stars.
			try {
				// the rate is a percentage string such as "98%", mapped onto five stars
				float rating = NumberUtils.toFloat(doctor.goodRate
						.substring(0, doctor.goodRate.length() - 1)) / 20.0F;
				ratingBar.setRating(rating);
			} catch (Exception e) {
				ratingBar.setRating(5);
			}
			tipView.setText("，已选择“支付宝”进行支付");

			healthValueView.setText("接听手机号：" + callPhone);

			// This is integer division: a healthValue of 2500 gives 2 and starts the switch on,
			// while anything below 1000 gives 0, so the switch is turned off and disabled, leaving
			// Alipay as the only way to pay.
			int discountRatio = doctor.healthValue / 1000;
			if (discountRatio > 0) {
				deductionView.setText(doctor.healthValue
						+ "健康值抵扣" + discountRatio + "元");
				couponSwitch.setChecked(true);
			} else {
				couponSwitch.setChecked(false);
				couponSwitch.setEnabled(false);
			}
		}else {
        	ToastUtils2.showLong(this,"不支持的支付类型");
        	finish();
		}


    }

    private TextView nameView;
    private TextView titleView;
    private TextView departmentView;
    private TextView hospitalView;
    private RatingBar ratingBar;
    private TextView priceView;
    private TextView tipView;
    private TextView healthValueView;
    private TextView deductionView;
    private SwitchButton couponSwitch;
    private ImageView doctorImage;
    private ImageLoader imageLoader;

    /**
     * 拨打电话
     */
    private void dialPhone(String phone) {
        try {
            // An empty number or "0" means the doctor has no phone service; a dial failure, such
            // as no app to handle it, is caught and shown as a toast.
            if (!TextUtils.isEmpty(phone) && !"0".equals(phone)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                // Request code 2 makes onActivityResult finish this screen when the dialer
                // returns.
                startActivityForResult(intent, 2);
            } else {
                showToast("该医生没有开通电话服务");
            }
        } catch (Exception e) {
            showToast("电话应用不可用");
            e.printStackTrace();
        }
    }

    @Override
    protected final void initData() {
        imageLoader = ImageLoaderManager.getInstance(getApplicationContext()).getLoader(
                "img_small");
        Intent intent = getIntent();
        doctor = (DoctorInfo2) intent
                .getSerializableExtra("data");
        buyPath = intent.getStringExtra("buy_path");
        payType = intent.getIntExtra("pay_type", 0);
        serviceType = intent.getIntExtra("service_type", 0);
        callPhone = intent.getStringExtra("call_phone");


    }

    @Override
    protected final void onRequestFailed(int statucCode, String errorMsg) {
        if (statucCode == 0) {
            ToastUtils2.show(this, errorMsg);
        }
    }

    @Override
    protected final void onRequestSuccess(int useCode, String content) {
        super.onRequestSuccess(useCode, content);
        if (useCode == 0) {
            try {
                DialogUtils.showTipsDialog(this, "购买成功", "你已经支付成功，现在可以立即咨询该医生",
                        "立即咨询", "确定", clickListener);
				MobclickAgent.onEvent(this, "HomeDBuySuccess495");
            } catch (Exception e) {

                showHint(getString(R.string.no_data));
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onRequestError(int method, int status) {
        if (method == 0) {
            // Only request 0, the direct payment, is reported: status 2 gets the parse message and
            // any other status gets the network message.
            if (status == 2) {
                ToastUtils2.show(this, R.string.status_parseing);
            } else {
                ToastUtils2.show(this, R.string.status_network);
            }
        }
    }

    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);

        switch (viewId) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.bt_pay_confirm:
				// Without a logged-in user the screen shows a toast and closes instead of paying.
				if(application.loggedIn && application.userInfo != null){
					MobclickAgent.onEvent(this, "HomeDBuyClick495");
					if (couponSwitch.isChecked()) {
						int price = 0;
						if (serviceType == 1) {
							price = doctor.weekPrice;
						} else if (serviceType == 2) {
							price = doctor.monthPrice;
						} else if (serviceType == 3) {
							price = doctor.quarterPrice;
						}
						// The two values are compared directly with no scaling, e.g. a healthValue
						// of 30000 against a monthPrice of 29900 pays in full by health value
						// without Alipay.
						if (doctor.healthValue >= price) {
							payMode = 1;
							showLoading();
							requestingFlags[0] = true;
							HttpParams params = new HttpParams();
							params.put("userid", application.userInfo.uid);
							params.put("pay_type",
									payMode + "");
							params.put("price_type", serviceType
									+ "");
							params.put("lv_id", doctor.lvId);
							params.put("mobile", callPhone);
							params.put("channel",
									ChannelUtils.getChannel(getApplicationContext()));
							// A missing buy_path falls back to "2_1", the same default
							// launchAlipay uses.
							if (buyPath != null) {
								params.put("from", buyPath);
							} else {
								params.put("from", "2_1");
							}
							httpClient.get(
									"http://api.example/v5/family/pay",
									params, responseHandler, 0);
						} else {
							payMode = 4;
							launchAlipay();
						}
					} else {
						payMode = 2;
						launchAlipay();
					}
				}else{
					ToastUtils2.showLong(this,"请先登录");
					finish();
				}
                break;
            default:
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleText.setText("购买服务");
        titleRightIcon.setVisibility(View.INVISIBLE);

    }

    /**
     * 跳转支付宝
     */
    private void launchAlipay() {
        String path = "2_1";
        if (buyPath != null) {
            path = buyPath;
        }
        HttpParams params = new HttpParams();
        params.put("pay_type", payMode + "");
        params.put("price_type", serviceType + "");
        params.put("userid", application.userInfo.uid);
        params.put("lv_id", doctor.lvId);
        params.put("mobile", callPhone);
        params.put("from", path);
        // The parameters pass through httpClient.buildParams, and their query string is appended
        // to the pay URL sent as the "url" extra; the result comes back under request code 1.
        HttpParams postParams = httpClient
                .buildParams(params);

        Intent intent = new Intent(this, AlipayForFamilyActivity.class);
        intent.putExtra("url", "http://api.example/v5/family/pay" + "?"
                + postParams.getParamString());
        startActivityForResult(intent, 1);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // tips_one_bt just closes the screen. The OK button opens a consultation with this
            // doctor (from 8, docid set to lvId) and returns RESULT_OK, or opens the family-doctor
            // screen by class name when doctor is null.
            if (v.getId() == R.id.tips_one_bt) {
                finish();
            } else if (v.getId() == R.id.dialog_prompt_btn_ok) {

                if (doctor != null) {
                    Intent intent = new Intent(OrderDoctorAlipayActivity.this,
                            CommonAskDoctorActivity.class);
                    intent.putExtra("from", 8);
                    intent.putExtra("docid", doctor.lvId);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Intent intent = new Intent().setClassName(OrderDoctorAlipayActivity.this,
                            "com.ts.zys.ui.person.MyFamilyDoctorActivity");
                    startActivity(intent);
                    finish();
                }
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the Alipay screen: RESULT_OK shows the success dialog, and anything else
        // asks whether payment went through. The first choice closes the screen, and the second
        // opens feedback under request code 2, which also ends in finish().
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                DialogUtils.showTipsDialog(this, "购买成功", "你已经支付成功，现在可以立即咨询该医生",
                        "立即咨询", "确定", clickListener);
				MobclickAgent.onEvent(this, "HomeDBuySuccess495");
            } else {
				DialogUtils.showConfirmDialog(this, "是否成功完成支付？", "完成支付", "遇到问题",
						new DialogUtils.OnDoubleClickListener() {
							@Override
							public void onFirstClick() {
								finish();
							}

							@Override
							public void onSecondClick() {
								Intent intent2 = new Intent(
										OrderDoctorAlipayActivity.this,
										FeedBackActivity.class);
								intent2.putExtra("objective", "账户");
								startActivityForResult(intent2, 2);
							}
						});
            }
        } else if (requestCode == 2) {
            // 反映问题后返回：未确认支付，不回传 is_pay
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
