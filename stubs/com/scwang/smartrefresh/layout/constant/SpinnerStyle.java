// Stand-in for SmartRefreshLayout 1.1's SpinnerStyle (not served): headers and footers move with
// the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
