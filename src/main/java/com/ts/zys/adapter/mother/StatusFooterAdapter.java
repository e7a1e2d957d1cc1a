package com.ts.zys.adapter.mother;

import android.content.Context;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;

import java.util.Collections;

/**
 * 列表底部的一项（如“添加”），点击交给 OnChildClickListener
 */
public class StatusFooterAdapter extends BaseRecyclerAdapter<String> {
    private final int layoutId;

    public StatusFooterAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        // One placeholder item makes the base adapter report exactly one row. Its text is never
        // shown.
        setData(Collections.singletonList(""));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layoutId;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, String data) {
        // The whole row is the clickable child.
        setChildClick(holder.itemView, holder);
    }
}
