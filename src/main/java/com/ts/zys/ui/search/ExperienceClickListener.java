package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.bean.search.SearchArticle;
import com.ts.zys.utils.ActivityTransition;

/**
 * 健康经验：打开文章页
 */
class ExperienceClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;
	private final SearchArticle article;

	ExperienceClickListener(IntegratedSearchActivity activity, SearchArticle article) {
		this.activity = activity;
		this.article = article;
	}

	@Override
	public void onClick(View v) {
		// Passing the title means the web page's own title will not replace it, because
		// PageChromeClient checks the "title" extra.
		Intent intent = new Intent(activity, SearchWebViewActivity.class);
		intent.putExtra("link", article.link);
		intent.putExtra("title", article.title);
		activity.startActivity(intent);
		ActivityTransition.forward(activity);
	}
}
