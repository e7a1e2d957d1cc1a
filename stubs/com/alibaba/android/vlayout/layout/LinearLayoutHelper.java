// Stand-in for vlayout's LinearLayoutHelper (vlayout is not served): one item a row.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
}
