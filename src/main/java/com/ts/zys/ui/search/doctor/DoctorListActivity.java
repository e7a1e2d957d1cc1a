/*
 * Lists doctors page by page, filtered by area, hospital and office, with an office picker opened
 * from the title bar. loadDoctors moves pageIndex forward and posts one page request with code 0,
 * guarded by requestingFlags[0]. onRequestSuccess appends the parsed doctors to doctorItems, the
 * list the adapter shares, and then sets noMoreData and the footer state. When scrolling stops at
 * the bottom, the next page is requested; a failed request moves pageIndex back so the same page
 * is asked for again. Confirming the filter dialog empties the list and starts again from page 1.
 */
package com.ts.zys.ui.search.doctor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoaderManager;
import com.common.lib.image.ImageLoader;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.search.DoctorAdapter;
import com.ts.zys.adapter.search.DoctorFilterHelper;
import com.ts.zys.bean.search.DoctorItem;
import com.ts.zys.bean.search.DoctorListResult;
import com.ts.zys.bean.search.OfficeItem;
import com.ts.zys.bean.search.PagingConfig;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.utils.ItemClickListener;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.view.QQCollapsableListView;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import com.ts.zys.ui.search.DoctorIndexActivity;

@SuppressLint("HandlerLeak")
public class DoctorListActivity extends BaseActivity implements
		AbsListView.OnScrollListener, ItemClickListener {

	private String pageTitle;

	/**
	 * "-1" in the area, hospital and office ids means no filter, and loadDoctors leaves the
	 * matching parameter out. initData replaces areaId and hospitalId with the intent extras.
	 */
	private String areaId = "-1";

	private String hospitalId = "-1";

	String officeId = "-1";

	private String keyword = "";

	/**
	 * The number of loaded doctors, updated only by replies where the list is not empty.
	 * onItemClick uses it as its upper bound, and the scroll handler uses it to choose between the
	 * footer and the full loading view.
	 */
	private int itemCount;

	private int pageCount;
	/**
	 * The page of the last request, where 0 means none yet. loadDoctors adds 1 before sending, so
	 * the first request asks for page 1, and a failed request subtracts the 1 again.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	private PagingConfig pagingConfig = new PagingConfig();
	private DoctorAdapter doctorAdapter;
	private boolean atBottom;
	private boolean noMoreData = false;
	/**
	 * initData hands this same list object to the adapter, so it is cleared and appended in place
	 * and never replaced.
	 */
	private List<DoctorItem> doctorItems = null;
	WaderListView listView;
	ImageLoader imageLoader = null;
	private RelativeLayout deptHeaderLayout;

	private Button confirmButton;

	Dialog expandDialog;
	View expandView;
	RelativeLayout expandFloatLayout;
	QQCollapsableListView expandList;
	ImageView expandCloseButton;
	TextView expandFloatTitle;
	DoctorFilterHelper filterHelper;
	List<OfficeItem> officeItems = new ArrayList<OfficeItem>();
	Handler handler = new ListHandler(this);

	@Override
	protected final void initTitle() {
		titleRightText.setVisibility(View.VISIBLE);
		titleRightIcon.setVisibility(View.VISIBLE);
		titleRightIcon.setImageResource(R.drawable.ic_filter);
		titleText.setText(pageTitle);
	}

	@Override
	protected final void initData() {
		imageLoader = ImageLoaderManager.getInstance(
				this.getApplicationContext()).getLoader("img_small");
		this.pageTitle = getIntent().getStringExtra("title");
		this.hospitalId = getIntent().getStringExtra("hid");
		this.areaId = getIntent().getStringExtra("areaid");
		doctorItems = new ArrayList<DoctorItem>();
		doctorAdapter = new DoctorAdapter(DoctorListActivity.this,
				imageLoader, doctorItems);
		doctorAdapter.setOnItemClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_doctor_list);
		listView = (WaderListView) findViewById(R.id.list_doctor);
		listView.initLoadingViews(R.layout.listview_footer,
				R.id.loading_layout, R.id.retry_layout);
		listView.setAdapter(doctorAdapter);

		listView.setOnScrollListener(this);
		listView.setOnFooterClicklistener(new FooterClickListener2(this));

		NumberUtils.fixListView(listView);

		// The first page load shows the full loading view.
		loadDoctors(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		imageLoader.pause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		imageLoader.resume();
	}

	void loadDoctors(boolean refresh) {
		// While requestingFlags[0] is set, the call does nothing, so at most one list request is
		// started from here at a time.
		if (this.requestingFlags[0] == false) {
			this.requestingFlags[0] = true;

			// Only a refresh shows the full loading view; a next-page load shows the footer
			// instead.
			if (refresh == true) {
				this.showLoading();
			}
			netErrorLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
			listView.hideFooter();
			// Starting from 0, the first call sends page=1; after two pages have loaded, the next
			// call sends page=3.
			this.pageIndex++;
			HttpParams params = new HttpParams();

			if (!"-1".equals(areaId)) {
				params.put("area_id", areaId);
			}
			if (!"-1".equals(hospitalId)) {
				params.put("hospital_id", hospitalId);
			}
			if (!officeId.equals("-1")) {
				// The office filter is sent as conform_id.
				params.put("conform_id", officeId + "");
			}
			params.put("page", pageIndex + "");
			params.put("count", pageSize + "");
			String url = "--keywords-->" + keyword + "--areaid--->" + areaId
					+ "--hid--->" + hospitalId + "---officeid--->" + officeId;
			// Replies with code 0 reach onRequestSuccess and the case 0 branch of onRequestError.
			httpClient.post("http://api.example/v4/doctor/doctor_list",
					params, responseHandler, 0);
		}
	}

	// builds the office picker dialog on first use
	void initExpandDialog() {
		// The views and the dialog are built only once; later calls keep the first dialog and its
		// listeners.
		if (expandView == null) {
			expandView = getLayoutInflater().inflate(2130903203, null);
			expandCloseButton = (ImageView) expandView
					.findViewById(R.id.header2);
			expandList = (QQCollapsableListView) expandView
					.findViewById(2131362739);
			expandCloseButton.setOnClickListener(this);
			expandFloatLayout = (RelativeLayout) expandView
					.findViewById(2131362724);
			expandFloatTitle = (TextView) expandView.findViewById(2131362726);
			expandList.setFloat(
					(ViewGroup) expandView.findViewById(2131362724), 2131362726);
			expandList.setGroupIndicator(null);
			expandDialog = new Dialog(DoctorListActivity.this,
					R.style.DialogTheme);
			expandDialog.setCanceledOnTouchOutside(true);
			expandDialog.setContentView(expandView);
			Window dialogWindow = expandDialog.getWindow();

			dialogWindow.setWindowAnimations(2131296269);

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.TOP;
			// Each of the child, group and expand listeners is given this activity.
			expandList.setOnChildClickListener(new OfficeChildClickListener(this));
			expandList.setOnGroupClickListener(new OfficeGroupClickListener(this));
			expandList.setOnGroupExpandListener(new OfficeGroupExpandListener(this));
		}
	}

	// adds the "any office" entry to the office list
	void addUnlimitedOffice() {
		// Only a name is set on this entry; no id is given.
		OfficeItem allOffices = new OfficeItem();
		allOffices.setName("不限科室");
		officeItems.add(allOffices);
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {

		case R.id.view_neterror_tv_btn:
			this.loadDoctors(true);
			break;
		case R.id.title_iv_right:
			// The filter dialog is built on the first tap and reused afterwards.
			if (deptView == null) {
				deptView = getLayoutInflater().inflate(R.layout.layout_header,
						null);
				deptHeaderLayout = (RelativeLayout) deptView
						.findViewById(R.id.header);
				deptTitleView = (TextView) deptView
						.findViewById(R.id.title_text);
				deptTitleView.setText("选择科室");
				deptView.findViewById(R.id.arrow_icon)
						.setVisibility(View.GONE);
				confirmButton = (Button) deptView
						.findViewById(R.id.right_button);

				deptHeaderLayout.setOnClickListener(this);
				deptTitleView.setOnClickListener(this);
				confirmButton.setOnClickListener(this);
				deptDialog = new Dialog(DoctorListActivity.this,
						R.style.DialogTheme);
				deptDialog.setCanceledOnTouchOutside(true);
				deptDialog.setContentView(deptView);
				Window dialogWindow = deptDialog.getWindow();

				dialogWindow.setWindowAnimations(R.style.DialogTopAnim);

				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.gravity = Gravity.TOP;

			}
			deptDialog.show();
			break;
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.right_button:
			// Confirming restarts paging: with pageIndex at 0 and the list emptied, the next
			// loadDoctors asks for page 1. No break follows, so the header case also runs and
			// dismisses the dialog.
			pageIndex = 0;
			doctorItems.clear();
			doctorAdapter.notifyDataSetChanged();
			loadDoctors(true);

		case R.id.header:
			deptDialog.dismiss();
			break;
		case R.id.title_text:

			// With no offices loaded yet, OfficeListTask runs once, with no delay, on a new
			// Timer's thread while the loading view is shown. Otherwise the picker dialog opens at
			// once.
			if (officeItems.size() == 0) {
				this.showLoading();
				OfficeListTask officelistTask = new OfficeListTask(this);
				Timer time = new Timer();
				time.schedule(officelistTask, 0);

			} else {
				expandDialog.show();
			}
			break;

		case R.id.header2:
			expandDialog.dismiss();
		}

	}

	private Dialog deptDialog;
	private View deptView;
	TextView deptTitleView;

	@Override
	protected final void onRequestSuccess(int reqCode, String result) {
		super.onRequestSuccess(reqCode, result);
		dataLayout.setVisibility(View.VISIBLE);

		try {
			JsonParser.init();

			DoctorListResult doctorListResult = JsonParser
					.parseDoctorList(result);

			// The doctors from each reply are appended; only the confirm button empties the list.
			this.doctorItems.addAll(doctorListResult.doctors);

			// Nothing loaded on page 1 shows the no-doctors hint. Nothing loaded with pageIndex
			// above 1 sets noMoreData and shows footer state 3.
			if (doctorItems.size() == 0 && pageIndex == 1) {
				hintText.setText("暂无医生记录");
				hintText.setVisibility(View.VISIBLE);
				listView.hideFooter();
				dataLayout.setVisibility(View.GONE);
			} else {
				if (this.doctorItems.size() == 0) {
					noMoreData = true;
					listView.showFooterView(3);
					doctorAdapter.notifyDataSetChanged();
				} else {
					// For example, if getPageCount returns 25, then 20 loaded items keep
					// noMoreData false with footer 1, while 25 or more set it true with footer 3.
					this.pagingConfig.setPageCount(doctorListResult.total);
					pageCount = this.pagingConfig.getPageCount();
					itemCount = this.doctorItems.size();
					// No more data once the total loaded count reaches pagingConfig's page count.
					noMoreData = itemCount < pageCount ? false : true;
					if (itemCount <= 0) {
						hintText.setVisibility(View.VISIBLE);
						switch (reqCode) {
						case 1:

							hintText.setText(R.string.no_hos);
							break;
						case 2:

							hintText.setText(R.string.no_doctor);
							break;
						}
					} else {
						doctorAdapter.notifyDataSetChanged();
						if (noMoreData) {
							listView.showFooterView(3);
						} else {
							listView.showFooterView(1);
						}
					}

				}

			}

		} catch (Exception e) {
			// A parse failure or a null result ends here and replaces the list with the service
			// error text.
			e.printStackTrace();
			hintText.setText(R.string.service_error);
			hintText.setVisibility(View.VISIBLE);
			listView.hideFooter();
			dataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void onRequestError(int reqCode, int errorCode) {

		switch (reqCode) {
		case 0:

			// The page number is moved back so the next loadDoctors asks for the same page. If
			// items are already shown, the failure only switches the footer to state 2; if none
			// are, the base class handles the error.
			this.pageIndex--;
			if (doctorItems.size() > 0) {
				this.listView.showFooterView(2);
			} else {
				super.onRequestError(reqCode, errorCode);
			}
			break;

		}

	}

	@Override
	public final void onItemClick(Object item, int index, int position) {

		// index must be below the item count from the last reply that had items; the item is then
		// read from the adapter at that index.
		if (index >= 0 && index < itemCount) {
			DoctorItem doctor = (DoctorItem) doctorAdapter.getItem(index);
			// Items with hasIndex open DoctorIndexActivity with lv_id and docid; all others open
			// DoctorInfoTabActivity with from set to 1.
			if (doctor.hasIndex) {
				Intent intent = new Intent(this, DoctorIndexActivity.class);
				intent.putExtra("lv_id", doctor.doctorId);
				intent.putExtra("docid", doctor.docId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(DoctorListActivity.this, DoctorInfoTabActivity.class);
				intent.putExtra("doctorId", doctor.doctorId);
				intent.putExtra("doctorName", doctor.doctorName);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, a first visible item of 15 plus 6 visible items reaches a total of 21, so
		// atBottom becomes true.
		atBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when scrolling stops at the bottom, more data remains
		// and no list request is in flight. If no items have loaded yet, the full loading view is
		// used instead of the footer.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atBottom) {
			if (noMoreData == false) {
				if (this.requestingFlags[0] == false) {
					if (itemCount > 0) {
						listView.showFooterView(1);
						loadDoctors(false);
					} else {
						listView.hideFooter();
						loadDoctors(true);
					}
				}

			} else {
				// With no more data left, the end footer state is shown again.
				listView.showFooterView(3);

			}
		}
	}
}
