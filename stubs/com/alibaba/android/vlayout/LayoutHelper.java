// Stand-in for vlayout's LayoutHelper (vlayout is not served): how a sub-adapter's items are laid
// out, here the number of columns they share a row in (VirtualLayoutManager).
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {

    public int getSpanCount() {
        return 1;
    }
}
