// Stand-in for the banner library's default page transformer under the obfuscated name
// FreeAskResultActivity uses (com.supercwn.banner, not served): the plain slide, each page
// shown as it is.
package com.supercwn.banner.c;

import android.support.v4.view.ViewPager;
import android.view.View;

public class b_2 implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
