/*
 * Shows the symptoms of one body part with a letter index on top of SearchIndexBaseActivity.
 * readArguments takes the body id, body name and sex from the intent, and the title uses the body
 * name. buildIndex maps each first A–Z key and one "#" group to their item positions, and
 * loadIndexData posts BuildIndexTask on handler2. Tapping a symptom opens
 * SearchDiseaseListActivity with the symptom, body part and sex.
 */
package com.ts.zys.ui.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.ts.zys.R;
import com.ts.zys.bean.search.SearchIndexItem;
import com.ts.zys.view.ListIndexSiderBar.OnTouchingLetterChangedListener;

/**
 * 症状列表页面
 */
@SuppressLint("HandlerLeak")
public class SearchSymptomListActivity extends SearchIndexBaseActivity
		implements AdapterView.OnItemClickListener, OnTouchingLetterChangedListener {
	String bodyId = null;
	String bodyName = null;
	int sex = 1;

	// 在索引开头加入“常”分组
	static void addCommonIndex(SearchSymptomListActivity activity) {
		// Puts "常" first in the letter lists and maps it to item position 0.
		activity.letterPositions.add(0);
		activity.letterIndexMap.put("常", 0);
		activity.letters.add("常");
	}

	@Override
	protected final void readArguments() {
		super.readArguments();
		bodyId = getIntent().getStringExtra("body_id");
		bodyName = getIntent().getStringExtra("body_name");
		sex = getIntent().getIntExtra("sex", 1);
		// A sex of 0 is passed on as 2, the default is 1, and any other value stays unchanged.
		if (sex == 0) {
			sex = 2;
		}
	}

	@Override
	protected final void setupTitle() {
		super.setupTitle();
		titleText.setText(bodyName + "症状列表");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_search_disease);

		initIndexViews();
	}

	/**
	 * Only items from startIndex on are scanned; the first item for each A–Z key is recorded, and
	 * any key starting with another character joins one "#" group at its first occurrence. For
	 * keys "B", "B", "1" at positions 0 to 2, B maps to 0 and # maps to 2.
	 */
	protected final void buildIndex(int startIndex) {
		int count = items.size();
		for (int i = startIndex; i < count; i++) {
			SearchIndexItem item = items.get(i);
			char c = item.indexKey.substring(0, 1).toCharArray()[0];
			if (c >= 'A' && c <= 'Z') {
				if (!letterIndexMap.containsKey(item.indexKey)) {
					letterIndexMap.put(item.indexKey, i);
					letters.add(item.indexKey);
					letterPositions.add(i);
				}
			} else if (!letterIndexMap.containsKey("#")) {
				letterIndexMap.put("#", i);
				letters.add("#");
				letterPositions.add(i);
			}
		}
	}

	@Override
	protected final void loadIndexData() {
		// The index is built later on the thread where the activity created handler2, not during
		// this call.
		handler2.post(new BuildIndexTask(this));
	}

	protected Handler handler2 = new Handler();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SearchDiseaseListActivity.class);
		intent.putExtra("symptom_id", items.get(position).id);
		intent.putExtra("body_id", bodyId);
		intent.putExtra("symptom_name", items.get(position).name);
		intent.putExtra("sex", sex);
		startActivity(intent);
	}

	@Override
	protected final String getSearchHint() {
		return "常见症状";
	}
}
