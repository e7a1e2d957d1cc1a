/*
 * Builds the page a search web view opens for buying a medicine. onBeforeLoad checks the url
 * extra, appends from_id and did, then sets homeUrl. configureSettings is left empty.
 */
package com.ts.zys.ui.search;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ixvivel.http.LegacyHttpClient;
import com.ts.zys.utils.ToastUtils2;

public class BuyMedicineActivity extends SearchWebViewActivity {

    @Override
    protected final void onBeforeLoad() {
        String url = getIntent().getStringExtra("url");
        if(TextUtils.isEmpty(url)) {
            ToastUtils2.show(this, "网络地址错误");
            // Returns right after finish so that homeUrl is never set from an empty address.
            finish();
            return;
        }

        String medicineId = getIntent().getStringExtra("medicine_id");
        // A "=" is taken to mean a query already exists: "a?x=1" becomes "a?x=1&from_id=2&did=7",
        // while "a" becomes "a?from_id=2&did=7". A missing medicine_id is concatenated as "null".
        if(url.contains("=")) {
            url += "&from_id=2&did=" + medicineId;
        } else {
            url += "?from_id=2&did=" + medicineId;
        }

        homeUrl = LegacyHttpClient.buildUrl(url, buildUrlParams(url));
    }

    @Override
    protected final void configureSettings(WebSettings settings) {
    }

}
