package com.ts.zys.views.marquee;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * VerticalMarqueeView 的数据：建每一条的 View 并绑定；数据变了用 notifyDataChanged 让滚动条重建
 */
public abstract class MarqueeAdapter<T> {

    public interface OnDataChangedListener {
        void onChanged();
    }

    protected final List<T> datas = new ArrayList<>();
    private OnDataChangedListener onDataChangedListener;

    public MarqueeAdapter(List<T> datas) {
        if (datas != null) {
            // Copies the entries, so later changes to the caller's list aren't seen. A null list
            // gives an empty adapter.
            this.datas.addAll(datas);
        }
    }

    public int getItemCount() {
        return datas.size();
    }

    /** 新建一条的 View */
    public abstract View onCreateView(VerticalMarqueeView parent);

    /** 把第 position 条绑定到 view，parent 为这一页的根 View */
    public abstract void onBindView(View parent, View view, int position);

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    /**
     * Changes to datas aren't picked up until this is called. Without a listener it does nothing.
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }
}
