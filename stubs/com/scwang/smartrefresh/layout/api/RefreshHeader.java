// Stand-in for SmartRefreshLayout's RefreshHeader (not served); setPrimaryColor is the 1.0 name
// one screen calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {

    default void setPrimaryColor(int color) {
        setPrimaryColors(color);
    }
}
