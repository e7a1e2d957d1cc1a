/*
 * Shows the user's saved questions, drugs and diseases as three tabbed pages in a ViewPager, with
 * the radio tabs and pager kept in step both ways. loadCollection fetches all three lists in one
 * request (id 1); handleSuccessData parses it with CollectJsonParser and either builds the three
 * fragments on first load or passes the new lists to the existing ones. The delete listener
 * methods receive a map of list positions to selected flags, send one delete request with id 2,
 * and a success reloads the whole collection. onResume also reloads when AppState.collectChanged
 * is set.
 */
package com.ts.zys.ui.person;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvivel.http.LegacyHttpClient;
import com.ixvivel.http.callback.ResponseCallback;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.bean.personcenter.MyAttentionDiseaseItem;
import com.ts.zys.bean.personcenter.MyAttentionQuestionItem;
import com.ts.zys.bean.personcenter.MyCollectData;
import com.ts.zys.bean.search.MedicineDescrip;
import com.ts.zys.config.AppState;
import com.ts.zys.parser.person.CollectJsonParser;
import com.ts.zys.ui.person.fragment.DiseaseDeleteListener;
import com.ts.zys.ui.person.fragment.DiseaseFragment;
import com.ts.zys.ui.person.fragment.DrugDeleteListener;
import com.ts.zys.ui.person.fragment.DrugFragment;
import com.ts.zys.ui.person.fragment.QuestionDeleteListener;
import com.ts.zys.ui.person.fragment.QuestionFragment;
import com.ts.zys.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;

/**
 * 我关注的内容
 */
public class MyAttentionActivity1 extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, DiseaseDeleteListener,
		DrugDeleteListener, QuestionDeleteListener {

	RadioGroup tabGroup;
	RadioButton questionTab;
	RadioButton drugTab;
	RadioButton diseaseTab;

	ViewPager viewPager;

	/**
	 * Latest parsed response and its three lists; the delete methods look up ids by position in
	 * these lists, so selection map keys must be positions in them.
	 */
	MyCollectData collection;
	ArrayList<MyAttentionQuestionItem> questionItems;
	ArrayList<MyAttentionDiseaseItem> diseaseItems;
	ArrayList<MedicineDescrip> drugItems;
	/**
	 * Pages in fixed order question, drug, disease; handleSuccessData casts by index and the tab
	 * handlers map tabs to the same indexes.
	 */
	List<Fragment> fragments;
	android.support.v4.app.FragmentPagerAdapter pagerAdapter;
	public String userId;
	View contentView, tabView, emptyView, loadFailedView;
	final LegacyHttpClient httpClient = new LegacyHttpClient();
	final ResponseCallback responseHandler = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_person_collection);
		tabGroup = (RadioGroup) findViewById(R.id.rg_person_collect);
		questionTab = (RadioButton) findViewById(R.id.question_collect);
		drugTab = (RadioButton) findViewById(R.id.drug_collect);
		diseaseTab = (RadioButton) findViewById(R.id.disease_collect);
		viewPager = (ViewPager) findViewById(R.id.person_vp);
		contentView = viewPager;
		tabView = tabGroup;
		emptyView = findViewById(R.id.collect_empty);
		loadFailedView = findViewById(R.id.btn_reload);
		click(loadFailedView);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 with three pages keeps every page alive, so switching tabs does not rebuild
		// fragments.
		viewPager.setOffscreenPageLimit(2);
		tabGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
		this.loadCollection();
	}

	@Override
	protected final void initData() {
		fragments = new ArrayList<Fragment>();
		pagerAdapter = new PersonFragmentAdapter(getSupportFragmentManager(), fragments);
		userId = app.userInfo.getUid();
	}

	@Override
	protected final void initTitleViews() {
		titleText.setText("我的收藏");
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void handleViewClick(int id) {
		super.handleViewClick(id);
		switch (id) {
		case R.id.title_iv_left:
			this.finish();
			break;

		case R.id.btn_reload:
			this.loadCollection();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.question_collect:
			viewPager.setCurrentItem(0, true);
			break;

		case R.id.drug_collect:
			viewPager.setCurrentItem(1, true);
			break;

		case R.id.disease_collect:
			viewPager.setCurrentItem(2, true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Relies on the tab group's children being the radio buttons in page order, so page 1
		// checks the second child, the drug tab.
		int cursor = tabGroup.getChildAt(position).getId();
		tabGroup.check(cursor);
	}

	@Override
	protected final void handleSuccessData(int id, String response) {
		super.handleSuccessData(id, response);
		// Any delete uses id 2; on success the whole collection is reloaded instead of editing the
		// lists locally.
		if (id == 2) {
			loadCollection();
		} else {
			try {
				CollectJsonParser.init();
				collection = CollectJsonParser.parse(response);
				questionItems = (ArrayList<MyAttentionQuestionItem>) collection
						.getQuestions();
				diseaseItems = (ArrayList<MyAttentionDiseaseItem>) collection
						.getDiseases();
				drugItems = (ArrayList<MedicineDescrip>) collection.getDrugs();

				contentView.setVisibility(View.VISIBLE);
				tabView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

				// After the first load the fragments are reused and given the new lists; casting
				// by index depends on the order they are added below.
				if (fragments.size() > 0) {
					((QuestionFragment) fragments.get(0))
							.setData(questionItems);
					((DrugFragment) fragments.get(1)).setData(drugItems);
					((DiseaseFragment) fragments.get(2))
							.setData(diseaseItems);
				} else {
					fragments.clear();
					pagerAdapter.notifyDataSetChanged();

					// 问题data
					Bundle args = new Bundle();
					// Each fragment gets its list under the key "datas" in its arguments and
					// starts non-editable.
					args.putParcelableArrayList("datas", questionItems);
					QuestionFragment questionFragment = QuestionFragment
							.newInstance(args);
					questionFragment.setEditable(false);
					fragments.add(questionFragment);

					// 药物data
					args = new Bundle();
					args.putParcelableArrayList("datas", drugItems);
					DrugFragment drugFragment = DrugFragment.newInstance(args);
					drugFragment.setEditable(false);
					fragments.add(drugFragment);

					// 疾病data
					args = new Bundle();
					args.putParcelableArrayList("datas", diseaseItems);
					DiseaseFragment diseaseFragment = DiseaseFragment
							.newInstance(args);
					diseaseFragment.setEditable(false);
					fragments.add(diseaseFragment);
					// Notify after all three pages are added so the pager sees them.
					pagerAdapter.notifyDataSetChanged();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void deleteDiseases(Map<Integer, Boolean> selectedMap) {
		Set<Entry<Integer, Boolean>> sets = selectedMap.entrySet();
		Iterator<Entry<Integer, Boolean>> iterator = sets.iterator();
		// Builds ",id1,id2" by prefixing a comma to each selected id, and later keeps only what
		// follows the first comma, e.g. ids 5 and 9 give ",5,9" and then "5,9"; map iteration
		// order sets the id order.
		String diseasesIds = "";
		boolean isEmpty = true;
		while (iterator.hasNext()) {
			Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				isEmpty = false;
				diseasesIds = diseasesIds + ",";
				diseasesIds = diseasesIds
						+ diseaseItems.get(entry.getKey()).getId();
			}
		}
		if (isEmpty) {
			ToastUtils2.showToast(getApplicationContext(), "请选择您要删除的条目");
		} else if (!requestFlags[2]) {
			requestFlags[2] = true;
			this.showLoading();
			int startIndex = diseasesIds.indexOf(",") + 1;
			diseasesIds = diseasesIds.substring(startIndex, diseasesIds.length());
			com.a.a.e.a.b p = new com.a.a.e.a.b();
			p.a("uid", app.userInfo.getUid());
			p.a("id", diseasesIds);
			p.a("act", "out");
			httpClient.post("http://app-api.example/v6/center/collect_disease", p,
					responseHandler, 2);
		}
	}

	@Override
	public final void deleteDrugs(Map<Integer, Boolean> selectedMap) {
		Set<Entry<Integer, Boolean>> sets = selectedMap.entrySet();
		Iterator<Entry<Integer, Boolean>> iterator = sets.iterator();
		String drugsId = "";
		boolean isEmpty = true;
		while (iterator.hasNext()) {
			Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				isEmpty = false;
				drugsId = drugsId + ",";
				drugsId = drugsId + drugItems.get(entry.getKey()).id;
			}
		}
		if (isEmpty) {
			ToastUtils2.showToast(getApplicationContext(), "请选择您要删除的条目");
		} else if (!requestFlags[2]) {
			requestFlags[2] = true;
			this.showLoading();
			int startIndex = drugsId.indexOf(",") + 1;
			drugsId = drugsId.substring(startIndex, drugsId.length());
			com.a.a.e.a.b p = new com.a.a.e.a.b();
			p.a("userid", app.userInfo.getUid());
			p.a("drug_id", drugsId);

			httpClient.post("http://app-api.example/v4/drug/iiy_collect_del", p,
					responseHandler, 2);
		}

	}

	@Override
	public final void deleteQuestions(Map<Integer, Boolean> selectedMap) {
		Set<Entry<Integer, Boolean>> sets = selectedMap.entrySet();
		Iterator<Entry<Integer, Boolean>> iterator = sets.iterator();
		String questionsId = "";
		boolean isEmpty = true;
		while (iterator.hasNext()) {
			Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				isEmpty = false;
				questionsId = questionsId + ",";
				questionsId = questionsId
						+ questionItems.get(entry.getKey())
								.getId();
			}
		}
		// Here the leading comma is stripped before the empty check; with nothing selected indexOf
		// gives -1, substring(0) leaves the empty string, and the toast branch runs.
		int startIndex = questionsId.indexOf(",");
		questionsId = questionsId.substring(startIndex + 1,
				questionsId.length());
		if (isEmpty) {
			ToastUtils2.showToast(getApplicationContext(), "请选择您要删除的条目");
		} else if (!requestFlags[2]) {
			requestFlags[2] = true;
			this.showLoading();
			com.a.a.e.a.b p = new com.a.a.e.a.b();
			p.a("userid", app.userInfo.getUid());
			p.a("qid", questionsId);
			httpClient.post(
					"http://app-api.example/v3/member/collect_delete", p, responseHandler,
					2);
		}

	}

	@Override
	protected final void showNetworkError(int id) {
		// Delete failures (id 2) only toast and keep the current pages; other ids use the base
		// class handling.
		if (id == 2) {
			ToastUtils2.showToast(getApplicationContext(), R.string.err_tell_connect);
		} else {
			super.showNetworkError(id);
		}
	}

	private void loadCollection() {
		// Skips when a load is already in flight or the user is not logged in; while loading it
		// hides the pager, reload button and empty view.
		if (!requestFlags[1] && app.loggedIn) {
			requestFlags[1] = true;
			this.showLoading();
			contentView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			com.a.a.e.a.b p = new com.a.a.e.a.b();
			p.a("uid", app.userInfo.getUid());
			httpClient.post(
					"http://app-api.example/v6/center/my_collect", p, responseHandler, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one change triggers one reload.
		if (AppState.collectChanged) {
			AppState.collectChanged = false;
			this.loadCollection();
		}
	}

}
