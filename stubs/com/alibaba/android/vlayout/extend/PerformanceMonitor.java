// Stand-in for vlayout's PerformanceMonitor (vlayout is not served): callers only hand one to the
// layout manager; this stand-in records no timings.
package com.alibaba.android.vlayout.extend;

public class PerformanceMonitor {
}
