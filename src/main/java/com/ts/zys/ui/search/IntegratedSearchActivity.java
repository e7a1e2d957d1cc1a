/*
 * Shows the results of a keyword search: onCreate builds the views and posts the keyword to the
 * search endpoint, and onRequestSuccess parses the reply into a SearchResult. Depending on the
 * result's type string, it then fills the shared container with blocks for the matched entity,
 * related checks, treatments, doctors, mentioned terms, experiences and similar questions. Each
 * add method inflates a header layout and appends it to container with spacing margins. It then
 * fills the header with rows built by addRow or from inflated item layouts, and returns false,
 * adding nothing, when its list is null or empty. Tapping the search box opens
 * SearchInputActivity, whose result reloads the search with the new keyword, and searchType
 * chooses between an ask-doctor button and feedback links.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ts.zys.R;
import com.ts.zys.bean.search.SearchArticle;
import com.ts.zys.bean.search.SearchDoctor;
import com.ts.zys.bean.search.SearchEntry;
import com.ts.zys.bean.search.SearchKnowledge;
import com.ts.zys.bean.search.SearchResult;
import com.ts.zys.logic.parse.SearchResultParser;
import com.ts.zys.ui.ask.BaseAskDoctorActivity;
import com.ts.zys.view.LoadingCircleView;

import java.util.List;

public class IntegratedSearchActivity extends BaseAskDoctorActivity {

	/**
	 * Current search term; it is set from the launching intent, replaced by the result of
	 * SearchInputActivity, and passed to every loadSearchResults call in this class.
	 */
	String keyword;
	/**
	 * Read from the intent extra "type" with default 0; when it is 1, result pages get feedback
	 * links and the similar-questions block leaves out the ask-doctor button.
	 */
	private int searchType;

	private TextView searchBox;
	/**
	 * Assigned in onExtraInit and used by the knowledge and doctor rows, so it must be set before
	 * any result arrives.
	 */
	private ImageLoader imageLoader;

	// 初始化一个linear layout 的按钮
	private Button createButton(String text, OnClickListener listener) {
		// Builds a full-width button (width -1 is MATCH_PARENT) whose white, shadowed text is
		// sized in raw pixels from a dimension resource; callers pass their own params to addView,
		// and those replace the params set here.
		Button button = new Button(IntegratedSearchActivity.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,
				LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(lp);
		button.setBackgroundResource(R.drawable.bg_button_1);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setShadowLayer(1f, 0f, 2f, getResources().getColor(R.color.dfdfdf));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.act_login_btn_text_size));
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * Appends one divider row to parent. showCount only chooses the background: the bottom-rounded
	 * one for the last row of a block, the plain divider otherwise, which is why callers pass i ==
	 * size - 1. The arrow is hidden first and shown only when showArrow is true, a textColorResId
	 * of -1 keeps the layout's own title colour, and a null listener leaves the row without a
	 * click handler.
	 */
	private void addRow(LinearLayout parent, String label, int textColorResId,
			boolean showCount, boolean showArrow, OnClickListener listener) {
		RelativeLayout row_item2 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.divider_layout_1, null);
		row_item2.findViewById(R.id.search_result_divider_image_arrow)
				.setVisibility(View.GONE);
		if (listener != null)
			row_item2.setOnClickListener(listener);
		if (!showCount)
			row_item2.setBackgroundResource(R.drawable.divider_bg);
		else
			row_item2
					.setBackgroundResource(R.drawable.divider_bg_bottom_corner);
		if (showArrow)
			row_item2.findViewById(R.id.search_result_divider_image_arrow)
					.setVisibility(View.VISIBLE);
		TextView v = (TextView) row_item2
				.findViewById(R.id.search_result_divider_text_title);
		if (textColorResId != -1)
			v.setTextColor(getResources().getColor(textColorResId));
		v.setText(label);
		if (!TextUtils.isEmpty(null)) {
			((TextView) row_item2
					.findViewById(R.id.search_result_divider_text_count))
					.setVisibility(View.VISIBLE);
			v.setText(label);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				LayoutParams.WRAP_CONTENT);
		// A top margin of -1 pulls each row up one pixel, so its top edge overlaps the row above
		// instead of stacking two borders.
		params.topMargin = -1;
		parent.addView(row_item2, params);
	}

	private void addPlainRow(LinearLayout parent, String label,
			boolean showCount, boolean showArrow, OnClickListener listener) {
		// Same as addRow with the layout's default title colour.
		addRow(parent, label, -1, showCount, showArrow, listener);
	}

	/**
	 * Adds the other-users-also-asked block from root.knowledges, followed by a more-questions row
	 * and, unless searchType is 1, an ask-doctor button that shares the header's margins.
	 * root.detail must be non-null here; otherwise the NullPointerException propagates to the
	 * catch in onRequestSuccess.
	 */
	private boolean addSimilarQuestions(SearchResult root) {
		List<SearchKnowledge> searchResultKnowledges1 = root.knowledges;
		if (searchResultKnowledges1 == null
				|| searchResultKnowledges1.size() == 0)
			return false;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(spacing, spacing, spacing, 0);

		LinearLayout knowledges2 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.widget_divider_header_layout_1, null);
		container.addView(knowledges2, params);
		((ImageView) knowledges2
				.findViewById(R.id.search_result_divider_header1_img))
				.setImageResource(R.drawable.icon_document);
		((TextView) knowledges2
				.findViewById(R.id.search_result_divider_header1_text_title))
				.setText("其他用户也问过");
		for (int i = 0; i < searchResultKnowledges1.size(); i++) {
			RelativeLayout row_item0 = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.item_knowledge_layout, null);
			TextView title = (TextView) row_item0
					.findViewById(R.id.act_search_result_item_title);
			TextView doctorName = (TextView) row_item0
					.findViewById(R.id.act_search_result_item_doctor_name);
			TextView answerTime = (TextView) row_item0
					.findViewById(R.id.act_search_result_item_answer_time);
			TextView desc = (TextView) row_item0
					.findViewById(R.id.act_search_result_item_desc);
			ImageView icon = (ImageView) row_item0
					.findViewById(R.id.act_search_result_item_icon);
			row_item0.setBackgroundResource(R.drawable.divider_bg);
			// kn.title and kn.content are rewritten in place on the parsed beans, with each match
			// wrapped in a red font tag for Html.fromHtml; for example, with name "A" the title "A
			// and B" becomes <font color="#F16765">A</font> and B.
			SearchKnowledge kn = searchResultKnowledges1.get(i);
			row_item0.setOnClickListener(new KnowledgeClickListener(this, kn));

			// 标题中高亮关键字
			if (!TextUtils.isEmpty(root.detail.name))
				kn.title = kn.title.replace(root.detail.name, "<font color=\"#F16765\">"
						+ root.detail.name + "</font>");
			if (root.highlightWords != null && root.highlightWords.length > 0) {
				for (int ua = 0; ua < root.highlightWords.length; ua++) {
					String chongyingquestion = root.highlightWords[ua];
					kn.title = kn.title.replace(chongyingquestion,
							"<font color=\"#F16765\">" + chongyingquestion
									+ "</font>");
				}

			}

			title.setText(android.text.Html.fromHtml(kn.title));

			doctorName.setText(kn.doctorName);
			answerTime.setText(kn.answerTime + kn.timeUnit);
			// 描述中高亮关键字
			if (root.keywords != null && root.keywords.size() > 0) {
				for (int j = 0; j < root.keywords.size(); j++) {
					String keyStr = root.keywords.get(j).word;
					// Empty keyword strings are skipped, because String.replace with an empty
					// target would insert the tag between every character.
					if (!TextUtils.isEmpty(keyStr)) {
						kn.content = kn.content.replace(keyStr,
								"<font color=\"#F16765\">" + keyStr + "</font>");
					}
				}

			}
			desc.setText(android.text.Html.fromHtml(kn.content));

			imageLoader.displayImageWithDefault(icon, kn.iconUrl, R.drawable.picture_background_1);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					-1, LayoutParams.WRAP_CONTENT);
			params2.topMargin = -1;
			knowledges2.addView(row_item0, params2);
		}
		// Passes showCount true so this closing row gets the bottom-rounded background that ends
		// the block.
		addRow(knowledges2, "查看更多相似问题", R.color.f16765, true, true,
				new MoreQuestionsClickListener(this));
		if (searchType != 1) {
			container.addView(
					createButton("没搜到想要的答案？问下医生", new AskDoctorClickListener(this)), params);
		}
		return true;
	}

	/**
	 * Lists treatment names under a treatments header; each row's listener carries that name, and
	 * only the last row gets the rounded bottom.
	 */
	private boolean addTreatments(List<SearchEntry> treatments) {
		if (treatments == null || treatments.size() == 0)
			return false;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(spacing, spacing, spacing, 0);

		LinearLayout villages = (LinearLayout) getLayoutInflater().inflate(
				R.layout.widget_divider_header_layout_1, null);
		((ImageView) villages
				.findViewById(R.id.search_result_divider_header1_img))
				.setImageResource(R.drawable.icon_search_the_treatment);
		container.addView(villages, params);
		((TextView) villages
				.findViewById(R.id.search_result_divider_header1_text_title))
				.setText("可能的治疗方法");
		for (int i = 0; i < treatments.size(); i++) {
			String treatment = treatments.get(i).name;
			addPlainRow(villages, treatment, i == treatments.size() - 1, true,
					new TreatmentClickListener(this, treatment));
		}
		return true;
	}

	/**
	 * Shows the loading indicator and posts kw as the "keywords" form field; the reply goes
	 * through the inherited responseHandler, and onRequestSuccess dismisses the indicator.
	 */
	private void loadSearchResults(String kw) {
		showLoading();
		HttpParams ajaxparams = new HttpParams();
		ajaxparams.put("keywords", kw);
		httpClient.post("https://api.example/v6/ext/search", ajaxparams,
				responseHandler, 0);
	}

	/**
	 * Lists titles from the mix result's mentioned items; each row's listener receives only the
	 * title string, and the category is printed to standard output rather than shown.
	 */
	private boolean addMentionedTerms(List<SearchArticle> childKnowledges) {
		if (childKnowledges == null || childKnowledges.size() == 0)
			return false;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(spacing, spacing, spacing, 0);
		LinearLayout knowledges = (LinearLayout) getLayoutInflater().inflate(
				R.layout.widget_divider_header_layout_1, null);
		container.addView(knowledges, params);
		((ImageView) knowledges
				.findViewById(R.id.search_result_divider_header1_img))
				.setImageResource(R.drawable.icon_dise);
		((TextView) knowledges
				.findViewById(R.id.search_result_divider_header1_text_title))
				.setText("提到的疾病、药物、检查和手术");

		for (int i = 0; i < childKnowledges.size(); i++) {
			String relatedKnowledge = childKnowledges.get(i).title;
			System.out.println(childKnowledges.get(i).category);
			addPlainRow(knowledges, relatedKnowledge,
					i == childKnowledges.size() - 1, true,
					new MentionedItemClickListener(this, relatedKnowledge));
		}
		return true;
	}

	/**
	 * Unlike the text-only blocks, each doctor row is an inflated item layout showing the name,
	 * the title and department joined by a space, the hospital and the avatar. The background
	 * choice on the loop's last index does the same job as addRow's showCount.
	 */
	private boolean addRelatedDoctors(List<SearchDoctor> relatedDoctors) {
		if (relatedDoctors == null || relatedDoctors.size() == 0)
			return false;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(spacing, spacing, spacing, 0);
		LinearLayout doctorNames1 = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.widget_divider_header_layout_1, null);
		container.addView(doctorNames1, params);
		((ImageView) doctorNames1
				.findViewById(R.id.search_result_divider_header1_img))
				.setImageResource(R.drawable.icon_search_doctor);
		((TextView) doctorNames1
				.findViewById(R.id.search_result_divider_header1_text_title))
				.setText("相关医生");
		for (int i = 0; i < relatedDoctors.size(); i++) {
			RelativeLayout row_item1 = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.item_related_doctor_layout_1, null);
			TextView doctorName = (TextView) row_item1
					.findViewById(R.id.widget_divider_item_title);
			TextView doctorDegree = (TextView) row_item1
					.findViewById(R.id.widget_divider_item_desc1);
			TextView hopsital = (TextView) row_item1
					.findViewById(R.id.widget_divider_item_desc2);
			ImageView doctorHead = (ImageView) row_item1
					.findViewById(R.id.divider_item_image);

			if (i != relatedDoctors.size() - 1)
				row_item1.setBackgroundResource(R.drawable.divider_bg);
			else
				row_item1
						.setBackgroundResource(R.drawable.divider_bg_bottom_corner);

			SearchDoctor oneDoctor = relatedDoctors.get(i);
			doctorName.setText(oneDoctor.name);
			doctorDegree.setText(oneDoctor.title + " " + oneDoctor.department);
			hopsital.setText(oneDoctor.hospital);
			imageLoader.displayImageWithDefault(doctorHead, oneDoctor.avatarUrl,
					R.drawable.picture_background_2);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					-1, LayoutParams.WRAP_CONTENT);
			params2.topMargin = -1;
			row_item1.setOnClickListener(new DoctorClickListener(this, oneDoctor));
			doctorNames1.addView(row_item1, params2);
		}
		return true;
	}

	/**
	 * Same row pattern as addTreatments, applied to a checks list under a related-checks header.
	 */
	private boolean addRelatedChecks(List<SearchEntry> relatedChecks) {
		if (relatedChecks == null || relatedChecks.size() == 0)
			return false;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(spacing, spacing, spacing, 0);
		LinearLayout doctorNames = (LinearLayout) getLayoutInflater().inflate(
				R.layout.widget_divider_header_layout_1, null);
		container.addView(doctorNames, params);
		((ImageView) doctorNames
				.findViewById(R.id.search_result_divider_header1_img))
				.setImageResource(R.drawable.icon_search_the_treatment);
		((TextView) doctorNames
				.findViewById(R.id.search_result_divider_header1_text_title))
				.setText("相关检查");
		for (int i = 0; i < relatedChecks.size(); i++) {
			String oneDocname = relatedChecks.get(i).name;
			addPlainRow(doctorNames, oneDocname, i == relatedChecks.size() - 1,
					true, new CheckClickListener(this, oneDocname));
		}
		return true;
	}

	/**
	 * Each row shows the article title, while its listener keeps the whole SearchArticle.
	 */
	private boolean addHealthExperiences(List<SearchArticle> experiences) {
		if (experiences == null || experiences.size() == 0)
			return false;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(spacing, spacing, spacing, 0);
		LinearLayout experiences1 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.widget_divider_header_layout_1, null);
		container.addView(experiences1, params);
		((ImageView) experiences1
				.findViewById(R.id.search_result_divider_header1_img))
				.setImageResource(R.drawable.icon_experience);
		((TextView) experiences1
				.findViewById(R.id.search_result_divider_header1_text_title))
				.setText("健康经验");
		for (int i = 0; i < experiences.size(); i++) {
			SearchArticle oneExperience = experiences.get(i);
			addPlainRow(experiences1, experiences.get(i).title,
					i == experiences.size() - 1, true, new ExperienceClickListener(this,
							oneExperience));
		}
		return true;
	}

	/**
	 * Appends two buttons with three times the usual side margin plus top and bottom spacing; it
	 * is called only when searchType is 1.
	 */
	private void addFeedbackLinks() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(spacing * 3, spacing, spacing * 3, spacing);
		View item_btn_2 = createButton(2130837591, 2131099648, "去 同病相连 边逛边等待",
				new SameDiseaseClickListener(this));
		container.addView(item_btn_2, params);
		View item_btn_3 = createButton(2130837536,
				2131099702, "进入我的问题 边逛边等待回复",
				new MyQuestionsClickListener(this));
		container.addView(item_btn_3, params);
	}

	/**
	 * Rebuilds the whole results list from one reply. Parsing happens before
	 * container.removeAllViews, so if it throws, the previous results stay and the catch shows the
	 * hint text. An exception after that point leaves whatever blocks were already added. The
	 * survey link is appended after every branch, including no_back and unrecognised types, which
	 * otherwise add nothing.
	 */
	@Override
	protected final void onRequestSuccess(int errorNo, String strResult) {
		super.onRequestSuccess(errorNo, strResult);
		dismissLoading();
		try {
			SearchResultParser.getInstance();
			SearchResult root = SearchResultParser.parse(strResult);
			container.removeAllViews();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(spacing, spacing, spacing, 0);

			// 重置
			hintText.setVisibility(View.GONE);
			// Both visibilities are reset before branching, so a previous no_back reply does not
			// keep new results hidden.
			dataLayout.setVisibility(View.VISIBLE);
			if ("no_back".equals(root.type)) {
				hintText.setVisibility(View.VISIBLE);
				hintText.setText("暂无相关内容，您可以更改搜索条件后重新搜索");
				dataLayout.setVisibility(View.GONE);
			} else if ("jb".equals(root.type) || "jb".equals(root.type)
					|| "jc".equals(root.type) || "ss".equals(root.type)
					|| "yp".equals(root.type) || "zz".equals(root.type)) {
				// Entity results share one header block; each branch below sets its title and adds
				// its own detail rows.
				LinearLayout highlight = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.widget_divider_header_layout_1, null);
				container.addView(highlight, params);
				((ImageView) highlight
						.findViewById(R.id.search_result_divider_header1_img))
						.setImageResource(R.drawable.icon_dise);
				TextView title = (TextView) highlight
						.findViewById(R.id.search_result_divider_header1_text_title);
				if ("jb".equals(root.type)) {
					title.setText(root.detail.name);
					addPlainRow(highlight, root.detail.description, false, false, null);
					addRow(highlight, "查看更多疾病信息", R.color.f16765, true, true,
							new MoreDiseaseInfoClickListener(this, root));
					container.addView(createButton("查看" + root.detail.name + "相关医生",
							new RelatedDoctorsClickListener(this)), params);
					// Related checks and treatments follow the button, and each is skipped when
					// its list is empty.
					addRelatedChecks(root.detail.checks);
					addTreatments(root.detail.treatments);
				} else if ("yp".equals(root.type)) {
					title.setText(root.detail.name);
					addPlainRow(highlight, root.detail.description, false, false, null);
					addRow(highlight, "查看更多药品详情", R.color.f16765, true, true,
							new MoreDrugInfoClickListener(this, root));
					container.addView(createButton("查看附近药店", new NearbyPharmacyClickListener(this)),
							params);
					addRelatedChecks(root.detail.checks);
					addTreatments(root.detail.treatments);
				} else if ("jc".equals(root.type)) {
					title.setText(root.detail.name);
					addPlainRow(highlight, root.detail.description, false, false, null);
					addRow(highlight, "查看更多检查信息", R.color.f16765, true, true,
							new MoreCheckInfoClickListener(this, root));
					addRelatedChecks(root.detail.checks);
					addTreatments(root.detail.treatments);
				} else if ("ss".equals(root.type)) {
					title.setText(root.detail.name);
					addPlainRow(highlight, root.detail.description, false, false, null);
					addRow(highlight, "查看更多手术信息", R.color.f16765, true, true,
							new MoreSurgeryInfoClickListener(this, root));
					addRelatedChecks(root.detail.checks);
					addTreatments(root.detail.treatments);
				} else if ("zz".equals(root.type)) {
					title.setText(root.detail.name);
					View symptom = getLayoutInflater().inflate(
							R.layout.widget_panel_of_symptom, null);
					container.addView(symptom, params);
					// The panel is added to container first because findViewById searches the
					// activity's view tree, which holds the panel's views only once the panel is
					// attached.
					TextView casesNum = (TextView) findViewById(R.id.search_result_symptom_disease_numbers);
					LoadingCircleView circleViews[] = {
							(LoadingCircleView) findViewById(R.id.search_result_symptom_item_circle1),
							(LoadingCircleView) findViewById(R.id.search_result_symptom_item_circle2),
							(LoadingCircleView) findViewById(R.id.search_result_symptom_item_circle3),
							(LoadingCircleView) findViewById(R.id.search_result_symptom_item_circle4) };

					View symptomRows[] = {
							findViewById(R.id.search_result_symptom_item_row1),
							findViewById(R.id.search_result_symptom_item_row2),
							findViewById(R.id.search_result_symptom_item_row3),
							findViewById(R.id.search_result_symptom_item_row4) };

					TextView countTexts[] = {
							(TextView) findViewById(R.id.search_result_symptom_item_count1_text),
							(TextView) findViewById(R.id.search_result_symptom_item_count2_text),
							(TextView) findViewById(R.id.search_result_symptom_item_count3_text),
							(TextView) findViewById(R.id.search_result_symptom_item_count4_text) };
					if (root.detail != null && root.detail.treatments != null) {
						List<SearchEntry> treats = root.detail.treatments;
						int size = treats.size();

						// 按病例数从多到少排序
						for (int w = 0; w < size - 1; w++) {
							for (int ui = 0; ui < size - w - 1; ui++) {
								// Adjacent entries are swapped when the left count is smaller, so
								// after size - 1 passes the list runs from most to fewest cases,
								// e.g. counts 10, 30, 20 become 30, 20, 10. This reorders
								// root.detail.treatments itself.
								if (treats.get(ui).count < treats.get(ui + 1).count) {
									SearchEntry temp = treats.get(ui);
									treats.set(ui, treats.get(ui + 1));
									treats.set(ui + 1, temp);
								}
							}
						}

						int total = 0;
						for (int i = 0; i < size; i++) {
							total += treats.get(i).count;
						}
						// total includes every entry, even those beyond the four drawn rows, so
						// the drawn arcs can cover less than 360 degrees.
						casesNum.setText("共计" + total + "个病例");
						// The first arc starts at 150 degrees, and each later arc starts where the
						// previous one ended.
						float startAngle = 30 + 120;
						for (int i = 0; i < size; i++) {
							// The panel has only four rows; later entries are not drawn.
							if (i >= circleViews.length)
								break;
							final SearchEntry curDisease = treats.get(i);
							// Each sweep is the entry's share of 360 degrees; with counts 30, 20
							// and 10 (total 60) the sweeps are 180, 120 and 60, starting at 150,
							// 330 and 450.
							float sweepAngle = (curDisease.count * 360) / total;
							// Rows are made visible only for entries that are filled in, so unused
							// rows keep the panel's initial visibility.
							symptomRows[i].setVisibility(View.VISIBLE);
							symptomRows[i]
									.setOnClickListener(new SymptomDiseaseClickListener(this, curDisease));
							countTexts[i].setText(curDisease.name);
							circleViews[i].setData(startAngle, sweepAngle,
									curDisease.count, i == 0);
							startAngle += sweepAngle;
						}
					}
				}
				// Every entity block is followed in this order by experiences, feedback links when
				// searchType is 1, and similar questions.
				addHealthExperiences(root.experiences);
				if (searchType == 1)
					addFeedbackLinks();
				addSimilarQuestions(root);
			} else if ("ys".equals(root.type)) {
				// Doctor results show only the doctor list and the optional feedback links, with
				// no experiences or similar questions.
				addRelatedDoctors(root.detail.doctors);
				if (searchType == 1)
					addFeedbackLinks();
			} else if ("mix".equals(root.type)) {
				addMentionedTerms(root.detail.mentionedItems);
				addHealthExperiences(root.experiences);
				if (searchType == 1)
					addFeedbackLinks();
				addSimilarQuestions(root);
			}
			TextView survey = new TextView(getApplicationContext());
			survey.setTextColor(getResources().getColor(R.color.f2793e));
			survey.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(
							R.dimen.search_result_item_text_desc_size));
			survey.setText("点击参与快速问医生满意度调查>>");
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					-1, LayoutParams.WRAP_CONTENT);
			params1.setMargins(spacing, 2 * spacing, spacing, 2 * spacing);
			survey.setOnClickListener(new SurveyClickListener(this));

			container.addView(survey, params1);
		} catch (Exception e) {
			e.printStackTrace();
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(2131230753);
		}
	}

	@Override
	protected final void initData() {
		super.initData();
		Intent data = getIntent();
		keyword = data.getStringExtra("keyword");
		searchType = data.getIntExtra("type", 0);
		if (TextUtils.isEmpty(keyword))
			keyword = "感冒";
	}

	@Override
	protected final void onViewClick(int viewId) {
		super.onViewClick(viewId);
		switch (viewId) {
		case R.id.view_neterror_tv_btn:
			// 重新再试一遍
			netErrorLayout.setVisibility(View.GONE);
			// Retry hides the error layout and repeats the request with the current keyword.
			loadSearchResults(keyword);
			break;
		case R.id.title_iv_left:// 返回
			finishWithAnim();
			break;
		case R.id.act_search_result_searchbox:// 搜索框
		{
			Intent intent_in2 = new Intent(getApplicationContext(),
					SearchInputActivity.class);
			intent_in2.putExtra("keyword", keyword);
			intent_in2.putExtra("from", 1);
			// Uses request code 0; the chosen keyword comes back in onActivityResult, which starts
			// the new search.
			startActivityForResult(intent_in2, 0);
		}
			break;
		}
	}

	protected final void hideBanner() {
		// 8 is View.GONE, so the banner is hidden and takes no space.
		findViewById(R.id.act_search_result_banner).setVisibility(8);
	}

	@Override
	protected final void onExtraInit() {
		imageLoader = ImageLoaderManager.getInstance(getApplicationContext())
				.getLoader("img_corner");
		spacing = getResources().getDimensionPixelSize(R.dimen.app_margin);

		setContentLayout(R.layout.act_search_result_layout);
		container = (LinearLayout) findViewById(R.id.ask_doctor_other_main_container);
		searchBox = ((TextView) findViewById(R.id.act_search_result_searchbox));
		searchBox.setOnClickListener(this);
		searchBox.setText(keyword);
		findViewById(2131363038).setOnClickListener(
				new HeaderButtonClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with data starts a new search. The keyword is updated only when
		// searchBox exists; otherwise the previous keyword is searched again.
		if (resultCode == RESULT_OK && data != null) {
			if (searchBox != null) {
				keyword = data.getStringExtra("keyword");
				searchBox.setText(keyword);
			}
			netErrorLayout.setVisibility(View.GONE);
			loadSearchResults(keyword);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onExtraInit();
		loadSearchResults(keyword);
	}
}
