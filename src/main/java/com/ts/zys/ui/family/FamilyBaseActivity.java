/*
 * Base screen for family lists: it builds a paged list with a loading footer, a collapsible
 * department dropdown, a search bar and a banner. List taps, footer clicks, reaching the list end
 * and searches are forwarded to empty hook methods that subclasses override. initData creates the
 * adapter, image loader and handler that onCreate and the click code then use. Handler messages
 * -1, -2 and -3 finish the 450 ms panel animations: they show the toggle overlay, re-enable the
 * title icon, and release the back-press guard.
 */
package com.ts.zys.ui.family;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.family.DepartmentAdapter;
import com.ts.zys.bean.search.DepartmentItem;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;
import com.ts.zys.ui.search.SearchWebViewActivity;

public class FamilyBaseActivity extends BaseActivity implements Handler.Callback, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	public WaderListView pagedListView;
	public LinearLayout bannerLayout;
	public LinearLayout searchBarLayout;
	public LinearLayout dropdownPanel;
	public TextView bannerCloseText;
	public TextView searchButton;
	public EditText searchEdit;
	public LinearLayout toggleLayout;
	public ListView listView;
	/**
	 * Backs departmentAdapter; subclasses fill it and then notify the adapter.
	 */
	public List<DepartmentItem> departments = new ArrayList<DepartmentItem>();
	public Handler handler;
	public DepartmentAdapter departmentAdapter;
	public ImageLoader imageLoader;
	/**
	 * Written by onScroll and read by onScrollStateChanged to decide whether to call onListEnd.
	 */
	private boolean atListEnd;
	/**
	 * True while a back press is collapsing the panel; it blocks further finishWithAnim calls
	 * until message -3 clears it.
	 */
	private boolean hidingPanel;

	@Override
	protected void initData() {
		// Also creates a Handler whose callback is this activity, so delayed messages arrive in
		// handleMessage on the main thread.
		imageLoader = ImageLoaderManager.getInstance(getApplicationContext()).getLoader(
				"img_small");
		departmentAdapter = new DepartmentAdapter(this, departments);
		handler = new Handler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_family_base);
		dropdownPanel = (LinearLayout) findViewById(R.id.dropdown_panel);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(departmentAdapter);
		listView.setOnItemClickListener(this);
		searchButton = (TextView) findViewById(R.id.search_button);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchBarLayout = (LinearLayout)findViewById(R.id.search_bar_layout);
		searchButton.setOnClickListener(this);
		bannerLayout = (LinearLayout) findViewById(R.id.banner_image);
		toggleLayout = (LinearLayout) findViewById(R.id.toggle_layout);
		bannerLayout.setOnClickListener(this);
		toggleLayout.setOnClickListener(this);
		bannerCloseText = (TextView) findViewById(R.id.banner_close_text);
		bannerCloseText.setOnClickListener(this);
		pagedListView = (WaderListView) findViewById(R.id.paged_list_view);
		pagedListView.setOnScrollListener(this);
		NumberUtils.initListView(pagedListView);
		pagedListView.initLoadingViews(R.layout.list_loading_footer, R.id.loading_progress, R.id.loading_text);
		// Footer clicks are routed through FooterClickListener, which is given this activity.
		pagedListView.setOnFooterClicklistener(new FooterClickListener(this));
	}
	
	@Override
	protected final void initTitle() {
		titleRightIcon.setImageResource(R.drawable.ic_float);
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * Empty default hooks; subclasses override them to react to taps, the footer, the list end and
	 * searches.
	 */
	public void onListItemClick(int position) {
	}

	protected void onFooterClick() {
	}

	protected void onListEnd() {
	}

	@Override
	protected void onViewClick(int id) {
		switch (id) {
		case R.id.title_iv_right:
			// Collapsing disables the title icon and sends -2 after the same 450 ms, so the icon
			// cannot be tapped again until the animation is over.
			if (dropdownPanel.getVisibility() == View.VISIBLE) {
				toggleLayout.setVisibility(View.INVISIBLE);
				titleRightIcon.setEnabled(false);
				handler.sendEmptyMessageDelayed(-2, 450);
				ActivityTransition.collapse(dropdownPanel, null, 450);
			} else {
				// The handler is passed to ActivityTransition.expand, and message -1 is the one
				// that shows the toggle overlay.
				ActivityTransition.expand(dropdownPanel, 450, handler);
				dataLayout.invalidate();
			}
			break;
		case R.id.toggle_layout:
			// Tapping the toggle overlay collapses the panel.
			toggleLayout.setVisibility(View.INVISIBLE);
			ActivityTransition.collapse(dropdownPanel, null, 450);
			break;
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.search_button:
			String keyword = searchEdit.getText().toString().trim();
			// The trimmed text is checked, so input made only of spaces gets the "please enter"
			// toast.
			if ("".equals(keyword)) {
				showToast("请输入相关疾病");
			} else {
				NumberUtils.hideSoftInput(this,searchEdit);
				startSearch(keyword);
			}
			break;
		case R.id.banner_close_text:
			//记住关闭状态，之后不再显示banner
			PreferenceHelper.getInstance(this).putBoolean("isBannerClose", true);
			bannerLayout.setVisibility(View.GONE);
			break;
		case R.id.banner_image:
			Intent intent = new Intent(this, SearchWebViewActivity.class);
			intent.putExtra("link", "http://service.example/common/web/family");
			intent.putExtra("title", "说明");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	protected void startSearch(String keyword) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onListItemClick(position);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// -1 shows the toggle overlay, -2 re-enables the title icon, and -3 ends the back-press
		// guard.
		switch (msg.what) {
		case -1:
			toggleLayout.setVisibility(View.VISIBLE);
			break;
		case -2:
			titleRightIcon.setEnabled(true);
			break;
		case -3:
			hidingPanel = false;
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, following the
		// Handler.Callback contract.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// onListEnd fires on every scroll-state change while the end is visible, so it may fire
		// several times; subclasses guard with their own request flags.
		if (atListEnd) {
			onListEnd();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first 8 + visible 5 >= total 13 gives true; an empty list (0 + 0 >= 0) also
		// counts as the end.
		atListEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	protected void onResume() {
		// The image loader is resumed before the base onResume runs.
		imageLoader.resume();
		super.onResume();
	}

	@Override
	protected final void finishWithAnim() {
		// A back press with the panel open only collapses it and sets a 450 ms guard; the next
		// back press after that finishes the activity. Calls made while the guard is set are
		// ignored.
		if (!hidingPanel) {
			if (dropdownPanel.getVisibility() == View.VISIBLE) {
				hidingPanel = true;
				handler.sendEmptyMessageDelayed(-3, 450);
				toggleLayout.setVisibility(View.INVISIBLE);
				ActivityTransition.collapse(dropdownPanel, null, 450);
			} else {
				super.finishWithAnim();
			}
		}
	}
}
