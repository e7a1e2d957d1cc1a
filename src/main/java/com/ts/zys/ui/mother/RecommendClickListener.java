package com.ts.zys.ui.mother;

import com.ts.zys.adapter.mother.MarqueeAdapter;
import com.ts.zys.bean.mother.DiaryPost;
import com.ts.zys.ui.Navigator;

/**
 * 学习课堂的推荐帖子：点击打开帖子详情
 */
final class RecommendClickListener implements MarqueeAdapter.OnMarqueeClickListener {

    private final LearningClassActivity activity;

    RecommendClickListener(LearningClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMarqueeClick(int position, DiaryPost post) {
        // Opens the post by its id. The position is not used.
        Navigator.toMotherPostDetails(activity, post.getId());
    }
}
