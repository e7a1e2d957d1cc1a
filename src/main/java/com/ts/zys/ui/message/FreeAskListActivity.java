/*
 * Shows the user's consultation list by hosting a list fragment, and on creation asks the server
 * for coupon data. When the reply carries a nonzero coupon amount and a doctor list, it shows
 * those doctors either as a paging banner pinned to the bottom of the screen or in a dialog,
 * chosen by the parity of the user's numeric uid. The couponInfo field is shared:
 * handleSuccessData stores it, and every CouponBannerHolder reads its coupon money to work out
 * discounted prices. The right title text opens the free-ask screen.
 */
package com.ts.zys.ui.message;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.ObjectUtils;
import com.supercwn.banner.SuperBanner;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.bean.advisory.FreeAskCouponInfo;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.dialog.FreeAskCouponDialog;
import com.ts.zys.ui.mine.FreeAdvisoryFragment;
import com.ts.zys.views.viewpager.indicator.SuperPageIndicaor;
import com.ts.zys.views.viewpager.transformer.CouponBannerTransformer;

import java.text.DecimalFormat;

/**
 * 我的问诊界面
 */
public class FreeAskListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a fresh start adds the fragment; after recreation the fragment manager restores it,
		// so adding again would stack a second copy under the same tag.
		if (savedInstanceState == null) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		FreeAdvisoryFragment fragment = FreeAdvisoryFragment.newInstance();
		FragmentTransaction addTransaction = transaction.add(R.id.base_data, fragment, "freeask_list");
		// Hands VdsAgent the same add arguments and the returned transaction before the commit.
		VdsAgent.onFragmentTransactionAdd(transaction, R.id.base_data, fragment, "freeask_list", addTransaction);
		// Unlike commit(), this does not throw if the activity state has already been saved.
		addTransaction.commitAllowingStateLoss();
		}

		// The coupon request is sent only once, on creation. Its reply comes back as action 0 in
		// handleSuccessData.
		requestData();
	}

	@Override
	protected final void requestData() {
		// Action code 0 routes the reply to case 0 of handleSuccessData.
		HttpClient2.post("https://api.example/v8/ask/pushaskdoctor", new HttpParams("unique_id", app.userInfo.uniqueId),
				0, this);
	}

	@Override
	protected final void initTitleViews() {
		titleText.setText("我的咨询");
		titleRightIcon.setVisibility(View.GONE);
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText("免费咨询");
	}

	@Override
	protected final void handleViewClick(int id) {
		super.handleViewClick(id);
		if (id == R.id.title_tv_right)
			Navigator.toFreeAsk(this);
	}

	/**
	 * Set by the action-0 reply before any banner is built, so each holder's onBind can read it.
	 */
	private FreeAskCouponInfo couponInfo;

	@Override
	protected final void handleSuccessData(int action, String jsonData) {
		super.handleSuccessData(action, jsonData);
		switch (action) {
		case 0:// 优惠券信息
			try {
				couponInfo = JSONObject.parseObject(jsonData, FreeAskCouponInfo.class);
				// Shows nothing when parsing yields null, the coupon value is empty or "0", or the
				// doctor list is empty.
				if (couponInfo == null || TextUtils.isEmpty(couponInfo.getQuan()) || TextUtils.equals("0", couponInfo.getQuan())
						|| !ObjectUtils.noEmptyList(couponInfo.getList()))
					return;
				// Odd uid gives the bottom banner, even gives the dialog: "1235" % 2 is 1, so
				// banner; "1234" is 0, so dialog. In Java a negative odd value gives -1, so it
				// also goes to the dialog.
				long randomNum = ApkInstaller.string2long(app.userInfo.uid);
				boolean isOne = randomNum % 2 == 1;// 是否是单数,是的话显示底部
				if (isOne) {
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.BOTTOM;
					// The overlay goes into the base_content FrameLayout, full width and wrapping
					// its height, with bottom gravity so it sits over the list.
					FrameLayout frameLayout = find(R.id.base_content);
					View view = inflater.inflate(R.layout.layout_free_list_bottom_coupon, null);
					frameLayout.addView(view, layoutParams);
					SuperBanner banner = find(view, R.id.layout_free_list_bottom_coupon_banner);
					SuperPageIndicaor indicator = find(view, R.id.layout_free_list_bottom_coupon_indicator);
					click(view, R.id.layout_free_list_bottom_coupon_close);
					// Closing removes the whole overlay from the frame; nothing rebuilds it,
					// because the coupon request is not sent again.
					find(view, R.id.layout_free_list_bottom_coupon_close).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							frameLayout.removeView(view);
						}
					});
					// The offscreen limit equals the page count, so every doctor page stays built,
					// and pages advance every 5000 ms.
					banner.setPages(couponInfo.getList(), () -> new CouponBannerHolder()).setOffscreenPageLimit(couponInfo.getList().size())
							.setBannerAnimation(CouponBannerTransformer.class)
							.setBannerStyle(0)
							.setDelayTime(5000).start();
					// The indicator gets the same count as the banner so its dots match the pages.
					indicator.setViewPager(banner.getViewPager(), couponInfo.getList().size());
				} else {
					FreeAskCouponDialog dialog = new FreeAskCouponDialog(this, couponInfo);
					dialog.show();
					VdsAgent.showDialog((Dialog) dialog);
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * These overrides do nothing, so a failed or starting request shows no error or loading state
	 * on this screen.
	 */
	@Override
	protected final void showResultError(int id, String message) {
	}

	@Override
	protected final void onRequestStart(int action) {
	}

	@Override
	protected final void showLoadFailed(okhttp3.Response call, int action) {
	}

	@Override
	protected final void initData() {
	}

	/**
	 * Built once per banner page. createView caches the child views, and onBind fills them for one
	 * doctor.
	 */
	public final class CouponBannerHolder implements com.supercwn.banner.b.a_2<FreeAskCouponInfo.Doctor> {

		private View rootView;
		private JImageView faceView;
		private ImageView phoneView;
		private TextView nameView;
		private TextView priceView;
		private TextView originPriceView;
		private TextView jobView;

		@Override
		public View createView(Context context) {
			rootView = LayoutInflater.from(context).inflate(R.layout.view_fast_ask_coupon_banner_a, null);
			faceView = (JImageView) rootView.findViewById(R.id.view_fast_ask_coupon_banner_a_face);
			phoneView = (ImageView) rootView.findViewById(R.id.view_fast_ask_coupon_banner_a_phone);
			nameView = (TextView) rootView.findViewById(R.id.view_fast_ask_coupon_banner_a_name);
			priceView = (TextView) rootView.findViewById(R.id.view_fast_ask_coupon_banner_a_price);
			originPriceView = (TextView) rootView.findViewById(R.id.view_fast_ask_coupon_banner_a_origin_price);
			jobView = (TextView) rootView.findViewById(R.id.view_fast_ask_coupon_banner_a_job);
			return rootView;
		}

		@Override
		public void onBind(Context context, int position, final FreeAskCouponInfo.Doctor data) {
			faceView.display(data.getFace());
			nameView.setText(data.getRealname());
			jobView.setText(String.format("%s %s", data.getDept_show(), data.getClinic_name()));
			// The phone icon shows only when tel_status is exactly "open".
			phoneView.setVisibility(TextUtils.equals("open", data.getTel_status()) ? View.VISIBLE : View.GONE);
			rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The price is truncated to int when passed to the profile screen.
					FastAskDocProfileA.launch(FreeAskListActivity.this, data.getDoctorid(), data.getAppoint_id(), (int) data.getAppoint_price(), "doctor_center");
				}
			});
			// "#.##" keeps at most two decimals and drops trailing zeros, so 29.90 prints as 29.9.
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// Prices are stored in hundredths and struck through here as the original price: 2990
			// shows as ￥29.9.
			originPriceView.setText(String.format("￥%s", decimalFormat.format(data.getAppoint_price() / 100f)));
			// Subtracts the coupon money, clamped at zero: 2990 - 1000 = 1990 shows ￥19.9, while
			// 500 - 1000 is negative and shows ￥0.
			float price = data.getAppoint_price() - couponInfo.getQuan_money();
			priceView.setText(String.format("￥%s", decimalFormat.format(price < 0f ? 0f : (price / 100f))));
		}

	}

}
