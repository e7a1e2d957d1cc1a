// Stand-in for SmartRefreshLayout 1.1's RefreshKernel (not served): handed to headers and footers.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
