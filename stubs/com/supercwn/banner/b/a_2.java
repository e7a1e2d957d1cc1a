// Stand-in for the banner library's page holder under the obfuscated name the callers use
// (com.supercwn.banner, not served): createView makes a page's view, onBind fills it with the
// page's data.
package com.supercwn.banner.b;

import android.content.Context;
import android.view.View;

public interface a_2<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
