/*
 * Shows the detail screen for one drug. It reads the drug id and optional name from the launching
 * intent, posts a detail request, and fills the header views and the overview fragment from the
 * parsed MedicineDetail. Three request tags share one callback pair: COMMON_REQUEST for the detail
 * load, and COLLECTING_REQUEST and UNCOLLECTING_REQUEST for toggling the favourite. The title's
 * right icon keeps its state in its view tag, 0 for not collected and 1 for collected; the click
 * handler reads that tag to choose the add or delete call, and both success paths rewrite it. A
 * user who is not logged in is sent to login, and pendingRefresh makes onResume reload the detail
 * once on return, so the reload can carry the user id.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ixvivel.http.LegacyHttpClient;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.search.MedicineDetail;
import com.ts.zys.config.AppState;
import com.ts.zys.parser.search.JsonParser2;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.search.fragment.MedicineConsultFragment;
import com.ts.zys.ui.search.fragment.MedicineOverviewFragment;
import com.ts.zys.ui.search.fragment.MedicineReviewFragment;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;

import java.util.List;

import org.json.JSONException;

public class SearchMedicineDetailActivity extends BaseFragmentActivity {

	/**
	 * Created and added to their containers in onCreate. The review and consult fragments expose a
	 * loaded flag that onTabSelected checks before asking them to load.
	 */
	private MedicineOverviewFragment fragmentOverview = null;
	private MedicineReviewFragment fragmentReview;
	private MedicineConsultFragment fragmentConsult;

	private ViewGroup containerOverview, containerReview, containerConsult;

	private View tabOverview, tabReview, tabConsult;

	private ZYSApplication app;

	/** 请求类型 **/
	private final static int COMMON_REQUEST = 0x00000;
	/**
	 * Tags passed to LegacyHttpClient.post and handed back to showNetworkError and
	 * handleSuccessData, so each callback can tell which call finished.
	 */
	private final static int COLLECTING_REQUEST = 0x00001;
	private final static int UNCOLLECTING_REQUEST = 0x00002;

	private final static String COLLECTME_URL = "http://api.example/v4/drug/iiy_add_collect";
	private final static String UNCOLLECTME_URL = "http://api.example/v4/drug/iiy_collect_del";

	/**
	 * 跳转登录后返回时是否重新从服务器拉取数据
	 */
	private boolean pendingRefresh;

	/**
	 * Only assigned in initData when drugId is non-empty.
	 */
	private ImageLoader imageLoader;

	/**
	 * contentLayout is hidden while loading and on parse failure, and shown after a successful
	 * fill. errorLayout is the view with id ll_titlebar_close; it is shown after a failed detail
	 * load, and clicking it retries loadDetail.
	 */
	private View contentLayout, errorLayout;
	private TextView tipText;

	private String drugId;
	private String drugName;

	/**
	 * Null until the first detail response parses.
	 */
	private MedicineDetail detail;

	/**
	 * A name from the intent wins; otherwise a fixed title shows until the response supplies the
	 * name. The right icon stays hidden until a detail response sets the tag that the collect
	 * branch casts to Integer.
	 */
	private void setupTitle() {
		if (!TextUtils.isEmpty(drugName)) {// 如果传入了药品名则直接显示
			titleText.setText(drugName);
		} else {
			titleText.setText("药品详情页");
		}
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void handleViewClick(final int viewId) {
		switch (viewId) {
		// Retry after a failed detail load.
		case R.id.ll_titlebar_close:
			loadDetail();
			break;

		case R.id.title_iv_left:
			closeActivity();
			break;

		case R.id.title_iv_right:
			// 判断用户是否已登录
			if (!((ZYSApplication) getApplication()).loggedIn) {
				// Makes onResume reload the detail after login, so the reload sends userid and the
				// collected flag is refreshed.
				pendingRefresh = true;
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
			} else {
				// Tag 0 posts an add and tag 1 posts a delete. userid is only sent when userInfo
				// is present.
				switch ((Integer) titleRightIcon.getTag()) {
				case 0:// 收藏
					HttpParams params = new HttpParams();
					params.put("drug_id", drugId);
					if (app.userInfo != null)
						params.put("userid", app.userInfo.uid);
					new LegacyHttpClient().post(COLLECTME_URL, params,
							this, COLLECTING_REQUEST);
					break;

				case 1:// 已经收藏,则取消收藏
					params = new HttpParams();
					params.put("drug_id", drugId);
					if (app.userInfo != null)
						params.put("userid", app.userInfo.uid);
					new LegacyHttpClient().post(UNCOLLECTME_URL, params,
							this, UNCOLLECTING_REQUEST);
					break;

				default:
					break;
				}

			}

			break;

		// 查看附近药店
		case R.id.tv_medicine_nearbystore:
			// Opens the nearby-store screen with defaultPage set to 1.
			Intent nearbyStoreIntent = new Intent(this, SearchNearActivity.class);
			nearbyStoreIntent.putExtra("defaultPage", 1);
			startActivity(nearbyStoreIntent);
			break;

		// 拨打电话
		case R.id.tv_medicine_call:
			// Nothing happens before the detail loads or when the phone is empty; otherwise the
			// dialer opens with the number prefilled.
			if (detail == null)
				break;
			String tel = detail.phone;
			if (!TextUtils.isEmpty(tel))
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ tel)));
			break;

		// 购买
		case R.id.ll_medicine_detail_buy:
			// The buy button only gets this listener in handleSuccessData, after detail is set and
			// only when buyStatus > 0 and buyUrl is non-empty.
			Intent buyIntent = new Intent(this, BuyMedicineActivity.class);
			buyIntent.putExtra("url", detail.buyUrl);
			buyIntent.putExtra("medicine_id", detail.id);
			buyIntent.putExtra("title", drugName);
			startActivity(buyIntent);
			break;

		case R.id.rb_medicine_detail_tab_01:
			onTabSelected(TAB_OVERVIEW);
			break;

		case R.id.rb_medicine_detail_tab_02:
			onTabSelected(TAB_REVIEW);
			break;

		case R.id.rb_medicine_detail_tab_03:
			onTabSelected(TAB_CONSULT);
			break;

		default:
			break;
		}
	}

	/**
	 * Indexes understood by onTabSelected.
	 */
	private static final int TAB_OVERVIEW = 0;
	private static final int TAB_REVIEW = 1;
	private static final int TAB_CONSULT = 2;

	/**
	 * Exactly one tab view is selected and one container visible after each case. Review and
	 * consult load their data the first time they are shown, guarded by their loaded flag.
	 * Overview needs no load because handleSuccessData pushes the detail into it.
	 */
	private void onTabSelected(int index) {
		switch (index) {
		case TAB_OVERVIEW:
			tabOverview.setSelected(true);
			tabReview.setSelected(false);
			tabConsult.setSelected(false);

			containerOverview.setVisibility(View.VISIBLE);
			containerReview.setVisibility(View.GONE);
			containerConsult.setVisibility(View.GONE);
			break;

		case TAB_REVIEW:
			if (!fragmentReview.loaded) {
				fragmentReview.loadData();
			}

			tabOverview.setSelected(false);
			tabReview.setSelected(true);
			tabConsult.setSelected(false);

			containerOverview.setVisibility(View.GONE);
			containerReview.setVisibility(View.VISIBLE);
			containerConsult.setVisibility(View.GONE);
			break;

		case TAB_CONSULT:
			if (!fragmentConsult.loaded) {
				fragmentConsult.loadData();
			}

			tabOverview.setSelected(false);
			tabReview.setSelected(false);
			tabConsult.setSelected(true);

			containerOverview.setVisibility(View.GONE);
			containerReview.setVisibility(View.GONE);
			containerConsult.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Forwards the raw response to onAfter, then to handleSuccessData, using the response code as
	 * the request tag.
	 */
	public final void handleResult(int responseCode, String response) {
		onAfter(response, null, responseCode);
		handleSuccessData(responseCode, response);
	}

	@Override
	protected final void closeActivity() {
		super.closeActivity();
		// RESULT_CANCELED is set only when the launching intent carried shouldFinish=true.
		if (getIntent().getBooleanExtra("shouldFinish", false))
			setResult(RESULT_CANCELED);
	}

	@Override
	protected final void showNetworkError(int requestTag) {
		// 服务器返回错误的情况
		switch (requestTag) {
		// 加载药品详情错误
		case COMMON_REQUEST:
			tipText.setVisibility(View.VISIBLE);
			tipText.setText("加载失败，请检查网络");
			errorLayout.setVisibility(View.VISIBLE);
			break;

		// 收藏错误
		case COLLECTING_REQUEST:
			ToastUtils2.showShort(getApplicationContext(), "网络异常，请检查网络后重试");
			break;

		// 取消收藏错误
		case UNCOLLECTING_REQUEST:
			ToastUtils2.showShort(getApplicationContext(), "网络异常，请检查网络后重试");
			break;

		default:
			break;
		}
	}

	@Override
	protected final void handleSuccessData(int requestTag, String result) {
		super.handleSuccessData(requestTag, result);
		switch (requestTag) {
		// 药品详情请求成功
		case COMMON_REQUEST:
			try {
				JsonParser2.getInstance();
				// A JSONException jumps to the catch, which hides the content and shows the "no
				// detail" tip.
				detail = JsonParser2.parseMedicineDetail(result);

				// Fills the title only when the intent gave no name.
				if (TextUtils.isEmpty(drugName)) {
					drugName = detail.name;
					titleText.setText(drugName);
				}

				ImageView img_medicine = (ImageView) findViewById(R.id.img_medicine_detail_pro);
				String icon = detail.imageUrl;
				if (icon != null && icon.startsWith("http://")) {
					imageLoader.displayImageWithDefault(img_medicine, icon,
							R.drawable.default_image_square);
				} else {
					img_medicine
							.setImageResource(R.drawable.default_image_square);
				}

				// 如果存在购买链接则显示购买按钮
				if (detail.buyStatus > 0 && !TextUtils.isEmpty(detail.buyUrl)) {
					View buyButton = findViewById(R.id.ll_medicine_detail_buy);
					buyButton.setVisibility(View.VISIBLE);
					buyButton.setOnClickListener(this);
				}

				((TextView) findViewById(R.id.tv_medicine_detail_tag))
						.setText(detail.name);

				// From here the icon is clickable and its tag holds 1 or 0 from detail.collected;
				// any value other than 1 counts as not collected.
				titleRightIcon.setVisibility(View.VISIBLE);
				if (detail.collected == 1) {
					titleRightIcon.setImageResource(R.drawable.btn_medicine_detail_collected_selector);
					titleRightIcon.setTag(1);
				} else {
					titleRightIcon.setImageResource(R.drawable.btn_medicine_detail_collect_selector);
					titleRightIcon.setTag(0);
				}
				TextView price = (TextView) findViewById(R.id.tv_medicine_detail_price);
				// Zero or negative shows "暂无"; 12.5 shows "￥12.5".
				if (detail.price <= 0.00) {
					price.setText("暂无");
				} else {
					price.setText("￥" + detail.price);
				}
				TextView insurance = (TextView) findViewById(R.id.tv_medicine_detail_insurance);
				// Only 1 gives the insured and prescription labels; every other value gives the
				// "非" label.
				if (detail.insurance == 1) {
					insurance.setText("医保");
				} else {
					insurance.setText("非医保");
				}
				TextView recipe = (TextView) findViewById(R.id.tv_medicine_detail_recipe);
				if (detail.prescription == 1) {
					recipe.setText("处方");
				} else {
					recipe.setText("非处方");
				}

				NumberUtils.showScore((RatingBar) findViewById(R.id.rb_medicine_detail_score),
						(TextView) findViewById(R.id.tv_medicine_detail_score), detail.score);
				// An empty hotTags clears the header text and hides the header bar instead of
				// showing an empty list.
				if (!TextUtils.isEmpty(detail.hotTags)) {
					((TextView) findViewById(R.id.tv_hot_tags)).setText(detail.hotTags);
				} else {
					((TextView) findViewById(R.id.hot_tags_header)).setText("");
					findViewById(R.id.bar_detail_hot_tags_header).setVisibility(View.INVISIBLE);
				}

				// The overview fragment gets the parsed detail before the content becomes visible.
				fragmentOverview.setDetail(detail);
				contentLayout.setVisibility(View.VISIBLE);

			} catch (JSONException e) {
				contentLayout.setVisibility(View.GONE);
				tipText.setVisibility(View.VISIBLE);
				tipText.setText("暂无此药品详细信息");
			}
			break;

		// 收藏成功
		case COLLECTING_REQUEST:
			ToastUtils2.showShort(getApplicationContext(), "收藏成功");
			titleRightIcon.setImageResource(R.drawable.btn_medicine_detail_collected_selector);
			// Tag 1 makes the next icon click post an uncollect.
			titleRightIcon.setTag(1);
			break;

		// 取消收藏成功
		case UNCOLLECTING_REQUEST:
			ToastUtils2.showShort(getApplicationContext(), "取消收藏成功");
			// 成功取消收藏
			AppState.collectChanged = true;
			titleRightIcon.setImageResource(R.drawable.btn_medicine_detail_collect_selector);
			titleRightIcon.setTag(0);
			break;

		default:
			break;
		}
	}

	@Override
	protected final void initData() {
		// Runs before the detail load needs drugId. An empty id only shows a toast, and
		// imageLoader stays unset.
		app = (ZYSApplication) getApplication();

		Intent intent = getIntent();
		drugId = intent.getStringExtra("id");
		drugName = intent.getStringExtra("name");
		if (TextUtils.isEmpty(drugId)) {
			ToastUtils2.show(getApplicationContext(), "暂无此药品详细信息");
		} else {
			imageLoader = ImageLoaderManager.getInstance(getApplicationContext())
					.getLoader("img_small");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up after the layout is set. loadDetail comes last because it uses
		// tipText, errorLayout and contentLayout, and the success path uses fragmentOverview.
		setContentLayout(R.layout.activity_medicine_detail);
		setupTitle();
		titleRightIcon.setOnClickListener(this);
		contentLayout = findViewById(R.id.medicine_detail_content);
		errorLayout = findViewById(R.id.ll_titlebar_close);
		errorLayout.setOnClickListener(this);
		tipText = (TextView) findViewById(R.id.medicine_detail_tip);

		// 附近药店
		findViewById(R.id.tv_medicine_nearbystore).setOnClickListener(this);

		// 打电话
		findViewById(R.id.tv_medicine_call).setOnClickListener(this);

		tabOverview = findViewById(R.id.rb_medicine_detail_tab_01);
		tabReview = findViewById(R.id.rb_medicine_detail_tab_02);
		tabConsult = findViewById(R.id.rb_medicine_detail_tab_03);
		// The overview tab starts selected.
		tabOverview.setSelected(true);

		tabOverview.setOnClickListener(this);
		tabReview.setOnClickListener(this);
		tabConsult.setOnClickListener(this);

		containerOverview = (ViewGroup) findViewById(R.id.fragment_overview_container);
		containerReview = (ViewGroup) findViewById(R.id.fragment_review_container);
		containerConsult = (ViewGroup) findViewById(R.id.fragment_consult_container);

		fragmentOverview = MedicineOverviewFragment.newInstance();
		fragmentReview = MedicineReviewFragment.newInstance();
		fragmentConsult = MedicineConsultFragment.newInstance();

		// All three fragments are added in one transaction, so the review and consult fragments
		// exist before any tab click calls loadData on them.
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment_overview_container,
				fragmentOverview);
		ft.add(R.id.fragment_review_container, fragmentReview);
		ft.add(R.id.fragment_consult_container, fragmentConsult);
		ft.commit();
		loadDetail();
	}

	/**
	 * Besides building the body (id always, userid only when logged in with userInfo), this shows
	 * the loading view and hides the content. Every caller therefore enters the loading state.
	 */
	public final HttpParams buildParams() {
		HttpParams params = new HttpParams();
		params.put("id", this.drugId);
		if (app.loggedIn && app.userInfo != null) {
			params.put("userid", app.userInfo.uid);
		}
		showLoading();
		this.contentLayout.setVisibility(View.GONE);
		return params;
	}

	/**
	 * 返回药品的标识
	 */
	public final String getDrugId() {
		return drugId;
	}

	public final String getDrugName() {
		return drugName;
	}

	/**
	 * Needs a loaded detail, because detail is null before the first successful response.
	 */
	public final List<String> getDrugTags() {
		return detail.tags;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and resumes the same shared "img_small" loader that initData obtains.
		ImageLoaderManager.getInstance(getApplicationContext())
				.getLoader("img_small").pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageLoaderManager.getInstance(getApplicationContext())
				.getLoader("img_small").resume();

		if (pendingRefresh) {
			// Reloads once after returning from login, then clears the flag.
			loadDetail();
			pendingRefresh = false;
		}
	}

	private void loadDetail() {
		// Clears any earlier error before buildParams shows the loading view.
		tipText.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		new LegacyHttpClient().post(
				"http://api.example/v4/drug/iiy_drug_detail",
				buildParams(), this, COMMON_REQUEST);
	}
}
