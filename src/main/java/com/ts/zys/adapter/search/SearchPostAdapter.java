package com.ts.zys.adapter.search;

import android.content.Context;

import com.ts.zys.bean.index.SearchPost;

import java.util.List;

/**
 * 综合搜索结果中的问题/文章：标题和内容
 */
public class SearchPostAdapter extends TwoLineAdapter<SearchPost> {

    public SearchPostAdapter(Context context, List<SearchPost> data) {
        super(context, data);
    }

    @Override
    CharSequence title(SearchPost item) {
        return item.title;
    }

    @Override
    CharSequence detail(SearchPost item) {
        // A null content leaves the second line empty.
        return item.content;
    }
}
