// Stand-in for vlayout's VirtualLayoutManager (vlayout is not served): a GridLayoutManager whose
// rows are split by the LayoutHelper of the DelegateAdapter's sub-adapter at each position (a row
// of 60 spans: 1 to 6 columns divide it); without a DelegateAdapter each item takes a row.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.alibaba.android.vlayout.extend.PerformanceMonitor;

public class VirtualLayoutManager extends GridLayoutManager {
    static final int SPANS = 60;
    private DelegateAdapter delegateAdapter;
    private PerformanceMonitor performanceMonitor;

    public VirtualLayoutManager(Context context) {
        super(context, SPANS);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (delegateAdapter == null) {
                    return SPANS;
                }
                return SPANS / Math.min(SPANS, delegateAdapter.spanCountAt(position));
            }
        });
    }

    void setDelegateAdapter(DelegateAdapter adapter) {
        delegateAdapter = adapter;
    }

    public void setPerformanceMonitor(PerformanceMonitor monitor) {
        performanceMonitor = monitor;
    }
}
