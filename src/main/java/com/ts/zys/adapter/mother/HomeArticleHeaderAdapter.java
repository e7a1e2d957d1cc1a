package com.ts.zys.adapter.mother;

import android.content.Context;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;

import java.util.Collections;

/**
 * 育儿文章下的“查看更多”，点击交给 OnChildClickListener
 */
public class HomeArticleHeaderAdapter extends BaseRecyclerAdapter<Boolean> {

    public HomeArticleHeaderAdapter(Context context) {
        super(context);
    }

    public void setShow(boolean show) {
        // One dummy item shows the single "more" row, and null hides it. The Boolean value itself
        // is never read.
        setData(show ? Collections.singletonList(true) : null);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_mother_home_article_more;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, Boolean data) {
        setChildClick(holder.get(R.id.adapter_mother_home_baby_hot_more_layout), holder);
    }
}
