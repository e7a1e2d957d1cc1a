/*
 * Shows the logged-in user's family doctors in a pull-to-refresh list that pages 20 rows at a
 * time, and lets the user select and delete doctors in an edit mode. fetchDoctors posts a request
 * tagged with a type code: 0 reloads and 1 loads the next page. That code comes back as stype in
 * onRequestSuccess and onRequestError, which rebuild or extend the doctors list that the adapter
 * reads. A delete is posted with type 3, and when it succeeds the list reloads from page 1. The
 * adapter and the select-all and delete buttons call back through messageHandler, whose
 * handleMessage switches on msg.what and reads the row index from msg.arg1.
 */
package com.ts.zys.ui.person;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.person.FamilyDoctorAdapter;
import com.ts.zys.bean.family.DoctorInfo;
import com.ts.zys.bean.family.DoctorListResult;
import com.ts.zys.config.AppState;
import com.ts.zys.parser.family.DoctorListParser;
import com.ts.zys.ui.ask.CommentOnTheDoctorActivity;
import com.ts.zys.ui.ask.CommonAskDoctorActivity;
import com.ts.zys.ui.gift.ThankDoctorActivity;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.view.WaderRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import com.ts.zys.ui.search.DoctorIndexActivity;

public class MyFamilyDoctorActivity extends BaseActivity implements
		Handler.Callback, AbsListView.OnScrollListener {

	private Handler messageHandler;
	private ImageLoader imageLoader;
	private View listLayout;
	private View editBar;

	private WaderRefreshListView listView;
	/**
	 * True while the edit bar is shown; it turns an item tap from opening the doctor page into
	 * toggling that row's selection.
	 */
	boolean isEdit = false;
	private TextView selectAllButton;
	private TextView deleteButton;

	FamilyDoctorAdapter adapter;
	
	private DoctorListResult familyData = null;
	
	/**
	 * This same list instance is handed to the adapter, so it is changed in place with clear and
	 * addAll and then notifyDataSetChanged, never replaced.
	 */
	ArrayList<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
	/**
	 * 1-based page number; fetchDoctors raises it before a next-page request and onRequestError
	 * lowers it again if that request fails.
	 */
	int page = 1;
	
	/**
	 * Set when a response reaches the total or returns fewer than 20 rows; it stops
	 * scroll-triggered paging until a pull refresh clears it.
	 */
	private boolean allLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_family_doctor);
		listLayout = findViewById(R.id.list_layout);
		editBar = findViewById(R.id.edit_bar);

		// Without a login, the method returns before the handler, adapter, image loader and
		// listeners are created, so those fields stay null for this screen.
		if (application.loggedIn == false) {
			listLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.VISIBLE);
			hintText.setText("登录可同步\n您未登录状态下的问题");
			return;
		}

		// 初始化imageLoader
		imageLoader = ImageLoaderManager.getInstance(getApplicationContext()).getLoader("img_small");

		messageHandler = new Handler(this);
		editBar.setVisibility(View.GONE);
		listView = (WaderRefreshListView) findViewById(R.id.listview);

		selectAllButton = (TextView) findViewById(R.id.select_all);
		deleteButton = (TextView) findViewById(R.id.del_ok);

		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		listView.setOnScrollListener(this);
		listView.initLoadingViews(R.layout.attention_listview_footer_view, R.id.footer_progress, R.id.footer_text);
		listView.setOnFooterClicklistener(new WaderRefreshListView.OnFooterClickListener() {
            @Override
            public void onFooterClick() {
            	// Tapping the footer retries the next page through the same path that scrolling to
            	// the end uses.
            	fetchDoctors(1);
            }
        });
		
		listView.setCacheColorHint(0);

		adapter = new FamilyDoctorAdapter(this, doctors, messageHandler,
				imageLoader);
		listView.setAdapter(adapter);
		
		NumberUtils.setupListView(listView);

		// 下拉刷新时重新加载第一页
		listView.setonRefreshListener(new WaderRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh starts over from page 1 and clears allLoaded so scroll paging
				// works again after the reload.
				page = 1;
				allLoaded = false;
				fetchDoctors(0);
			}
		});

		// 长按进入编辑模式
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (!isEdit) {
							enterEditMode();
						}
						return true;
					}
				});
		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list reports positions one past the index in doctors, so tapping position 3
				// opens doctors.get(2); positions outside the list, such as 0, are ignored.
				int index = position - 1;
				if (index < 0 || index >= doctors.size()) {
					return;
				}
				DoctorInfo info = doctors.get(index);
				if (isEdit) {
					if (info.selected == false) {
						info.selected = true;
					} else {
						info.selected = false;
					}
					adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(
							MyFamilyDoctorActivity.this,
							DoctorIndexActivity.class);
					intent.putExtra("docid", info.docId);
					intent.putExtra("buy_path", "3_4");
					startActivityForResult(intent, 1);
				}
			}
		});
		
		showLoading();
		
		fetchDoctors(0);
	}
	
	/**
	 * pageType 0 requests the current page and 1 requests the next one, each guarded by its own
	 * requestingFlags slot so a second call of the same type is dropped while one is pending. For
	 * example, with page at 2, a type-1 call posts page 3.
	 */
	final void fetchDoctors(int pageType) {
		if (requestingFlags[pageType] == true) {
			return;
		}
		requestingFlags[pageType] = true;
		
		// The page is raised before posting so that a next-page request asks for the page after
		// the last one loaded; onRequestError undoes this on failure.
		if (pageType == 1) {
			page++;
		}
		
		com.a.a.e.a.b params = new com.a.a.e.a.b();
		
		switch(pageType) {
		case 0://fresh
		case 1://more
			params.a("userid", application.userInfo.uid);
			params.a("page", "" + page);
			params.a("count", String.valueOf(20));
			
			// pageType is passed as the request type so the response returns to the matching case
			// in onRequestSuccess or onRequestError.
			httpClient.post("http://api.clinic.example/v4/family/my_doctor", params, responseHandler, pageType);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The adapter is null when the screen was opened without a login, hence the check.
		if (adapter != null) {
			adapter.setEditMode(false);
		}
		isEdit = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen resets the application-wide noticeCount to 0.
		application.noticeCount = 0;
		if (imageLoader != null) {
			imageLoader.resume();
		}

		// Another screen sets this flag when the doctor list changes; the flag is cleared here so
		// the first-page reload happens once per change.
		if (AppState.familyDoctorChanged) {
			AppState.familyDoctorChanged = false;
			
			page = 1;

			showLoading();

			dataLayout.setVisibility(View.GONE);
			
			fetchDoctors(0);
		}

	}

	@Override
	protected final void initData() {
	}

	@Override
	protected final void initTitle() {
		titleText.setText("我的家庭医生");
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void onViewClick(int vId) {
		switch (vId) {
		case R.id.select_all:
			// Select-all and delete go through the handler as what 0 and 1, the same codes that
			// handleMessage also serves for the adapter.
			messageHandler.sendEmptyMessage(0);
			break;
		case R.id.view_neterror_tv_btn:
			netErrorLayout.setVisibility(View.GONE);
			
			showLoading();
			
			fetchDoctors(0);
			break;
		case R.id.go_back:
			finishWithAnim();
			break;
		case R.id.del_ok:
			messageHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected final void onRequestError(int stype, int ecode) {
		
		switch (stype) {
		case 0://fresh
			// With no rows yet, the base class shows its error view. With rows, the code stops the
			// refresh animation and falls through to the network toast it shares with a failed
			// delete (type 3).
			if (doctors.size() <= 0) {
				super.onRequestError(stype, ecode);
				break;
			}
			listView.onRefreshComplete();
			// 已有数据时继续提示网络异常
		case 3:
            ToastUtils2.show(getApplicationContext(), "您的网络不给力哦");
            break;
		case 1: //more
			// Undo the increment from fetchDoctors so that a footer tap (state 2) retries the same
			// page.
			page--;
			listView.showFooterView(2);
            listView.setFooterViewVisiable();
            break;
		}
	}
	@Override
	protected final void onRequestSuccess(int stype, String result) {
		super.onRequestSuccess(stype, result);
		
		DoctorListResult tmp;
		switch (stype) {
		case 0://fresh
			
			// The refresh spinner is stopped before parsing, so it stops even if parsing throws.
			listView.onRefreshComplete();
			
			try {
				DoctorListParser.getInstance();
				familyData = DoctorListParser.parse(result, false);
				// An empty result shows the hint instead of the list; doctors is still cleared
				// below, so the old rows are gone.
				if (familyData.doctors.size() == 0) {
					listLayout.setVisibility(View.GONE);
					hintText.setVisibility(View.VISIBLE);
					NumberUtils.setEmptyTips(getApplicationContext(), hintText, "您还没有自己的家庭医生哦");
				} else {
					
					dataLayout.setVisibility(View.VISIBLE);
					
					listLayout.setVisibility(View.VISIBLE);
					hintText.setVisibility(View.GONE);
				}
				
				// A refresh replaces the whole list with the first page.
				doctors.clear();
				doctors.addAll(familyData.doctors);

				// Only one page is loaded here, so a short first page, for example 12 rows,
				// already marks the list complete and hides the footer.
				if (doctors.size() == familyData.total || familyData.doctors.size() < 20) {
					allLoaded = true;
					listView.showFooterView(3);
					listView.setFooterViewInvisiable();
				}
				
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1: //more
			try {
				DoctorListParser.getInstance();
				tmp = DoctorListParser.parse(result, false);
				doctors.addAll(tmp.doctors);
				// For example, with a total of 45, pages of 20, 20 and 5 leave the list at 45
				// rows, and the 5-row page sets allLoaded.
				if (doctors.size() >= tmp.total || tmp.doctors.size() < 20) {
					allLoaded = true;
					listView.showFooterView(3);
					listView.setFooterViewInvisiable();
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			// Type 3 is a successful delete: the screen leaves edit mode, clears the rows and
			// reloads from page 1.
			case 3:
			doctors.clear();
			isEdit = false;
			page = 1;
			adapter.setEditMode(false);
			adapter.notifyDataSetChanged();
			fetchDoctors(0);
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case 0: // 全选
			// The button's tag records which action the next tap performs, either "selectAll" or
			// "unSelectAll"; enterEditMode resets it to "selectAll".
			if ("selectAll"
					.equals(selectAllButton.getTag().toString())) {
				int len = doctors.size();
				DoctorInfo info;
				for (int i = 0; i < len; i++) {
					info = doctors.get(i);
					// Select-all leaves alone any doctor with isPay not 0 and validDays above 0,
					// and selects every other row; unselect below clears every row.
					if (info.isPay != 0 && info.validDays > 0) {

					} else {
						doctors.get(i).selected = true;
					}
				}
				adapter.notifyDataSetChanged();

				selectAllButton
						.setBackgroundResource(R.drawable.select_all_p);
				selectAllButton.setTag("unSelectAll");
			} else {
				for (int i = 0; i < doctors.size(); i++) {
					doctors.get(i).selected = false;
				}
				adapter.notifyDataSetChanged();
				selectAllButton
						.setBackgroundResource(R.drawable.select_all);
				selectAllButton.setTag("selectAll");
			}
			break;

		case 2: // 取消删除
			exitEditMode();
			break;

		case 1: // 删除医生
			String docId = "";
			int len1 = doctors.size();
			boolean isNoDoc = true;
			
			// Selected ids are joined with a leading comma, so ids 12 and 34 give ",12,34", and
			// substring(1) later turns that into "12,34".
			for (int k = 0; k < len1; k++) {
				if (doctors.get(k).selected) {
					docId += ("," + doctors.get(k).docId);
					isNoDoc = false;
				}
			}

			if (isNoDoc) {
				ToastUtils2.show(getApplicationContext(), "请选择您要删除的条目");
				return false;
			}
			
			// While a delete is still pending, another delete tap does nothing.
			if (!requestingFlags[3]) {
				
				requestingFlags[3] = true;
				
				showLoading();
				
				docId = docId.substring(1, docId.length());
				
				com.a.a.e.a.b params = new com.a.a.e.a.b();
				if (application.userInfo != null) {
					params.a("userid", application.userInfo.uid);
				}
				params.a("docid", docId);
				httpClient.post("http://api.clinic.example/v4/family/del", params, responseHandler, 3);
			}
			break;

		case 5: // 咨询医生
		{
			// The adapter's messages carry the row index in arg1, which is used directly without
			// the click handler's offset of one.
			DoctorInfo info = doctors.get(msg.arg1);
			
			Intent intentInquiry = new Intent(this, CommonAskDoctorActivity.class);
			intentInquiry.putExtra("docid", info.docId);
			intentInquiry.putExtra("from", 8);

			startActivity(intentInquiry);
			break;
		}
		case 7: // 咨询记录
		{
			Intent intent = new Intent(this, ZixunJiluActivity.class);
			
			intent.putExtra("doc_id", doctors.get(msg.arg1).docId);
			startActivity(intent);
			
			// msg.obj is the tapped row's view; it is passed back with its index so the adapter
			// can update just that row.
			adapter.updateItemView((View)msg.obj, msg.arg1);
			
			break;
		}
		case 6: // 拨打电话
		{
			// 获取医生电话
			String phone = this.familyData.callNum;

			// The number comes from callNum of the last refresh response and is the same for every
			// row; if starting the dial intent throws, a dialog shows the number instead.
			try {
								
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phone));
				startActivity(phoneIntent);

			} catch (Exception e) {
				/* 如果手机没有拨电话功能 */
				DialogUtils.showMessageDialog(this,"电话应用不可用，通过其他方式和医生电话沟通：" + phone, "确定", null);
				e.printStackTrace();
			}
			break;
		}
		case 4: // 点评
		{
			DoctorInfo info = doctors.get(msg.arg1);
			// A review opens only after at least one phone consultation with that doctor.
			if(info.phoneConsultCount <= 0) {
				showToast("请电话咨询过后再点评");
			} else {
				Intent intent2 = new Intent(this, CommentOnTheDoctorActivity.class);
				intent2.putExtra("from", 2);
				intent2.putExtra("order_id", info.orderId);
				startActivity(intent2);
			}
			break;
		}
		case 3: // 感谢医生
		{
			DoctorInfo info = doctors.get(msg.arg1);
			Intent thankIntent = new Intent(this,
					ThankDoctorActivity.class);
			thankIntent.putExtra("docid", info.docId);
			thankIntent.putExtra("lv_id", info.lvId);
			thankIntent.putExtra("doctor_name", info.name);
			startActivity(thankIntent);
			break;
		}
		case 8: // 医生主页
		{
			DoctorInfo info = doctors.get(msg.arg1);
			MobclickAgent.onEvent(this, "fdpath_myfamily_doctor");
			Intent indexIntent = new Intent(this, DoctorIndexActivity.class);
			indexIntent.putExtra("docid", info.docId);
			indexIntent.putExtra("buy_path", "3_4");
			startActivityForResult(indexIntent, 1);
			break;
		}
		
		}

		return false;
	}

	protected final void exitEditMode() {
		editBar.setVisibility(View.GONE);
		
		isEdit = false;
		adapter.setEditMode(false);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The select-all button is reset so that the first tap after entering edit mode selects rather
	 * than clears.
	 */
	protected final void enterEditMode() {
		editBar.setVisibility(View.VISIBLE);
		
		isEdit = true;
		adapter.setEditMode(true);
		adapter.notifyDataSetChanged();
		
		selectAllButton.setBackgroundResource(R.drawable.select_all);
		selectAllButton.setTag("selectAll");
	}

	
	private boolean isNearEnd;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The list counts as near the end when the last visible position comes within one of the
		// total; for example, first 10 plus 9 visible is at least 20 - 1.
		isNearEnd = (firstVisibleItem + visibleItemCount) >= (totalItemCount - 1);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is fetched only once scrolling stops near the end with rows present and
		// more to load; fetchDoctors still drops a duplicate request.
		if (scrollState == SCROLL_STATE_IDLE && isNearEnd && doctors.size()>0 && !allLoaded) {
			listView.showFooterView(1);
			listView.setFooterViewVisiable();
			fetchDoctors(1);
		}
	}
}
