/*
 * Runs a doctor search screen made of a keyword bar (typed or spoken), a paged doctor list, and a
 * filter dialog that narrows results by region and hospital. Replies arrive in onRequestSuccess
 * and onRequestError, keyed by request code: 0 for hospital pages, 1 for region data, 2 for a
 * fresh doctor search and 3 for the next doctor page. The filters live in shared fields (areaId,
 * cityId, hospitalId, keyword). buildDoctorParams reads them at send time, so a changed filter
 * takes effect only on the next doctor load. The filter, region and hospital dialogs are inflated
 * on first use and then reused.
 */
package com.ts.zys.ui.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ixvivel.libs.tools.NetworkUtil;
import com.iflytek.speech.SpeechSynthesizer;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.search.AreaListAdapter;
import com.ts.zys.adapter.search.DoctorAdapter;
import com.ts.zys.adapter.search.HospitalAdapter;
import com.ts.zys.bean.CityBean;
import com.ts.zys.bean.ProvinceBean;
import com.ts.zys.bean.search.DoctorItem;
import com.ts.zys.bean.search.DoctorListResult;
import com.ts.zys.bean.search.Hospital;
import com.ts.zys.bean.search.HospitalItem;
import com.ts.zys.bean.search.HospitalListResult;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.config.AppState;
import com.ts.zys.db.dao.CityDao;
import com.ts.zys.db.dao.ProvinceDao;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.ui.ifly.SpeechDialog;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.DialogUtil;
import com.ts.zys.utils.ItemClickListener;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.SearchHistory;
import com.ts.zys.utils.speech.SpeechCallback;
import com.ts.zys.utils.speech.SpeechConstants;
import com.ts.zys.utils.speech.SpeechHelper;
import com.ts.zys.view.QQCollapsableListView;
import com.ts.zys.view.WaderListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import com.ts.zys.ui.search.doctor.DoctorInfoTabActivity;

/**
 * Serves as the scroll and item-click listener for both the doctor list and the hospital dialog
 * list, and compares the view or parent with hospitalList to tell them apart.
 */
public class SearchDoctorActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, ItemClickListener {

	protected SpeechSynthesizer synthesizer;
	protected SpeechHelper speechHelper;
	/**
	 * List sizes cached after each successful page; click handlers use them as the upper bound for
	 * a valid position.
	 */
	private int doctorCount, hospitalCount;
	private boolean autoLoaded = false, locationShown = false;
	/**
	 * doctorPage is 1 after a fresh search and grows by one for each further page; pageSize is
	 * sent as the count parameter.
	 */
	protected int doctorPage = 0, pageSize = 10;
	/**
	 * hospitalPage starts at 0 and is incremented before each hospital request, so the first
	 * request asks for page 1.
	 */
	private int doctorTotal, hospitalPage = 0, hospitalTotal;
	TextView searchButton, filterLabel = null;
	private Button regionButton, hospitalButton, confirmButton;
	Button clearButton, voiceButton;
	/**
	 * "-1" in areaId or hospitalId means no filter, and buildDoctorParams then leaves that
	 * parameter out. cityId and cityName hold the stored or located city until a region choice
	 * clears them.
	 */
	private String areaId = "-1", regionId, hospitalId = "-1", cityName = "", cityId = "";
	/**
	 * The term actually sent to the server; it is copied from defaultKeyword only when the search
	 * button is handled.
	 */
	String keyword = "";
	private TextView cityNameText;
	private LinearLayout cityContainer;
	private QQCollapsableListView regionList;
	EditText keywordEdit;
	private DoctorAdapter doctorAdapter;
	private HospitalAdapter hospitalAdapter;
	WaderListView doctorList;
	protected WaderListView hospitalList;
	private List<DoctorItem> doctors = null;
	private List<Hospital> hospitals = new ArrayList<Hospital>();
	private List<HospitalItem> hospitalItems;
	private Dialog regionDialog = null, hospitalDialog = null;
	/**
	 * The AtEnd flags are set in onScroll when the last row is visible. The Full flags are set
	 * when the loaded count reaches the server's total, and they stop further paging.
	 */
	private boolean hospitalAtEnd = false, doctorsFull = false,
			hospitalsFull = false;
	protected boolean doctorAtEnd = false;
	/**
	 * Mirrors the edit text on every change through the TextWatcher in initSearchBar.
	 */
	String defaultKeyword = "";
	protected View headerView = null;
	private View filterView = null, regionView = null, hospitalView = null;
	/**
	 * Time of the last accepted voice-button press, used to ignore presses that come within 300
	 * ms.
	 */
	private long lastSpeechTime;
	private RelativeLayout regionHeader;
	private Dialog filterDialog;
	private TextView regionTitle;
	private TextView cityText = null;
	protected ImageLoader imageLoader = null;

	/**
	 * 地区adapter
	 */
	private List<ProvinceBean> cachedRegions = new ArrayList<ProvinceBean>();
	/**
	 * Cities grouped per province, index-aligned with cachedRegions.
	 */
	private List<List<CityBean>> cachedCities = new ArrayList<List<CityBean>>();

	/**
	 * Parallel lists: cityChildren.get(i) holds the children of regionGroups.get(i). Entries 0 and
	 * 1 are the fixed no-city and hot-city groups added in buildRegionGroups.
	 */
	private List<ProvinceBean> regionGroups = new ArrayList<ProvinceBean>();
	private List<List<CityBean>> cityChildren = new ArrayList<List<CityBean>>();

	private ImageView regionCloseButton, hospitalCloseButton;

	/**
	 * onSuccess opens SpeechDialog with request code 200, whose reply is read in onActivityResult;
	 * onError does nothing.
	 */
	private SpeechCallback speechCallback = new SpeechCallback() {
		@Override
		public void onSuccess() {
			startActivityForResult(new Intent(SearchDoctorActivity.this,
					SpeechDialog.class), 200);
		}

		@Override
		public void onError() {
		}
	};

	/**
	 * 根据json数据生成region数据
	 * 
	 * @param jsonData
	 */
	private void buildRegionGroups(String jsonData) {
		// On a JSON failure the method returns before any group is added.
		try {
			JsonParser.getInstance();
			hospitalItems = JsonParser.parseHotCities(jsonData);
		} catch (JSONException e) {
			handleBaseJsonException();
			e.printStackTrace();
			return;
		}

		// Group 0 is the no-city entry, which onGroupClick treats as clearing the city filter. Its
		// empty child list keeps the two parallel lists aligned.
		ProvinceBean bean = new ProvinceBean();
		bean.setName("不限城市");
		bean.setId("0");
		this.regionGroups.add(bean);
		List<CityBean> children = new ArrayList<CityBean>();
		this.cityChildren.add(children);

		// Group 1 holds the hot cities; both loadRegionGroups and the disease_select handler
		// expand group 1.
		ProvinceBean hostCityBean = new ProvinceBean();
		hostCityBean.setId("0");
		hostCityBean.setName("热门城市");
		this.regionGroups.add(hostCityBean);

		List<CityBean> hotCityBeans = new ArrayList<CityBean>();
		// Copies only the id and name of each parsed item into a CityBean.
		for (int i = 0; i < hospitalItems.size(); i++) {
			CityBean cb = new CityBean();
			cb.setId(hospitalItems.get(i).getId());
			cb.setName(hospitalItems.get(i).getName());
			hotCityBeans.add(cb);
		}
		this.cityChildren.add(hotCityBeans);

		// Appends provinces from the local database after the two fixed groups.
		loadRegionGroups();

		// Request 1 is sent from inside the filter dialog, so the region dialog opens only if the
		// filter dialog is still on screen when the reply arrives.
		if (filterDialog.isShowing()) {
			regionDialog.show();
		}
	}

	/**
	 * Builds the hospital dialog only once. Because hospitalAdapter is bound here, later
	 * clear/addAll calls on hospitals followed by notifyDataSetChanged update this list.
	 */
	private void initHospitalDialog() {
		if (hospitalView == null) {

			hospitalView = getLayoutInflater().inflate(
					R.layout.activity_setting_city, null);
			hospitalCloseButton = (ImageView) hospitalView
					.findViewById(R.id.hospital_close_button);

			hospitalList = (WaderListView) hospitalView
					.findViewById(R.id.hospital_list);

			hospitalList.initLoadingViews(R.layout.list_wader_loading,
					R.id.wader_content, R.id.wader_prompt);

			hospitalList.setAdapter(hospitalAdapter);
			hospitalCloseButton.setOnClickListener(SearchDoctorActivity.this);
			hospitalDialog = new Dialog(SearchDoctorActivity.this,
					R.style.dialog_style);
			hospitalDialog.setCanceledOnTouchOutside(true);
			hospitalDialog.setContentView(hospitalView);
			Window window = hospitalDialog.getWindow();
			window.setWindowAnimations(R.style.anim_sliding);
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.gravity = Gravity.TOP;

			// Clicks and scrolls go to this activity's onItemClick and onScroll, which check
			// whether the view is hospitalList.
			hospitalList.setOnItemClickListener(SearchDoctorActivity.this);
			hospitalList.setOnScrollListener(SearchDoctorActivity.this);

			// Tapping the footer requests the next hospital page and shows the loading indicator.
			hospitalList.setOnFooterClicklistener(new WaderListView.OnFooterClickListener() {

				@Override
				public void loadMore(WaderListView list, int status) {
					loadHospitals(true);
				}
			});
		}
	}

	/**
	 * Used by onScroll to hide the city bar when the doctor list scrolls down and show it again
	 * when it scrolls up.
	 */
	private int lastScrollTop = 0;
	private boolean headerVisible = true;

	/**
	 * Reads every province and city from the database and groups the cities by provinceId. Nothing
	 * is appended when either table is empty.
	 */
	private void loadRegionGroups() {
		ProvinceDao provinceDao = new ProvinceDao(this.getApplicationContext());
		CityDao cityDao = new CityDao(this.getApplicationContext());
		this.cachedRegions = provinceDao.queryAll();
		if (this.cachedRegions != null && this.cachedRegions.size() > 0) {
			List<CityBean> cities = cityDao.queryAll();
			if (cities != null && cities.size() > 0) {
				int regionCount = this.cachedRegions.size();
				this.cachedCities = new ArrayList<List<CityBean>>();
				for (int i = 0; i < regionCount; ++i) {
					ProvinceBean region = this.cachedRegions.get(i);
					if (this.regionId != null) {
						this.regionId.equals(region.getId());
					}
					if (region == null || TextUtils.isEmpty(region.getName())
							|| TextUtils.isEmpty(region.getId())) {
						return;
					}
					// 收集属于该地区的城市
					List<CityBean> rcities = new ArrayList<CityBean>();
					// Walks the cities from last to first, so each province's list comes out in
					// reverse of the DAO order; for example, cities a, b, c of one province give
					// c, b, a.
					for (int j = cities.size() - 1; j >= 0; j--) {
						if (region.getId().equals(cities.get(j).getProvinceId()))
							rcities.add(cities.get(j));
					}
					this.cachedCities.add(rcities);
				}
				// Appended after groups 0 and 1, so province i ends up at group position i + 2.
				this.regionGroups.addAll(this.cachedRegions);
				this.cityChildren.addAll(this.cachedCities);
				regionList.setAdapter(new AreaListAdapter(getApplicationContext(),
						this.regionGroups, this.cityChildren));
				regionList.expandGroup(1);
			}
		}
	}

	/**
	 * Each failure that rolls back a page counter undoes the increment made before the request, so
	 * the next attempt asks for the same page again.
	 */
	@Override
	protected final void onRequestError(int requestCode, int errorCode) {
		if (requestCode == 0) {
			--this.hospitalPage;
			// When some hospitals are already shown, the footer is set to status 2; otherwise the
			// user gets a toast.
			if (this.hospitals.size() > 0) {
				hospitalList.showFooterView(2);
			} else {
				showToast("医院信息加载，请设置网络");
			}
			return;
		} else if (requestCode == 1) {
			showToast("请设置网络");
		} else if (requestCode == 2 || requestCode == 3) {
			--this.doctorPage;
			if (requestCode == 3) {
				doctorList.showFooterView(2);
			} else {
				super.onRequestError(requestCode, errorCode);
			}
		}
	}

	@Override
	protected final void onRequestSuccess(int requestCode, String result) {
		super.onRequestSuccess(requestCode, result);
		netErrorLayout.setVisibility(8);
		hintText.setVisibility(8);
		switch (requestCode) {
		case 0:
			try {
				// Re-enables the hospital button, which the hospital_select handler disables when
				// no hospitals are loaded.
				hospitalButton.setEnabled(true);
				hospitalButton.setPressed(false);
				JsonParser.getInstance();
				HospitalListResult hospitalResult = JsonParser.parseHospitalList(result);
				// Appends to the list, so callers that start a new area clear hospitals and reset
				// hospitalPage to 0 first.
				this.hospitals.addAll(hospitalResult.getHospitals());
				// A total that is not numeric throws here and is handled by the catch below.
				this.hospitalTotal = Integer.parseInt(hospitalResult.getTotal());
				this.hospitalCount = this.hospitals.size();
				// For example, with a total of 45 the list is not full after page 1 (20 items), so
				// the footer gets status 1; after page 3 (45 items) it is full and gets status 3.
				this.hospitalsFull = this.hospitalCount >= this.hospitalTotal;

				// An empty result shows a hint and leaves the footer as it was.
				if (this.hospitalCount <= 0) {
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(R.string.error_no_hospital);
					break;
				}

				// 更新UI
				hospitalAdapter.notifyDataSetChanged();

				if (this.hospitalsFull) {
					hospitalList.showFooterView(3);
				} else {
					hospitalList.showFooterView(1);
				}
				break;

			} catch (Exception e) {
				e.printStackTrace();
				handleBaseJsonException();
				break;
			}
		case 1:
			buildRegionGroups(result);
			initHospitalDialog();
			break;
		// Case 2 has no break. After clearing the doctor list it falls through to case 3, which
		// parses the reply into the emptied list, so a fresh search replaces the results instead
		// of adding to them.
		case 2:
			// 首次搜索时显示筛选引导提示
			PreferenceHelper pref = PreferenceHelper
					.getInstance(getApplicationContext());
			// The guide bubble over the city bar appears until the user first touches it, which
			// stores false under searchdoctor_prompt.
			if (pref.getBoolean("searchdoctor_prompt",
					true) && headerView != null) {
				// Moves the bubble a third of the screen width to the right.
				int[] offset = { getWindowManager().getDefaultDisplay()
						.getWidth() / 3, 0 };
				final Dialog tipDialog = DialogUtil.createGuideDialog(SearchDoctorActivity.this,
						new View[] { headerView },
						new int[] { R.drawable.bubble_right_arrow },
						new boolean[] { false }, new int[][] { offset },
						new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									PreferenceHelper pref = PreferenceHelper
											.getInstance(SearchDoctorActivity.this
													.getApplicationContext());
									Editor editor = pref.getEditor();
									editor.putBoolean(
											"searchdoctor_prompt",
											false);
									editor.commit();
									return true;
								} else {
									return false;
								}
							}
						});
				// Shown after a 200 ms delay, and not at all if the activity is finishing.
				if (!isFinishing()) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							tipDialog.show();
						}
					}, 200);
				}
			}
			doctors.clear();
			doctorList.hideFooter();
			doctorAdapter.notifyDataSetChanged();
		case 3:
			try {
				JsonParser.getInstance();
				DoctorListResult doctorResult = JsonParser.parseDoctorList(result);
				doctors.addAll(doctorResult.doctors);
				// An empty first page hides the list and shows the empty message before any totals
				// are stored.
				if (doctors.size() == 0 && doctorPage == 1) {
					doctorList.hideFooter();
					hintText.setText(getEmptyMessage());
					hintText.setVisibility(View.VISIBLE);
					doctorList.setVisibility(8);
					break;
				}
				this.doctorTotal = doctorResult.total;
				this.doctorCount = this.doctors.size();
				// The list counts as full when the loaded count reaches the total or when a page
				// brings no rows. For example, with a total of 25 and pageSize 10: after page 2
				// the count is 20, so the list is not full and the footer gets status 1; after
				// page 3 the count is 25, so it is full and the footer gets status 3.
				this.doctorsFull = this.doctorCount < this.doctorTotal
						&& doctorResult.doctors.size() != 0 ? false : true;

				if (this.doctorCount <= 0) {
					hintText.setText(getEmptyMessage());
					hintText.setVisibility(View.VISIBLE);
					doctorList.setVisibility(8);
					break;
				}

				hintText.setVisibility(View.GONE);
				doctorList.setVisibility(View.VISIBLE);
				doctorAdapter.notifyDataSetChanged();
				if (this.doctorsFull) {
					doctorList.showFooterView(3);
				} else {
					doctorList.showFooterView(1);
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
				--this.doctorPage;
				doctorList.hideFooter();
				doctorList.setVisibility(8);
				hintText.setVisibility(View.VISIBLE);
				hintText.setText(R.string.error_get_res_fail);
				break;
			}
		}
	}

	/**
	 * Code 2 resets to page 1 and code 3 moves to the next page. A call is dropped while
	 * requestingFlags[requestCode] is set, and that flag is set before posting. The flags are kept
	 * per code, so codes 2 and 3 do not block each other.
	 */
	protected final void loadDoctorPage(int requestCode, boolean showLoading) {
		if (!this.requestingFlags[requestCode]) {
			if (showLoading) {
				showLoading();
			}
			this.requestingFlags[requestCode] = true;
			if (requestCode == 2) {
				doctorPage = 1;
			} else {
				doctorPage++;
			}
			// The parameters are built after doctorPage has been updated, so they carry the page
			// being requested.
			httpClient.post("http://api.clinic.example/v4/doctor/doctor_list",
					this.buildDoctorParams(), responseHandler, requestCode);
			return;
		}
	}

	/**
	 * Position checks use doctorCount from the last successful load. Doctors with hasIndex open
	 * DoctorIndexActivity and forward this screen's buy_path extra; all others open
	 * DoctorInfoTabActivity with from set to 1.
	 */
	@Override
	public final void onItemClick(Object caller, int position, int what) {
		if (position < 0 || position >= doctorCount) {
			return;
		}
		DoctorItem doctor = doctors.get(position);
		if (doctor.hasIndex) {
			MobclickAgent.onEvent(this, "fdpath_search_doctor");
			Intent intent = new Intent(this, DoctorIndexActivity.class);
			intent.putExtra("lv_id", doctor.doctorId);
			intent.putExtra("docid", doctor.docId);
			intent.putExtra("buy_path", getIntent().getStringExtra("buy_path"));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, DoctorInfoTabActivity.class);
			intent.putExtra("doctorId", doctor.doctorId);
			intent.putExtra("doctorName", doctor.doctorName);
			intent.putExtra("docid", doctor.docId);
			intent.putExtra("from", 1);
			startActivity(intent);
		}

	}

	/**
	 * 分页加载医院列表
	 */
	public final void loadHospitals(boolean showLoading) {
		// Dropped while requestingFlags[0] is set. The page is incremented before sending, each
		// page asks for 20 rows, and area_id is sent as-is, including "-1".
		if (!this.requestingFlags[0]) {
			if (showLoading) {
				this.showLoading();
			}
			this.requestingFlags[0] = true;
			++this.hospitalPage;
			HttpParams params = new HttpParams();
			params.put("area_id", this.areaId + "");
			params.put("count", "20");
			params.put("page", this.hospitalPage + "");
			httpClient.post("http://api.clinic.example/v3/hospital/hospital_list", params, responseHandler,
					0);
		}
	}

	/**
	 * The doctors list created here is handed to DoctorAdapter, and later clear/addAll calls on
	 * doctors are what the adapter shows. The city comes from preferences, with AppState's located
	 * city as the fallback.
	 */
	@Override
	protected final void initData() {
		this.initImageLoader();
		doctors = new ArrayList<DoctorItem>();
		doctorAdapter = new DoctorAdapter(this, this.imageLoader, doctors);
		doctorAdapter.setOnItemClickListener(this);
		hospitalAdapter = new HospitalAdapter(this, hospitals);
		cityName = PreferenceHelper.getInstance(this).getString("CityName",
				AppState.locatedCityName);
		cityId = PreferenceHelper.getInstance(this).getString("CityID",
				AppState.locatedCityId);

	}

	@Override
	protected void initTitle() {
		titleLeftIcon.setVisibility(View.INVISIBLE);
		titleText.setText("权威专家");
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		// Starts a fresh search even if the keyword has not changed, but only with a network
		// connection.
		case R.id.search_execute:
			if (!NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
				showToast("请检查网络！");
				return;
			}
			netErrorLayout.setVisibility(8);
			this.loadDoctorPage(2, true);
			break;
		case R.id.clear:
			keywordEdit.setText("");
			break;
		case R.id.voice_input:
			startVoiceInput();
			break;
		// Searches only when the edit text differs from the last sent keyword; if both are "a",
		// the click does nothing.
		case R.id.up_and_down_page:
			if (!keyword.equals(defaultKeyword)) {
				// 自动隐藏键盘
				NumberUtils.hideKeyboard(this, keywordEdit);
				keyword = defaultKeyword;
				loadDoctorPage(2, true);

			}
			break;
		default:
			break;
		}

	}

	public String getEmptyMessage() {
		return "暂无符合条件的医生信息\n" + "您可以点击底部筛选功能\n" + "增减筛选条件";
	}

	protected void initImageLoader() {
		this.imageLoader = ImageLoaderManager.getInstance(this.getApplicationContext())
				.getLoader("img_small");
	}

	/**
	 * Replaces the title bar contents with the search bar. The view with id up_and_down_page
	 * serves as the search button, so clicks on it reach onViewClick under that id.
	 */
	protected void initSearchBar() {
		titleLayout.removeAllViews();
		layoutInflater.inflate(R.layout.search_doctor_bar, titleLayout, true);
		searchButton = (TextView) findViewById(R.id.up_and_down_page);
		keywordEdit = (EditText) findViewById(R.id.search_query);
		voiceButton = (Button) findViewById(R.id.voice_input);
		clearButton = (Button) findViewById(R.id.clear);
		voiceButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		keywordEdit.setHint(R.string.hint_doctor_search);
		// Any editor action is turned into a search-button click. Returning false leaves the
		// default keyboard handling in place.
		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (!NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
					showToast("请检查网络！");
					return false;
				}
				netErrorLayout.setVisibility(8);
				searchButton.performClick();
				return false;
			}
		});
		// Keeps defaultKeyword in step with the text and shows the clear button only while the
		// field has text.
		keywordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				defaultKeyword = s.toString();
				if (TextUtils.isEmpty(s))
					clearButton.setVisibility(View.GONE);
				else
					clearButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Appends the city name to whatever text the city bar already has.
	 */
	protected void initCityBar() {
		headerView = findViewById(R.id.city_bar);
		headerView.setOnClickListener(this);
		cityText = (TextView) findViewById(R.id.current_search_range);
		cityText.append(this.cityName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_search_doctor_list);
		initSearchBar();
		initCityBar();
		doctorList = (WaderListView) findViewById(R.id.search_result_list);
		doctorList.initLoadingViews(R.layout.list_wader_loading,
				R.id.wader_content, R.id.wader_prompt);
		doctorList.setAdapter(doctorAdapter);
		doctorList.setOnScrollListener(this);
		NumberUtils.initListView(doctorList);
		// Tapping the doctor list footer asks for the next page (code 3) without the loading
		// indicator.
		doctorList.setOnFooterClicklistener(new WaderListView.OnFooterClickListener() {
			@Override
			public void loadMore(WaderListView list, int status) {
				loadDoctorPage(3, false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.imageLoader.resume();
		checkLocation();
	}

	/**
	 * The location toast appears at most once per activity instance. A fresh search runs on every
	 * resume that finds the doctor list empty.
	 */
	protected void checkLocation() {
		if (!locationShown && !TextUtils.isEmpty(cityName)) {
			if (NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
				showToast("已定位到" + AppState.locatedCityName + ",点击底部功能增减筛选条件");
			}
			locationShown = true;
		}
		if (doctors.size() <= 0) {
			this.loadDoctorPage(2, true);
		}
	}

	/**
	 * Stops and frees the speech synthesizer, but only if voice input was ever started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.synthesizer != null) {
			synthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
			synthesizer.destory();
		}
	}

	/**
	 * Adds the keyword to the search history on every build, including paging requests and an
	 * empty keyword.
	 */
	protected HttpParams buildDoctorParams() {
		SearchHistory.getInstance(getApplicationContext())
				.add(keyword);
		HttpParams params = new HttpParams();
		// A non-empty cityId overwrites areaId each time. Region choices clear cityId so the
		// chosen areaId survives; for example, cityId "" with areaId "x" sends area_id "x".
		if (!TextUtils.isEmpty(this.cityId)) {
			areaId = cityId;
		}
		if(!"-1".equals(areaId)){
			params.put("area_id", areaId);
		}
		if (!"-1".equals(hospitalId)) {
			params.put("hospital_id", hospitalId);
		}
		if (!"".equals(keyword)) {
			params.put("keywords", keyword);
		}

		params.put("page", doctorPage + "");
		params.put("count", pageSize + "");
		return params;
	}

	/**
	 * Ignores a press within 300 ms of the last one. The first press only creates the speech
	 * helper and synthesizer, whose callback then opens the dialog. Later presses open the dialog
	 * directly once the helper reports it is initialized.
	 */
	protected final void startVoiceInput() {
		long cur = System.currentTimeMillis();
		if (cur - lastSpeechTime < 300) {
			return;
		}
		lastSpeechTime = cur;
		if (synthesizer != null && speechHelper != null && speechHelper.isInitialized()) {
			synthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
			SearchDoctorActivity.this.startActivityForResult(new Intent(SearchDoctorActivity.this,
					SpeechDialog.class), 200);
			return;
		}
		speechHelper = new SpeechHelper(this, this.speechCallback);
		synthesizer = new SpeechSynthesizer(this, speechHelper);
	}

	/**
	 * Appends the recognized text from the "result" extra and moves the cursor to the end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && Activity.RESULT_OK == resultCode) {
			keywordEdit.append(data.getStringExtra("result"));
			keywordEdit.setSelection(keywordEdit.length());
		}
	}

	/**
	 * The label is the group name, or "group_child" when the two names differ; group "P" with
	 * child "C" gives "P_C". The choice clears cityId and cityName so buildDoctorParams keeps this
	 * areaId. It also resets the hospital filter and loads page 1 of that area's hospitals.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		String groupTitle = regionGroups.get(groupPosition).getName();
		String childTitle = cityChildren.get(groupPosition).get(childPosition).getName();
		String titleText = groupTitle;
		if (!groupTitle.equals(childTitle)) {
			titleText = groupTitle + "_" + childTitle;
		}
		filterLabel.setText(titleText);

		regionDialog.dismiss();
		if (this.hospitals != null) {
			this.hospitals.clear();
			if (hospitalAdapter != null) {
				hospitalAdapter.notifyDataSetChanged();
			}
		}
		this.areaId = this.cityChildren.get(groupPosition).get(childPosition)
				.getId();
		cityId = "";
		cityName = "";
		// 设置选择医院为全部
		hospitalId = "-1";
		hospitalPage = 0;
		loadHospitals(true);
		hospitalButton.setPressed(true);
		return false;
	}

	/**
	 * Only group 0 does anything here. It clears the city, area and hospital filters and disables
	 * the hospital button. Returning false keeps the list's default expand and collapse for every
	 * group.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (groupPosition == 0) {
			regionDialog.dismiss();
			filterLabel.setText("不限城市");
			cityId = "";
			cityName = "";
			areaId = "-1";
			// 设置选择医院为全部
			hospitalId = "-1";
			hospitalButton.setEnabled(false);
			if (this.hospitals != null) {
				this.hospitals.clear();
				if (hospitalAdapter != null) {
					hospitalAdapter.notifyDataSetChanged();
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Hides the city bar while the filter dialog is open and builds that dialog on first use.
		// Its dismiss listener shows the bar again.
		case R.id.city_bar: {
			Animation animation = ActivityTransition.createHideAnimation(
					headerView.getHeight(), headerView);
			headerView.startAnimation(animation);
			if (filterView == null) {
				filterView = getLayoutInflater().inflate(
						R.layout.activity_search_filter, null);

				regionButton = (Button) filterView
						.findViewById(R.id.disease_select);
				hospitalButton = (Button) filterView
						.findViewById(R.id.hospital_select);
				confirmButton = (Button) filterView
						.findViewById(R.id.filter_ok);

				RelativeLayout labelLayout = (RelativeLayout) filterView
						.findViewById(R.id.filter_range_layout);
				filterLabel = (TextView) filterView
						.findViewById(R.id.filter_label);
				labelLayout.setOnClickListener(this);
				filterLabel.setText(cityName);

				regionButton.setOnClickListener(this);
				hospitalButton.setOnClickListener(this);
				confirmButton.setOnClickListener(this);

				filterDialog = new Dialog(SearchDoctorActivity.this,
						R.style.dialog_style);
				filterDialog.setCanceledOnTouchOutside(true);
				filterDialog.setContentView(filterView);
				Window window = filterDialog.getWindow();
				window.setWindowAnimations(R.style.anim_down_to_top);
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				hospitalButton.setPressed(true);
			}
			// 第一次加载才去读取数据
			if (!autoLoaded && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
				initHospitalDialog();
				hospitalPage = 0;
				hospitalId = "-1";
				hospitals.clear();
				if (hospitalAdapter != null) {
					hospitalAdapter.notifyDataSetChanged();
				}
				loadHospitals(true);
				autoLoaded = true;
			}
			filterDialog.show();
			filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					Animation animation = ActivityTransition.createShowAnimation(headerView.getHeight(), headerView);
					headerView.startAnimation(animation);
				}
			});
			break;
		}
		case R.id.region_close_button:
			regionDialog.dismiss();
			break;
		// Switches the area filter back to the stored or located city and reloads its hospitals
		// from page 1.
		case R.id.current_city_name:
			regionDialog.dismiss();
			if (this.hospitals != null) {
				this.hospitals.clear();
				if (hospitalAdapter != null) {
					hospitalAdapter.notifyDataSetChanged();
				}
			}
			cityName = PreferenceHelper.getInstance(getApplicationContext())
					.getString("CityName", AppState.locatedCityName);
			cityId = PreferenceHelper.getInstance(getApplicationContext())
					.getString("CityID", AppState.locatedCityId);
			areaId = cityId;
			filterLabel.setText(cityName);

			hospitalId = "-1";
			hospitalPage = 0;
			loadHospitals(true);
			hospitalButton.setPressed(true);
			this.hospitalButton.setText("选择医院");
			break;
		case R.id.hospital_close_button:
			hospitalDialog.dismiss();
			break;
		case R.id.filter_range_layout:
			filterDialog.dismiss();
			break;
		// Builds the region dialog on first use. The current-city row appears only while cityName
		// is set. If the region groups already exist, the dialog opens right away; otherwise
		// request 1 is sent and its reply builds the groups and opens the dialog.
		case R.id.disease_select: {
			if (regionView == null) {
				regionView = getLayoutInflater().inflate(
						R.layout.activity_setting_area, null);
				regionCloseButton = (ImageView) regionView
						.findViewById(R.id.region_close_button);

				regionList = (QQCollapsableListView) regionView
						.findViewById(R.id.region_list);

				regionCloseButton
						.setOnClickListener(SearchDoctorActivity.this);
				regionHeader = (RelativeLayout) regionView
						.findViewById(R.id.region_header);

				regionTitle = (TextView) regionView.findViewById(R.id.header_title);

				regionList.setFloat((ViewGroup) regionView.findViewById(R.id.region_header), R.id.header_title);
				cityContainer = (LinearLayout) regionView.findViewById(R.id.city_container);

				cityNameText = (TextView) regionView
						.findViewById(R.id.current_city_name);
				cityNameText.setOnClickListener(this);
				regionList.setGroupIndicator(null);
				regionList.setOnChildClickListener(this);
				regionList.setOnGroupClickListener(this);

				regionDialog = new Dialog(SearchDoctorActivity.this,
						R.style.dialog_style);
				regionDialog.setCanceledOnTouchOutside(true);
				regionDialog.setContentView(regionView);
				Window window = regionDialog.getWindow();
				window.setWindowAnimations(R.style.anim_sliding);
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.gravity = Gravity.TOP;
			}
			if (!TextUtils.isEmpty(cityName)) {
				cityContainer.setVisibility(View.VISIBLE);
				cityNameText.setText(cityName);
			} else {
				cityContainer.setVisibility(View.GONE);
			}
			if (this.regionGroups.size() != 0) {
				regionDialog.show();
				regionList.setAdapter(new AreaListAdapter(SearchDoctorActivity.this,
						this.regionGroups, this.cityChildren));
				regionList.expandGroup(1);
				break;
			}
			showLoading();
			HttpParams params = new HttpParams();
			httpClient.post(ApiConstants.hospital_region, params, responseHandler, 1);
			break;
		}
		// Opens the hospital list only when hospitals are loaded; otherwise it prompts for a
		// region first and disables the button.
		case R.id.hospital_select:
			if (this.hospitals.size() != 0) {
				hospitalDialog.show();
				break;
			}
			this.showToast("请先选择地区");
			hospitalButton.setEnabled(false);
			break;
		// Reloads doctors only when the filter label differs from the city bar text. If both read
		// "P_C", the dialog just closes.
		case R.id.filter_ok:
			if (filterLabel.getText().toString()
					.equals(cityText.getText().toString())) {
				filterDialog.dismiss();
				break;
			}
			cityText.setText(filterLabel.getText());
			this.loadDoctorPage(2, true);
			filterDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Position 0 is skipped and position n maps to hospitals.get(n - 1), with hospitalCount as the
	 * upper bound.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		if (parent == this.hospitalList) {
			if (location <= 0 || location > hospitalCount) {
				return;
			}
			hospitalDialog.dismiss();
			String labelStr = filterLabel.getText().toString();
			// The hospital name follows a colon. "P_C" becomes "P_C:H1", and picking H2 afterwards
			// turns "P_C:H1" into "P_C:H2".
			if (labelStr.contains(":")) {
				String replace = labelStr.substring(labelStr.indexOf(":") + 1);
				filterLabel.setText(labelStr.replace(replace, hospitals.get(
						location - 1).getName()));
			} else {
				filterLabel.append(":" + hospitals.get(location - 1).getName());
			}
			hospitalId = hospitals.get(location - 1).getId();
		}
	}

	/**
	 * 滚动
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A list is at its end once the first visible index plus the visible count reaches the
		// total row count.
		if (view == this.hospitalList) {
			this.hospitalAtEnd = firstVisibleItem + visibleItemCount < totalItemCount ? false : true;
		} else {
			this.doctorAtEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
			// The city bar is hidden when firstVisibleItem grows and shown when it shrinks.
			// headerVisible prevents the same animation from starting twice.
			if (this.lastScrollTop > firstVisibleItem) {
				if (this.headerVisible) {
				} else {
					this.headerVisible = true;
					Animation animation = ActivityTransition.createShowAnimation(headerView.getHeight(), headerView);
					headerView.startAnimation(animation);
				}
			} else if (this.lastScrollTop < firstVisibleItem) {
				if (this.headerVisible) {
					this.headerVisible = false;
					Animation animation = ActivityTransition.createHideAnimation(headerView.getHeight(), headerView);
					headerView.startAnimation(animation);
				}
			}
			this.lastScrollTop = firstVisibleItem;
		}
	}

	/**
	 * A scroll state of 0 is AbsListView's idle state, so paging starts only after scrolling stops
	 * at the end of a list.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时加载下一页，正在请求时不重复请求
		if (view == this.hospitalList) {
			// With some hospitals loaded, the next page loads quietly behind footer status 1. With
			// none loaded, the footer is hidden and the loading indicator is shown instead.
			if (scrollState == 0 && this.hospitalAtEnd) {
				if (!this.hospitalsFull) {
					if (this.requestingFlags[0]) {
						return;
					}
					if (this.hospitalCount > 0) {
						this.hospitalList.showFooterView(1);
						this.loadHospitals(false);
					} else {
						this.hospitalList.hideFooter();
						this.loadHospitals(true);
					}
				} else {
					this.hospitalList.showFooterView(3);
				}
			}
		} else {
			// The next doctor page loads only when the list has rows, is not full, and no code-3
			// request is in flight.
			if (scrollState == 0 && this.doctorAtEnd) {
				if (this.doctors.size() > 0) {
					if (!this.doctorsFull) {
						if (!this.requestingFlags[3] && this.doctorCount > 0) {
							doctorList.showFooterView(1);
							loadDoctorPage(3, false);
						}
					} else {
						doctorList.showFooterView(3);
					}
				}
			}
		}
	}

}
