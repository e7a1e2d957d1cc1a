/*
 * A RecyclerView that creates a VirtualLayoutManager and a DelegateAdapter lazily, on first use,
 * and installs them on itself. Its chained methods add, replace or remove sub-adapters. The
 * consistItemType flag is read only when the delegate adapter is built, so it must be set before
 * any call that builds it. notifyDataSetChanged, getAdapter and both removeAdapter methods do not
 * build anything. They need the delegate adapter to exist already.
 */
package com.ixvivel.jkyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.extend.PerformanceMonitor;

import java.util.List;

public class JRecyclerView extends RecyclerView {
    public JRecyclerView(Context context) {
        super(context);
    }

    public JRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    /**
     * Passed to the DelegateAdapter constructor once; later changes have no effect on an existing
     * delegate adapter.
     */
    private boolean consistItemType;

    //添加adapter
    public JRecyclerView addAdapters(DelegateAdapter.Adapter adapter) {
        ensureDelegateAdapter();
        delegateAdapter.addAdapter(adapter);
        return this;
    }

    //按照顺序添加adapters
    public JRecyclerView setAdapters(List<DelegateAdapter.Adapter> adapters) {
        // A null list is ignored and does not create the delegate adapter.
        if (adapters == null) {
            return this;
        }
        ensureDelegateAdapter();
        delegateAdapter.setAdapters(adapters);
        return this;
    }

    //需在创建DelegateAdapter之前设置
    public JRecyclerView setConsistItemType(boolean consistItemType) {
        this.consistItemType = consistItemType;
        return this;
    }


    public JRecyclerView setPerformanceMonitor(PerformanceMonitor performanceMonitor) {
        ensureLayoutManager();
        layoutManager.setPerformanceMonitor(performanceMonitor);
        return this;
    }

    public void notifyDataSetChanged() { //通知更新
        // Requires an earlier addAdapters, setAdapters or getDelegateAdapter call; otherwise
        // delegateAdapter is still null.
        delegateAdapter.notifyDataSetChanged();
    }

    public DelegateAdapter.Adapter getAdapter(int index) {
        return delegateAdapter.findAdapterByIndex(index);
    }

    public void removeAdapter(int index) {
        delegateAdapter.removeAdapter(index);
    }

    public void removeAdapter(DelegateAdapter.Adapter adapter) {
        delegateAdapter.removeAdapter(adapter);
    }

    public DelegateAdapter getDelegateAdapter() {
        ensureDelegateAdapter();
        return delegateAdapter;
    }

    @Override
    public VirtualLayoutManager getLayoutManager() {
        ensureLayoutManager();
        return layoutManager;
    }

    private void ensureLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new VirtualLayoutManager(getContext());
            setLayoutManager(layoutManager);
        }
    }

    private void ensureDelegateAdapter() {
        // The layout manager must exist first because the DelegateAdapter constructor takes it.
        ensureLayoutManager();
        if (null == delegateAdapter) {
            delegateAdapter = new DelegateAdapter(layoutManager, consistItemType);
            setAdapter(delegateAdapter);
        }
    }
}
