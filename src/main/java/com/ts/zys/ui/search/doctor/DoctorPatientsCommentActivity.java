/*
 * Shows a doctor's patient reviews as a list that loads 30 reviews per page. onCreate wires the
 * list and its header and then requests the first page. loadComments sends the request, and
 * onRequestSuccess or onRequestError handles the reply. The scroll callbacks ask for the next page
 * when the user stops at the bottom. The pageIndex, loadedCount, totalCount and reachedEnd fields
 * carry the paging state between these calls, and requestingFlags[0] keeps two requests from
 * overlapping.
 */
package com.ts.zys.ui.search.doctor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.search.PatientCommentAdapter;
import com.ts.zys.bean.search.CommentListResult;
import com.ts.zys.bean.search.DoctorInfo3;
import com.ts.zys.bean.search.PatientComment;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生的患者点评列表
 */
public class DoctorPatientsCommentActivity extends BaseActivity implements OnScrollListener {

	WaderListView listView;
	private PatientCommentAdapter adapter;
	private CommentListResult commentResult;
	/**
	 * 出错后记得减
	 */
	private int pageIndex = 0;
	/**
	 * Sent as "count" with every request, so each page holds up to 30 reviews.
	 */
	private int pageSize = 30;
	private int loadedCount;
	private int totalCount;
	private boolean reachedEnd = false;
	/**
	 * Set on every onScroll call and read in onScrollStateChanged, so it reflects the last scroll
	 * position reported.
	 */
	private boolean atBottom = false;

	private DoctorInfo3 doctorInfo;
	private List<PatientComment> comments = new ArrayList<PatientComment>();

	@Override
	protected final void initData() {
		// Read from a static field of DoctorInfoTabActivity, so that field must already hold a
		// doctor; loadComments and onRequestSuccess both dereference it.
		doctorInfo = DoctorInfoTabActivity.doctorInfo;
		adapter = new PatientCommentAdapter(DoctorPatientsCommentActivity.this, comments);
	}

	@Override
	protected final void initTitle() {
		titleLayout.setVisibility(View.GONE);
	}

	// 点评信息header部分
	/** 摘要的文本框 */
	private TextView summaryText;
	/** 评分的星星 */
	private RatingBar ratingBar;
	/** header 界面 */
	private ViewGroup headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_doctor_comment);

		listView = (WaderListView) findViewById(R.id.list_view);
		listView.initLoadingViews(R.layout.part_loading_listitem, R.id.mpb_loading, R.id.txt_loading);

		listView.setAdapter(adapter);

		// The header is inflated here but added to the list only in onRequestSuccess, after a
		// non-empty page arrives.
		headerView = (ViewGroup) layoutInflater.inflate(R.layout.comment_item_header, null);

		this.summaryText = (TextView) headerView.findViewById(R.id.tv_summary);
		this.ratingBar = (RatingBar) headerView.findViewById(R.id.ratingbar);

		listView.setOnScrollListener(this);

		listView.setOnFooterClicklistener(new FooterClickListener(this));

		NumberUtils.adjustListView(listView);

		// 首次加载
		loadComments(true);
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.view_neterror_tv_btn:
			loadComments(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载点评
	 * @param firstLoad
	 *            为true时显示加载动画
	 */
	void loadComments(boolean firstLoad) {
		// A request is already in flight, so this call is dropped. The flag is cleared again in
		// both onRequestSuccess and onRequestError.
		if (requestingFlags[0]) {
			return;
		}
		requestingFlags[0] = true;

		// 如果是第一次加载，给个动画
		if (firstLoad) {
			showLoading();
		}

		netErrorLayout.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);

		// The page is advanced before sending. The first load goes from 0 to 1, and an error steps
		// it back so a retry asks for the same page.
		pageIndex++;

		com.a.a.e.a.b params = new com.a.a.e.a.b();
		params.a("lv_id", doctorInfo.getLvId());
		params.a("page", pageIndex + "");
		params.a("count", pageSize + "");

		httpClient.post("http://api.example/v3/doctor/comment_list", params, responseHandler, 1);
	}

	@Override
	protected final void onRequestError(int requestType, int errorType) {
		pageIndex--;

		requestingFlags[0] = false;

		if (requestType == 1) {
			// If earlier pages are loaded, they stay visible and footer mode 2 is shown. Otherwise
			// the paging state is reset and the base class shows its network error view.
			if (comments.size() > 0) {
				listView.showFooterView(2);
			} else {
				pageIndex = 0;
				comments.clear();
				adapter.notifyDataSetChanged();
				listView.hideFooter();

				// 第一次加载出错，显示网络出错提示视图
				super.onRequestError(requestType, errorType);
			}
		}
	}

	@Override
	protected final void onRequestSuccess(int requestType, String response) {
		super.onRequestSuccess(requestType, response);
		dataLayout.setVisibility(View.VISIBLE);

		try {
			requestingFlags[0] = false;

			// 状态不为 1 时不显示评论
			if (doctorInfo.getCommentFlag() != 1) {
				hintText.setVisibility(View.VISIBLE);
				hintText.setText("暂无对医生的点评记录");
				return;
			}

			JsonParser.init();
			commentResult = JsonParser.parseCommentList(response);

			// 当前回来评论数量为 0，显示为空
			if (commentResult.getComments().size() == 0) {
				hintText.setVisibility(View.VISIBLE);
				hintText.setText("暂无对医生的点评记录");
				return;
			}

			comments.addAll(commentResult.getComments());
			loadedCount = comments.size();

			totalCount = Integer.parseInt(commentResult.getTotal());
			// Example: 30 loaded of a total of 45 gives false, so footer 1 is shown. After page 2
			// brings the count to 45, this becomes true and footer 3 is shown.
			reachedEnd = loadedCount < totalCount ? false : true;

			adapter.notifyDataSetChanged();
			listView.showHeader(headerView);

			this.summaryText.setText(commentResult.getTotal() + "份评价，以下言论纯属网友个人意见，并不代表本站立场。");

			// Used when the rating string is missing or not an integer, because the parse
			// exception is swallowed.
			int rating = 3;

			try {
				rating = Integer.parseInt(commentResult.getRating());
			} catch (Exception e) {
			}

			ratingBar.setRating(rating);

			// 取到的评论数量为0，显示为空，不显示任何底部布局
			if (loadedCount <= 0) {
				this.hintText.setVisibility(View.VISIBLE);
				this.hintText.setText("暂无对医生的点评记录");
			} else { // 取到的评论数量大于0，显示底部布局，
				if (reachedEnd) {
					listView.showFooterView(3);
				} else {
					listView.showFooterView(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			hintText.setText(R.string.tip_http_request_error);
			hintText.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 20 plus 10 visible is at least a total of 30, so the list counts as
		// scrolled to the bottom.
		atBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging triggers only when scrolling has stopped at the bottom. With nothing loaded yet,
		// it falls back to a full first load that shows the loading animation.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && atBottom) {
			if (!reachedEnd) {
				if (!requestingFlags[0]) {
					if (loadedCount > 0) {
						listView.showFooterView(1);
						loadComments(false);
					} else {
						listView.hideFooter();
						loadComments(true);
					}
				}
			} else {
				listView.showFooterView(3);
			}
		}
	}
}
