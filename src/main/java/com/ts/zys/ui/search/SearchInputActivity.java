package com.ts.zys.ui.search;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * 搜索输入页：带入当前关键字（keyword），点搜索后把新关键字以 RESULT_OK 交回调用页
 */
public class SearchInputActivity extends BaseActivity {

	private EditText keywordEdit;

	@Override
	protected void initViews() {
		setContentLayout(R.layout.activity_search_input);
		keywordEdit = find(R.id.search_input_edit);
		// A missing "keyword" extra leaves the box empty, because setText(null) shows nothing.
		keywordEdit.setText(getIntent().getStringExtra("keyword"));
		click(R.id.search_input_btn);
	}

	/**
	 * The title text is fixed; any title passed in the intent is not used.
	 */
	@Override
	protected void initTitle() {
		titleText.setText("搜索");
	}

	@Override
	protected void onViewClick(int id) {
		if (id == R.id.search_input_btn) {
			// The text is trimmed, so input made only of spaces counts as empty and is rejected
			// below.
			String keyword = keywordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				showToast("请输入关键字");
				return;
			}
			// The result must be set before finishing, or the caller receives no keyword.
			setResult(RESULT_OK, new Intent().putExtra("keyword", keyword));
			finishWithAnim();
		}
	}
}
