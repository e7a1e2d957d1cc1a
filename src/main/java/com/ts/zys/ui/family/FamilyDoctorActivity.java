/*
 * Lists family doctors, filtered by department or keyword, 10 per page. Once the doctors run out,
 * and only when no keyword is set, it appends pages of questions for the department to the same
 * list. Request index 0 is the first or search load, 1 the next doctor page, 2 a question page and
 * 3 a reload after a department change. onRequestSuccess and onRequestError switch on that same
 * index. Paging state is cleared by resetPaging and advanced by loadNextPage, which both the
 * list-end scroll and the footer click call.
 */
package com.ts.zys.ui.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.R;
import com.ts.zys.adapter.family.DoctorAdapter;
import com.ts.zys.bean.family.DoctorInfo;
import com.ts.zys.bean.family.DoctorListResult;
import com.ts.zys.bean.search.ProblemItem;
import com.ts.zys.bean.search.ProblemListResult;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.parser.family.DoctorListParser;
import com.ts.zys.parser.search.ProblemDataParser;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.ItemClickListener;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import com.ts.zys.ui.search.DoctorIndexActivity;
import com.ts.zys.ui.ask.QuestionInforActivity;

public class FamilyDoctorActivity extends FamilyBaseActivity implements
		ItemClickListener {
	private boolean questionListEnd;
	private boolean doctorListEnd;
	/**
	 * Starts at 0 because each question request increments it first, so the first question page
	 * asked for is 1; doctorPage starts at 1 for the same reason.
	 */
	private int classPage;
	private String deptId;
	private String keyword;
	private DoctorAdapter doctorAdapter;
	/**
	 * Holds DoctorInfo items first and then ProblemItem items; the adapter reports which kind was
	 * tapped through the mode argument of onItemClick.
	 */
	private ArrayList<Object> listItems = new ArrayList<Object>();
	private DoctorListResult doctorListResult;
	/**
	 * Running total of loaded questions, compared with the server's total to detect the last page.
	 */
	private int loadedQuestionCount;
	private int doctorPage = 1;
	private String buyPath;

	private void requestData(int index) {
		// Marks the request as in flight; loadNextPage checks flags 1 and 2 so the same page is
		// not requested twice.
		requestingFlags[index] = true;
		HttpParams params = new HttpParams();
		switch (index) {
		case 0:
		case 1:
		case 3:

			// dept_id is only sent when it is non-empty, and userid only when the user is logged
			// in.
			if (deptId != null && !"".equals(deptId)) {
				params.put("dept_id", deptId);
			}
			if (keyword != null) {
				params.put("keyword", keyword);
			}
			if (application.loggedIn && application.userInfo != null) {
				params.put("userid", application.userInfo.getUid());
			}
			params.put("page", "" + doctorPage);
			params.put("count", "10");
			httpClient.post("http://service.example/v4/family/doctor_list", params, responseHandler, index);

			break;
		case 2:
			// Questions are fetched by the department id, sent as classid.
			params.put("classid", deptId);
			params.put("page", "" + classPage);
			params.put("count", "10");
			httpClient.post(ApiConstants.QUESTION_LIST_URL, params, responseHandler, index);
			break;
		}
	}

	private void resetPaging() {
		doctorPage = 1;
		classPage = 0;
		loadedQuestionCount = 0;
		doctorListEnd = false;
		questionListEnd = false;
	}

	private void loadNextPage() {
		// Doctors are paged first; after doctorListEnd, question pages follow unless a keyword
		// search is active. Footer state 3 is the "no more" footer.
		if (!doctorListEnd) {
			if (!requestingFlags[1]) {
				// The page number goes up before the request and is rolled back on failure, so a
				// retry asks for the same page.
				doctorPage++;
				requestData(1);
				pagedListView.showFooterView(1);
			}
		} else {
			// 如果用户是从按照关键词搜索过来的就不需要获取问答的数据了
			if (!questionListEnd && keyword == null) {
				if (!requestingFlags[2]) {
					classPage++;
					requestData(2);
					pagedListView.showFooterView(1);
				}
			} else {
				pagedListView.showFooterView(3);
			}
		}
	}

	@Override
	protected final void onRequestError(int requestFailed, int errorCode) {
		switch (requestFailed) {
		// Failures of a first load or a reload use the base class error handling; a failed later
		// page only rolls back its page and shows footer state 2.
		case 0:
		case 3:
			super.onRequestError(requestFailed, errorCode);
			break;
		case 1:
			doctorPage--;
			pagedListView.showFooterView(2);
			break;
		case 2:
			// A question failure with nothing listed yet is handled like a first-load failure.
			if (listItems.size() == 0) {
				super.onRequestError(requestFailed, errorCode);
			} else {
				classPage--;
				pagedListView.showFooterView(2);
			}
			break;
		}
	}

	@Override
	protected final void onRequestSuccess(int requestType, String result) {
		switch (requestType) {

		// With no break, a department reload resets paging and then falls into case 0, so it is
		// parsed like the first load.
		case 3:
			resetPaging();
		case 0:

			try {
				DoctorListParser.getInstance();
				doctorListResult = DoctorListParser.parse(result, true);

				// 如果是按关键词搜索过来的
				if (keyword != null) {
					// In keyword mode the first page replaces the list and the dropdown is hidden;
					// with no doctors found, a hint replaces the list.
					dataLayout.setVisibility(View.VISIBLE);
					dropdownPanel.setVisibility(View.GONE);
					// 没有搜索到就显示对不起no find
					if (doctorListResult.doctors.size() == 0) {
						// 医生列表
						pagedListView.setVisibility(View.GONE);
						hintText.setVisibility(View.VISIBLE);
						hintText
						.setText("对不起，没有找到相关医生 建议返回根据科室查找");
					} else {
						
						// 显示医生列表
						pagedListView.setVisibility(View.VISIBLE);
						searchBarLayout.setVisibility(View.VISIBLE);
						bannerLayout.setVisibility(View.GONE);
						String titleKeyword = keyword;
						//搜索词大于5个字显示 5个字加...
						if (keyword.length() > 5) {
							titleKeyword = keyword.substring(0, 5) + "...";
						}
						listItems.clear();
						listItems.addAll(doctorListResult.doctors);
						doctorAdapter.setKeyword(titleKeyword,doctorListResult.total);
						doctorAdapter.notifyDataSetChanged();
						// 全部加载完了就显示没有更多
						int currentCount = listItems.size();
						doctorAdapter.setDoctorCount(listItems.size());
						// For example, 10 loaded of a total of 23 leaves more pages, so footer
						// state 1 is shown.
						if (currentCount >= doctorListResult.total) {
							doctorListEnd = true;
							pagedListView.showFooterView(3);
						} else {
							pagedListView.showFooterView(1);
						}

					}
				} else {
					// 保存科室信息
					if (departments.size() == 0
							&& doctorListResult.departments.size() != 0) {
						departments.addAll(doctorListResult.departments);
						departmentAdapter.notifyDataSetChanged();
					}
					// Index 0 and 3 always load page 1, so the list is replaced rather than
					// appended to.
					if (listItems.size() != 0) {
						listItems.clear();
					}
					listItems.addAll(doctorListResult.doctors);

					int currentCount = listItems.size();
					if (currentCount != 0) {
						doctorAdapter.setDoctorCount(currentCount);
					} else {
						doctorAdapter.setDoctorCount(0);
					}

					doctorAdapter.notifyDataSetChanged();
					if (currentCount >= doctorListResult.total) {
						doctorListEnd = true;
						// 加载问题第一页数据
						if(currentCount<5){
							classPage++;
							showLoading();
							requestData(2);
							
						}else{
							if (departments.size() != 0) {
								titleRightIcon.setVisibility(View.VISIBLE);
							}
							dataLayout.setVisibility(View.VISIBLE);
						}
						
					} else {
						if (departments.size() != 0) {
							titleRightIcon.setVisibility(View.VISIBLE);
						}
						dataLayout.setVisibility(View.VISIBLE);
						
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			break;

		case 1:
			try {

				DoctorListParser.getInstance();
				DoctorListResult doctorResult = DoctorListParser.parse(result,	true);
				// Later doctor pages are appended, and the footer is hidden once the total is
				// reached.
				listItems.addAll(doctorResult.doctors);
				int currentCount = listItems.size();
				doctorAdapter.setDoctorCount(currentCount);
				doctorAdapter.notifyDataSetChanged();

				// 如果全部加载完了就不显示footer
				if (currentCount >= doctorResult.total) {
					doctorListEnd = true;
					pagedListView.hideFooter();
				} else {
					pagedListView.showFooterView(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 2:
			// A question response also ends the initial loading, so the data layout is shown here,
			// with the title icon only if departments exist.
			if (departments.size() != 0) {
				titleRightIcon.setVisibility(View.VISIBLE);
			} else {
				titleRightIcon.setVisibility(View.INVISIBLE);
			}
			dataLayout.setVisibility(View.VISIBLE);
			try {
				ProblemDataParser.getInstance();
				ProblemListResult problemResult = ProblemDataParser.parseProblemList(result);
				if (problemResult.getItems().size() != 0) {
					// For example, with a total of "25", pages of 10, 10 and 5 bring the count to
					// 25 and mark the end.
					loadedQuestionCount += problemResult.getItems().size();
					listItems.addAll(problemResult.getItems());
					doctorAdapter.notifyDataSetChanged();

					if (loadedQuestionCount >= Integer.valueOf(problemResult
							.getTotal())) {
						questionListEnd = true;
						pagedListView.showFooterView(3); // 显示“没有更多”
					} else {
						pagedListView.hideFooter();
					}

				} else {

					// An empty question page shows the "no data" hint if nothing is listed at all;
					// otherwise it marks the questions as finished.
					if (listItems.size() == 0) {
						hintText.setText("糟糕！找不到相关数据");
						hintText.setVisibility(View.VISIBLE);
					} else {

						pagedListView.showFooterView(3);
						questionListEnd = true;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils2.show(this, "没有相关问题");
			}
			break;
		}
	}

	@Override
	public final void onItemClick(Object data, int position, int mode) {
		// Mode 1 is a doctor row and opens the doctor page; buy_path defaults to "2_1" when none
		// came in the Intent. Other modes treat the item as a ProblemItem and open that question.
		if (mode == 1) {
			if (position >= 0 && position <= listItems.size()) {
				DoctorInfo doctorInfo = (DoctorInfo) doctorAdapter
						.getItem(position);
				Intent intent = new Intent(this, DoctorIndexActivity.class);
				intent.putExtra("lv_id", doctorInfo.lvId);
				intent.putExtra("doctorName", doctorInfo.name);
				intent.putExtra("docid", doctorInfo.docId);
				if (buyPath == null) {
					intent.putExtra("buy_path", "2_1");
				} else {
					intent.putExtra("buy_path", buyPath);
				}
				intent.putExtra("from", 1);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(this, QuestionInforActivity.class);
			intent.putExtra("title", ((ProblemItem) listItems.get(position)).getTitle());
			intent.putExtra("questionId", ((ProblemItem) listItems.get(position)).getId());
			intent.putExtra("type", String.valueOf(1));
			startActivity(intent);
		}
	}

	@Override
	protected final void initData() {
		// 初始化变量
		super.initData();
		doctorAdapter = new DoctorAdapter(this, listItems, imageLoader);
		doctorAdapter.setItemClickListener(this);
		doctorAdapter.departmentName = getIntent().getStringExtra("name");
		// A non-null keyword puts the screen into keyword-search mode, which changes the
		// first-load layout and turns off question paging.
		keyword = getIntent().getStringExtra("keyword");
		deptId = getIntent().getStringExtra("dept_id");
		buyPath = getIntent().getStringExtra("buy_path");
	}

	@Override
	protected final void onViewClick(int id) {
		switch (id) {
		case R.id.view_neterror_tv_btn:
			netErrorLayout.setVisibility(View.GONE);
			showLoading();
			// Retry repeats whichever stage failed: questions once the doctors are exhausted,
			// otherwise the first doctor load.
			if (doctorListEnd) {
				requestData(2);
			} else {
				requestData(0);
			}
			break;
		}
		// The base handler always runs too, so the title, toggle, search and banner clicks keep
		// working.
		super.onViewClick(id);
	}

	@Override
	public final void onListItemClick(int position) {
		// Tapping the selected department again clears the filter; either way paging is reset, a
		// reload (index 3) is sent and the panel collapses.
		if (departmentAdapter.selectedPosition == position) {
			deptId = null;
			departmentAdapter.selectedPosition = -1;
			doctorAdapter.departmentName = null;
		} else {
			deptId = departments.get(position).id;
			departmentAdapter.selectedPosition = position;
			doctorAdapter.departmentName = departments.get(position).name;
		}
		titleRightIcon.setVisibility(View.INVISIBLE);
		showLoading();
		resetPaging();
		requestData(3);
		departmentAdapter.notifyDataSetChanged();
		hintText.setVisibility(View.GONE);
		toggleLayout.setVisibility(View.INVISIBLE);
		ActivityTransition.collapse(dropdownPanel, null, 450);
	}

	@Override
	protected final void startSearch(String word) {
		hintText.setVisibility(View.GONE);
		// Only the doctor paging is reset; question state is not needed here because keyword mode
		// never loads questions.
		doctorListEnd = false;
		doctorPage = 1;
		keyword = word;
		showLoading();
		requestData(0);
	}

	@Override
	protected final void onFooterClick() {
		loadNextPage();
	}

	@Override
	protected final void onListEnd() {
		loadNextPage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With request code 1 and a logged-in user, the list reloads from page 1.
		if (requestCode == 1 && application.loggedIn) {
			resetPaging();
			requestData(0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The banner stays hidden once the user has closed it, which the base class stores in
		// preferences.
		if (PreferenceHelper.getInstance(this).getBoolean("isBannerClose", false)) {
			bannerLayout.setVisibility(View.GONE);
		}
		titleText.setText("家庭医生");
		if (keyword != null) {
			searchEdit.setText(keyword);
		}
		pagedListView.setAdapter(doctorAdapter);
		MobclickAgent.onEvent(this, "HomeDoctorList495");
		// The data layout stays hidden until the first response makes it visible.
		dataLayout.setVisibility(View.GONE);
		titleRightIcon.setVisibility(View.INVISIBLE);
		showLoading();
		requestData(0);
	}

}
