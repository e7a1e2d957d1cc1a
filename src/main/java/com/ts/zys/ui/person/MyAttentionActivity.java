/*
 * Shows the user's saved items in a paged list, appending each fetched page to one shared list
 * that the adapter displays. loadPage sends request 0 for the next page; onRequestSuccess parses
 * it, sets allLoaded once the held count reaches the server total, and shows either the empty hint
 * or the list with a footer. onScroll and onScrollStateChanged ask for the next page when
 * scrolling stops at the bottom. A long press toggles the adapter's editing state, the top buttons
 * select or clear all and delete, and a delete success (request 1) removes selected rows locally
 * and leaves edit mode.
 */
package com.ts.zys.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.person.CollectListAdapter;
import com.ts.zys.bean.personcenter.CollectItem;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ts.zys.ui.search.SearchWebViewActivity;

/**
 * 我关注的内容
 */
public class MyAttentionActivity extends BaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	WaderListView listView;

	private TextView editButton;
	private TextView deleteButton;
	private CollectListAdapter adapter;
	private List<CollectItem> items;
	/**
	 * Last page number requested: it starts at 0 and is incremented before each list request, so
	 * the first request asks for page 1, and the failure handlers roll it back.
	 */
	private int pageIndex;
	private int pageSize = 20;  // 每次请求获取的数据条数
	/**
	 * Item count from the latest list response; compared with items.size() to set allLoaded.
	 */
	private int total = 0;
	private boolean allLoaded = false;
	/**
	 * Set by onScroll and read when scrolling stops, so loading happens once per stop at the
	 * bottom.
	 */
	private boolean atBottom = false;

	private View bottomLayout;
	/**
	 * editMode decides whether delete may run, while editState picks which way the edit button
	 * toggles; setEditMode sets both, but enableEdit sets only editMode.
	 */
	private boolean editMode;
	private int editState = 0;   // 编辑状态：0 非编辑, 1 编辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_my_attention);
		this.initViews();
		bottomLayout = findViewById(R.id.bottom_layout);
		bottomLayout.setVisibility(View.GONE);
		listView = (WaderListView) this.findViewById(R.id.lv);
		listView.initLoadingViews(R.layout.footerview, R.id.loadMoreProgress,
				R.id.loadMoreText);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnFooterClicklistener(new FooterClickListener(this));
		NumberUtils.setupListView(listView);
		listView.setAdapter(adapter);
		// Hidden until a list response arrives; onRequestSuccess shows it only when there is at
		// least one item.
		listView.setVisibility(View.GONE);
		editButton = (TextView) this.findViewById(R.id.top_edit);
		deleteButton = (TextView) this.findViewById(R.id.top_delete);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		this.loadPage();
	}

	@Override
	protected final void initData() {
		items = new ArrayList<CollectItem>();
		adapter = new CollectListAdapter(this,items);
	}

	@Override
	protected final void initTitle() {
		titleText.setText("我的收藏");
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.top_left:
			finishWithAnim();
			break;
		case R.id.top_edit:
			// With editState 1 the edit button clears every selection and leaves selection mode;
			// otherwise it selects every item and enters it.
			if (editState == 1) {
				adapter.clearSelection();
				setEditMode(false);
			} else {
				adapter.selectAll();
				setEditMode(true);
			}
			break;
		case R.id.top_delete:
			if (editMode) {
				// requestingFlags[1] keeps repeated taps from sending a second delete; index 1
				// matches the request id given to post.
				if (!requestingFlags[1]) {
					requestingFlags[1] = true;
					showLoading();
					// Joins the selected ids with commas and cuts off the trailing comma, e.g. ids
					// 3 and 8 give "3,8," and then "3,8".
					StringBuffer sb = new StringBuffer();
					int size = items.size();
					for (int i = 0; i < size; i++) {
						if (items.get(i).selected) {
							sb.append(items.get(i).getId() + ",");
						}
					}
					int end = sb.lastIndexOf(",");
					String ids = sb.substring(0, end);
					com.a.a.e.a.b p = new com.a.a.e.a.b();
					if (application.loggedIn) {
						p.a("uid", application.userInfo.uid);
					}
					p.a("ids", ids);
					// Request id 1 routes the response to the id == 1 branch of onRequestSuccess.
					this.httpClient.post("http://app-api.example/v7/index/collect_del", p,
							responseHandler, 1);
				}
			} else {
				ToastUtils2.showToast(this, "请选择您要删除的条目");
			}
			break;
		case R.id.view_neterror_tv_btn:
			loadPage();
			break;
		}
	}
	
	/**
	 * 加载分页数据
	 */
	protected final void loadPage() {
		// requestingFlags[0] keeps one list request in flight; a scroll-triggered call during a
		// load does nothing.
		if (!requestingFlags[0]) {
			requestingFlags[0] = true;
			// Only the first page shows the full loading view; later pages show the list footer,
			// set in onScrollStateChanged.
			if (pageIndex == 0) {
				showLoading();
			}
			netErrorLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			com.a.a.e.a.b params = new com.a.a.e.a.b();
			// Pre-increment: the value sent is the new pageIndex, so a failure handler's decrement
			// makes a retry ask for the same page.
			params.a("page", ++pageIndex + "");
			params.a("count", pageSize + "");
			if (application.loggedIn) {
				params.a("uid", application.userInfo.uid);
			}
			httpClient.post("http://app-api.example/v7/index/collect_list", params, responseHandler, 0);
		}
	}

	public final void setEditMode(boolean mode) {
		if (mode) {
			editButton.setBackgroundResource(R.drawable.edit_done_selector);
			editState = 1;
			this.editMode = true;
		} else {
			editButton.setBackgroundResource(R.drawable.edit_selector);
			editState = 0;
			this.editMode = false;
		}
	}

	/**
	 * Turns on the delete gate only, leaving editState and the edit button's look as they are.
	 */
	public final void enableEdit() {
		this.editMode = true;
	}
	
	private void exitEditMode() {
		adapter.clearSelection();
		setEditMode(false);
		bottomLayout.setVisibility(View.GONE);
		adapter.setEditing(false);
	}

	@Override
	protected final void onRequestSuccess(int id, String response) {
		super.onRequestSuccess(id, response);
		if (id == 0) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// total is replaced on each page while items accumulate, e.g. total 45 after two
				// pages of 20 gives 40 < 45, so allLoaded stays false and one more page is
				// allowed.
				total = jsonObject.optInt("total");
				JSONArray jsonArray = jsonObject.optJSONArray("list");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					CollectItem collectItem = new CollectItem();
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					collectItem.setId(jsonObj.optInt("id"));
					collectItem.setType(jsonObj.optInt("type"));
					collectItem.setTitle(jsonObj.optString("title"));
					collectItem.setUrl(jsonObj.optString("url"));
					items.add(collectItem);
				}
				adapter.notifyDataSetChanged();
				allLoaded = (items.size() >= total);
				if (items.size() <= 0) {
					NumberUtils.showEmptyView(this, hintText, "暂无收藏记录\n\n可以收藏您感兴趣的同病相连文章或自诊的内容哦");
					hintText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					hintText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					if (allLoaded) {
						// Footer state 3 when all items are loaded and 1 otherwise, the same pair
						// used in onScrollStateChanged.
						listView.showFooterView(3);
					} else {
						listView.showFooterView(1);
					}
				}
			} catch (JSONException e) {
				hintText.setText(R.string.data_load_error);
				hintText.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else if (id == 1) {
			ToastUtils2.showToast(this, "取消收藏成功");
			// Walks backwards so removing an element does not shift indexes still to be visited.
			for (int i = items.size() - 1; i >= 0; i--) {
				CollectItem collectItem = items.get(i);
				if (collectItem.selected) {
					items.remove(i);
				}
			}
			if (items.size() == 0) {
				NumberUtils.showEmptyView(this, hintText, "暂无收藏记录\n\n可以收藏您感兴趣的同病相连文章或自诊的内容哦");
				hintText.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			// Leaves edit mode after every successful delete, whether or not items remain.
			exitEditMode();
		}
	}

	@Override
	protected final void onRequestFailed(int id, String message) {
		if (id == 0) {
			// Undo loadPage's increment so the next attempt requests the same page; with rows
			// already shown only a toast appears, otherwise the base class handles the failure.
			pageIndex--;
			if(items.size()>0){
				ToastUtils2.showError(this, message);
			}else{
				super.onRequestFailed(id, message);
			}
		} else {
			ToastUtils2.showError(this, message);
		}
	}

	@Override
	protected final void onRequestError(int id, int error) {
		if (id == 0) {
			pageIndex--;
			if(items.size()>0){
				ToastUtils2.showError(this, "网络连接失败，请检查网络");
			}else{
				super.onRequestError(id, error);
			}
		} else {
			ToastUtils2.showError(this, "网络连接失败，请检查网络");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean mode = adapter.isEditing();
		// Positions are offset by one: position 0 and positions past the item count are ignored,
		// and position 1 maps to items.get(0).
		if (position > 0 && position <= items.size()) {
			int index = position - 1;
			if (mode) {
				// In editing mode a tap toggles selection; otherwise it opens the item's url in
				// SearchWebViewActivity with type 7.
				adapter.toggleItem(view, items.get(index).selected, index);
			} else {
				CollectItem item = items.get(index);
				Intent intent = new Intent(this, SearchWebViewActivity.class);
				intent.putExtra("type", 7);
				intent.putExtra("link", item.getUrl());
				this.startActivity(intent);
				ActivityTransition.slideIn(this);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter.isEditing()) {
			exitEditMode();
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			adapter.setEditing(true);
		}
		// Returning true consumes the long press, so it is not also delivered as a click.
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first 10, visible 8, total 19: 18 >= 18, so atBottom is true one row before the
		// last row is shown.
		atBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling has stopped, not on every scroll frame.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atBottom) {
			if (!allLoaded) {
				listView.showFooterView(1);
				loadPage();
			} else {
				listView.showFooterView(3);
			}
		}
	}
}
