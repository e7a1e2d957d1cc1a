package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.bean.search.SearchKnowledge;
import com.ts.zys.utils.ActivityTransition;

/**
 * 其他用户问过的问题：打开问题详情页
 */
class KnowledgeClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;
	private final SearchKnowledge knowledge;

	KnowledgeClickListener(IntegratedSearchActivity activity, SearchKnowledge knowledge) {
		this.activity = activity;
		this.knowledge = knowledge;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchWebViewActivity.class);
		// The detail link is built from the knowledge id. A fixed title is passed, so the page's
		// own title is not used.
		intent.putExtra("link", "http://mobile.example/askg/posts_detail/" + knowledge.id);
		intent.putExtra("title", "问题详情");
		activity.startActivity(intent);
		ActivityTransition.forward(activity);
	}
}
