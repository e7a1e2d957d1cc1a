package com.ts.zys.adapter.search;

import android.content.Context;

import com.ts.zys.bean.index.Post;

import java.util.List;

/**
 * 搜索页“相关问题”标签下的问题：标题和内容
 */
public class PostAdapter extends TwoLineAdapter<Post> {

    /** showContent 为 false 时只显示标题 */
    private final boolean showContent;

    public PostAdapter(Context context, List<Post> data, boolean showContent) {
        super(context, data);
        this.showContent = showContent;
    }

    @Override
    CharSequence title(Post item) {
        return item.title;
    }

    @Override
    CharSequence detail(Post item) {
        // A null detail leaves the second line empty, so only the title shows.
        return showContent ? item.content : null;
    }
}
