/*
 * Hosts two tabs, local doctors and network doctors, in a ViewPager with a styled tab strip, plus
 * a title-bar button that scans QR codes. A scan comes back as request code 1 and is routed by its
 * content. A doctor link opens AddDoctorsActivity, other web links open in an outside browser,
 * barcodes open a drug page in the app's web view, and anything else is shown as text. When
 * AddDoctorsActivity returns OK, the local doctors tab is refreshed after a short delay.
 */
package com.ts.zys.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.utils.NetworkUtils;
import com.ixvivel.libs.views.PagerSlidingTabStrip;
import com.ixvivel.libs.zxing.CaptureActivity;
import com.ts.zys.BaseFragment;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.ui.BaseWebFragment;
import com.ts.zys.ui.Navigator;

/**
 * 我的医生界面
 * 
 * 
 */
public class MyDoctorsFragmentActivity extends BaseFragmentActivity {

	/**
	 * Static, so getViewPage returns the pager of the most recently created instance.
	 */
	private static ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics displayMetrics;
	private BaseWebFragment networkDoctorsFragment;
	/**
	 * Set by the pager adapter, and refreshed after a doctor has been added.
	 */
	BaseFragment localDoctorsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_my_doctors_layout);
		initTitleBar();
		viewPager = (ViewPager) findViewById(R.id.act_my_doctors_vp);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.act_my_doctors_psts);
		DoctorsPagerAdapter pagerAdapter = new DoctorsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);

		tabStrip.setShouldExpand(true);
		// Sizes are converted from dp and sp to pixels with displayMetrics, which initData must
		// have filled before this point.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
		tabStrip.setIndicatorColor(Color.parseColor("#45c01a"));
		tabStrip.setSelectedTextColor(Color.parseColor("#45c01a"));
		tabStrip.setTabBackground(0);
	}

	@Override
	protected final void initView() {
	}

	@Override
	protected final void initListener() {
	}

	@Override
	protected final void initData() {
		// Kept for the dp and sp conversions that style the tab strip in onCreate.
		displayMetrics = getResources().getDisplayMetrics();
	}

	private void initTitleBar() {
		titleText.setText(R.string.my_doctors);
		titleRightIcon.setImageResource(R.drawable.ic_qrcode);
		titleRightIcon.setOnClickListener(this);
	}

	@Override
	protected final void handleViewClick(int resId) {
		super.handleViewClick(resId);
		switch (resId) {
		case R.id.title_iv_right:
            try {
                // Opening the camera and releasing it at once checks that the camera can be used.
                // If access is denied, the open throws and a toast is shown instead of starting
                // the scanner.
                Camera camera = Camera.open();
                camera.release();
                startActivityForResult(new Intent(this, CaptureActivity.class), 1);
            } catch (Exception e) {
                showToast("照相机开启权限已被禁用，无法使用扫一扫功能");
            }
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				// The scanner returns its decoded text in the "result" extra.
				String qrResult = data.getExtras().getString("result");
				// Branches are checked in order, so a doctor link is handled before the general
				// web-link test.
				if (!TextUtils.isEmpty(qrResult) && qrResult.contains("http://doctor.example/d-")) {
					String doctorId = qrResult.substring(qrResult.lastIndexOf("/d-") + 3);
					Logger.i("MyDoctorsFragmentActivity", qrResult);
					Logger.i("MyDoctorsFragmentActivity", doctorId);
					Intent intent = new Intent(this, AddDoctorsActivity.class);
					intent.putExtra("qrcode_id", doctorId);
					// Request code 2 lets a successful add trigger a refresh of the local list.
					startActivityForResult(intent, 2);
				} else if (qrResult.contains("http://") || qrResult.contains("https://")) {
					Intent i2 = new Intent(Intent.ACTION_VIEW);
					i2.setData(Uri.parse(qrResult));
					startActivity(i2);
				} else if (NetworkUtils.isBarcode(qrResult)) {
					Navigator.toAPPWeb(this, "http://barcode.example/added/yaopin/barcode/" + qrResult + ".html", null);
				} else {
					Intent intent = new Intent(this, QrCodeResult.class);
					intent.putExtra("qr_result", qrResult);
					startActivity(intent);
				}
				break;
			case 2:
				// The refresh runs 1000 ms later and assumes the first tab holds a
				// LocalDoctorsFragment.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						((LocalDoctorsFragment) localDoctorsFragment).refresh();
					}
				}, 1000);
				break;
			default:
				break;
			}
		}
	}

	public static ViewPager getViewPage() {
		return viewPager;
	}

	public final class DoctorsPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "本地医生", "网络医生" };

		public DoctorsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			return titles.length;
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class may return a fragment restored by the FragmentManager without calling
			// getItem. The fields are therefore set here, so they point at the instances actually
			// shown.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				localDoctorsFragment = (BaseFragment) item;
			} else if (position == 1) {
				networkDoctorsFragment = (BaseWebFragment) item;
			}
			return item;
		}

		@Override
		public final Fragment getItem(int i) {
			// Each fragment is created only while its field is still empty. Any index other than 0
			// or 1 returns null.
			Fragment mFragment = null;
			switch (i) {
			case 0:
				if (localDoctorsFragment == null) {
					localDoctorsFragment = new LocalDoctorsFragment();
				}
				mFragment = localDoctorsFragment;
				break;
			case 1:
				if (networkDoctorsFragment == null) {
					networkDoctorsFragment = new NetworkDoctorsFragment();
				}
				mFragment = networkDoctorsFragment;
				break;
			}
			return mFragment;
		}

	}

}
