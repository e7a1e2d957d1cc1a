package com.ts.zys.adapter.swipe;

import android.content.Context;

import com.daimajia.swipe.c.a_2;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;

/**
 * 可左滑显示操作按钮的列表adapter，同时最多展开一行
 */
public abstract class SwipeItemAdapter<T> extends BaseRecyclerAdapter<T> {
    protected final SwipeItemRecyclerMangerImpl itemManger = new SwipeItemRecyclerMangerImpl(this);

    public SwipeItemAdapter(Context context) {
        super(context);
        // Mode is set in the constructor, so it is in force before the first row is bound.
        itemManger.setMode(a_2.a_3.Single);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base binds the row's content first; then the manager attaches swipe state for this
        // position.
        super.onBindViewHolder(holder, position);
        // Runs on every bind, so a recycled view picks up the swipe state of its new position.
        itemManger.bind(holder.itemView, position);
    }

    public void closeItem(int position) {
        itemManger.closeItem(position);
    }
}
