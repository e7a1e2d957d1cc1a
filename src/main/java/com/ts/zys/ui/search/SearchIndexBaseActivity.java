package com.ts.zys.ui.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.search.SearchIndexItem;
import com.ts.zys.view.ListIndexSiderBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带字母索引条的列表页（症状列表、疾病列表）：items 为列表项，letters / letterPositions /
 * letterIndexMap 为索引条的字母与其在列表中的位置。子类在 loadIndexData 里取数据，
 * 取到后 refreshIndexList。旧版页面的钩子（readArguments、setupTitle、onViewClicked、
 * onDataLoaded、onLoadError、setRootLayout）在这里接到 BaseActivity 上。
 */
public abstract class SearchIndexBaseActivity extends BaseActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * items and names are aligned by position, because refreshIndexList rebuilds names from items
	 * and list clicks index into items.
	 */
	protected final List<SearchIndexItem> items = new ArrayList<SearchIndexItem>();
	protected final List<String> letters = new ArrayList<String>();
	protected final List<Integer> letterPositions = new ArrayList<Integer>();
	/**
	 * This maps a letter to the list position of its first item, as used by
	 * onTouchingLetterChanged.
	 */
	protected final Map<String, Integer> letterIndexMap = new HashMap<String, Integer>();
	protected ListView listView;
	protected ListIndexSiderBar indexSiderBar;
	protected View listLayout, loadErrorLayout;
	protected TextView noDataText, titleView;
	private ArrayAdapter<String> adapter;
	/**
	 * This is the adapter's backing list, and it changes only through refreshIndexList.
	 */
	private final List<String> names = new ArrayList<String>();

	/** 取列表数据 */
	protected abstract void loadIndexData();

	/** 列表上方的提示 */
	protected abstract String getSearchHint();

	protected void readArguments() {
	}

	protected void setupTitle() {
	}

	protected void onViewClicked(int viewId) {
	}

	protected void onDataLoaded(int tag, String data) {
	}

	/**
	 * By default, an error shows the error layout. A subclass that overrides this must show it
	 * itself.
	 */
	protected void onLoadError(int tag, int errStatusCode) {
		loadErrorLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		readArguments();
	}

	@Override
	protected void initTitle() {
		titleView = titleText;
		setupTitle();
	}

	@Override
	protected void onViewClick(int id) {
		onViewClicked(id);
	}

	@Override
	protected void onRequestSuccess(int id, String data) {
		onDataLoaded(id, data);
	}

	@Override
	protected void onRequestError(int id, int code) {
		onLoadError(id, code);
	}

	protected final void setRootLayout(int layoutId) {
		setContentLayout(layoutId);
	}

	protected final void showLoadingDialog() {
		showLoading();
	}

	/** 找到列表、索引条与提示，然后取数据 */
	protected final void initIndexViews() {
		listView = (ListView) findViewById(R.id.index_list);
		indexSiderBar = (ListIndexSiderBar) findViewById(R.id.index_sider_bar);
		listLayout = findViewById(R.id.index_list_layout);
		loadErrorLayout = findViewById(R.id.index_load_error);
		// A click on the error layout reaches this activity's click listener, so a subclass can
		// retry there.
		loadErrorLayout.setOnClickListener(this);
		noDataText = (TextView) findViewById(R.id.index_no_data);
		((TextView) findViewById(R.id.index_hint)).setText(getSearchHint());
		// The adapter must exist before loadIndexData, since a subclass may call refreshIndexList
		// right away.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The sider bar is given this activity only when a subclass implements the letter
		// listener. Otherwise no listener is set here.
		if (this instanceof ListIndexSiderBar.OnTouchingLetterChangedListener) {
			indexSiderBar.setOnTouchingLetterChangedListener((ListIndexSiderBar.OnTouchingLetterChangedListener) this);
		}
		loadIndexData();
	}

	/** items 变化后刷新列表 */
	protected final void refreshIndexList() {
		// names is rebuilt from scratch each time. notifyDataSetChanged must run on the main
		// thread.
		names.clear();
		for (SearchIndexItem item : items) {
			names.add(item.name);
		}
		adapter.notifyDataSetChanged();
	}

	protected final void showContentView() {
		listLayout.setVisibility(View.VISIBLE);
		loadErrorLayout.setVisibility(View.GONE);
	}

	/** 索引条按到某个字母：列表跳到该字母的第一项 */
	public void onTouchingLetterChanged(String letter) {
		Integer position = letterIndexMap.get(letter);
		// Letters with no entry in the map are ignored.
		if (position != null) {
			listView.setSelection(position);
		}
	}
}
