/*
 * Offers paid service levels for a question and runs the payment for the chosen level. onCreate
 * requests the price list as type 0. handleJson turns each entry into a PriceItem and puts the
 * first price on the pay button, and tapping a row moves the check mark and the button text to
 * that row. The pay button opens a bottom dialog with WeChat and Alipay options; each option
 * records payType and calls createOrder, which sends type 1. The order response goes to the
 * matching payment manager, with a local broadcast receiver registered for WeChat results.
 * requestingFlags slots 0 and 1 keep each request from being sent twice.
 */
package com.ts.zys.ui.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.views.NOScrollListView;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.ask.PriceItemAdapter;
import com.ts.zys.bean.ask.PriceItem;
import com.ts.zys.utils.alipay.AliPayManager;
import com.ts.zys.wxapi.WxPayManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskUpdateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView payButton;
	private NOScrollListView listView;
	/**
	 * Set to "wzf" for WeChat or "zfb" for Alipay just before createOrder. It is read again when
	 * the order response arrives to choose the payment path.
	 */
	private String payType;

	/**
	 * The adapter is built over this same list in initData, and handleJson refills it in place, so
	 * notifyDataSetChanged is enough to show the new rows.
	 */
	private List<PriceItem> priceItems;
	private PriceItemAdapter adapter;

	private Dialog payDialog;
	/**
	 * Both are bound to this activity: payHandler is passed to the Alipay call, and
	 * payResultReceiver is registered for WeChat results in handleJson.
	 */
	Handler payHandler = new PayHandler(this);
	private BroadcastReceiver payResultReceiver = new PayResultReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateDataLayout(R.layout.act_ask_update_layout);
		initListeners();
        // Slot 0 guards the price-list request. The data layout is hidden while the list loads.
        if (!requestingFlags[0]) {
            requestingFlags[0] = true;
            showLoading();
            dataLayout.setVisibility(View.GONE);
            HttpClient2.post("https://api.example/v8/im/ask_type", new HttpParams(), 0, this);
        }
	}


    @Override
    protected final void initData() {
        priceItems = new ArrayList<>();
        adapter = new PriceItemAdapter(this, priceItems, R.layout.adapter_ask_update_layout);
    }

    @Override
    protected final void initViews() {
        titleText.setText("服务升级");
        titleLeftIcon.setVisibility(View.INVISIBLE);
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        payButton = (TextView) findViewById(R.id.act_ask_update_tv_pay);
        listView = (NOScrollListView) findViewById(R.id.act_ask_update_listview);
        payButton.setOnClickListener(this);
        findViewById(R.id.act_ask_update_tv_skip).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.act_ask_update_tv_text);
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_red_ff6600));
        // Colors characters 5 through 7 of the layout's text. The text must be at least 8
        // characters long, or setSpan throws.
        builder.setSpan(span, 5, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
        listView.setOnItemClickListener(this);
        // Relies on initData having already created adapter.
        listView.setAdapter(adapter);
    }

    @Override
    protected void doClickAction(int v) {
        super.doClickAction(v);
        if (v == R.id.act_ask_update_tv_skip) {
            setResult(RESULT_OK);
            super.finishWithAnim();
        } else if (v == R.id.act_ask_update_tv_pay) {
            // The dialog is built once and reused. Its three option views report clicks back to
            // doClickAction through this activity.
            if (payDialog == null) {
                View view = layoutInflater.inflate(R.layout.dialog_pay_select, null);
                view.findViewById(R.id.dialog_pay_select_layout_wechat).setOnClickListener(this);
                view.findViewById(R.id.dialog_pay_select_layout_alipay).setOnClickListener(this);
                view.findViewById(R.id.dialog_pay_select_tv_cancel).setOnClickListener(this);
                payDialog = new Dialog(this, R.style.CustomDialog);
                payDialog.setCanceledOnTouchOutside(true);
                payDialog.setContentView(view);
                Window window = payDialog.getWindow();
                window.setWindowAnimations(R.style.anim_downup_style);
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Full width, content height, pinned to the bottom of the screen, with a slide
                // animation.
                attr.gravity = Gravity.BOTTOM;
            }
            payDialog.show();
        } else if (v == R.id.dialog_pay_select_layout_wechat) {
            payDialog.dismiss();
            payType = "wzf";
            createOrder();
        } else if (v == R.id.dialog_pay_select_layout_alipay) {
            payDialog.dismiss();
            payType = "zfb";
            createOrder();
        } else if (v == R.id.dialog_pay_select_tv_cancel) {
            payDialog.dismiss();
        } else if (v == R.id.page_tv_hint) {
            finishWithSuccess();
        }
    }

    private void createOrder() {
        // Slot 1 blocks a second order request while the flag is set, e.g. from a quick second tap
        // on a payment option.
        if (requestingFlags[1]) return;
        requestingFlags[1] = true;
        showLoading();
        // The button text is "支付" plus the item price with its "元" suffix, so "支付30元" yields "30"
        // after the trimming below.
        String price = payButton.getText().toString();
        // drop the two-character prefix and the one-character suffix around the amount
        price = price.substring(2, price.length() - 1);
        HttpParams params = new HttpParams();
        params.put("price", price);
        params.put("pay_type", payType);
        HttpClient2.post("https://api.example/v8/im/ask_createorder", params, 1, this);
    }

    @Override
    protected void handleJson(int type, String json) {
        super.handleJson(type, json);
        Logger.d(json);
        // Expects a top-level JSON array of objects with "price" and "clinic"; optString gives an
        // empty string for a missing field. An empty array makes get(0) throw, and the catch only
        // logs it, so the button keeps its old text.
        if (type == 0) {
            try {
                PriceItem item;
                priceItems.clear();
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    item = new PriceItem();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String price = jsonObject.optString("price");
                    String clinic = jsonObject.optString("clinic");
                    item.setTitle(clinic + "级别以上医生");
                    item.setContent("购买后，系统将分配给" + clinic + "以上医生进行解答");
                    // The "元" suffix added here is what createOrder strips when it reads the
                    // amount back from the button.
                    item.setPrice(price + "元");
                    priceItems.add(item);
                }
                payButton.setText("支付" + priceItems.get(0).getPrice());
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // payType decides which fields are read: "prepay_id" and "add_time" for WeChat,
                // "payinfo" for Alipay.
                if ("wzf".equals(payType)) {
                    String prepayId = jsonObject.optString("prepay_id");
                    String nonstr = jsonObject.optString("add_time");
                    // The receiver is registered before WeChat pay starts, so the result broadcast
                    // is not missed. A retried order replaces the earlier registration.
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
                    LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver,
                            new IntentFilter("intent_action_weixin_pay"));
                    WxPayManager.getInstance(this).wxPay(prepayId, nonstr);
                } else if ("zfb".equals(payType)) {
                    String payinfo = jsonObject.optString("payinfo");
                    AliPayManager.getInstance(this).pay(payinfo, payHandler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void handleNetError(okhttp3.Response call, int requestType) {
        // Only a failed price-list request gets this hint. The screen cannot go on without prices,
        // so the text tells the user the request failed and to tap to return. Other request types
        // use the base handling.
        if (requestType == 0) {
            showHintView();
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("网络请求失败，点击返回");
        } else {
            super.handleNetError(call, requestType);
        }
    }

    @Override
    protected void handleResult400(int type, String json) {
        // A 400 result on the price list is handled the same way as a network failure; other types
        // fall back to the base behavior.
        if (type == 0) {
            showHintView();
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("网络请求失败，点击返回");
        } else {
            super.handleResult400(type, json);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the check mark to the tapped row and copies its price onto the button, e.g. "30元"
        // becomes "支付30元".
        adapter.setCheckedPos(position);
        adapter.notifyDataSetChanged();
        payButton.setText("支付" + priceItems.get(position).getPrice());
    }

    /**
     * Calls the base finishWithAnim directly, because this class overrides finishWithAnim to do
     * nothing.
     */
    final void finishWithSuccess() {
        setResult(RESULT_OK);
        super.finishWithAnim();
    }

    /**
     * Left empty, so finishWithAnim calls on this activity do not close it. Closing goes through
     * the skip button or finishWithSuccess, and both set RESULT_OK.
     */
    @Override
    protected final void finishWithAnim() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes the receiver a WeChat payment may have registered; any exception here is
            // only logged.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
