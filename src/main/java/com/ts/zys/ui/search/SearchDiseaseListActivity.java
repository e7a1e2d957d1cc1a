/*
 * Lists the diseases for one symptom in a letter-indexed list, using the list views, index sidebar
 * and collections from SearchIndexBaseActivity. initData reads the symptom id and gender from the
 * intent. loadIndexData posts the request with tag 0, hiding the sidebar and showing a loading
 * dialog. onDataLoaded then has the parser fill items, letters, letterPositions and letterIndexMap
 * in place, and either refreshes the list and shows the sidebar or shows a no-data message. The
 * retry id reloads only when a network is connected, and a tapped row opens the disease detail
 * screen for items at that position.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ts.zys.parser.search.ProblemDataParser;
import com.ts.zys.ui.search.disease.DiseaseDetailActivityGroup;
import com.ixvivel.libs.tools.NetworkUtil;

import org.json.JSONException;

public class SearchDiseaseListActivity extends SearchIndexBaseActivity {
    String symptomId = "";
    String bodyId = "";
    int gender = 1;

    @Override
    protected final void onLoadError(int tag, int errStatusCode) {
        super.onLoadError(tag, errStatusCode);
    }

    @Override
    protected final void onDataLoaded(int tag, String data) {
        super.onDataLoaded(tag, data);
        try {
            ProblemDataParser.getInstance();
            // The four base-class collections are filled by the parser, not returned, so they hold
            // the data that refreshIndexList uses.
            ProblemDataParser.parseIndexList(data, this.items, this.letters, this.letterPositions, this.letterIndexMap);
            // An empty parse result shows the no-data text in place of the list and leaves the
            // sidebar hidden, as loadIndexData left it.
            if (this.items.size() <= 0) {
                this.noDataText.setVisibility(View.VISIBLE);
                this.noDataText.setText("未查询到相关疾病");
                this.listLayout.setVisibility(View.GONE);
                return;
            }
            refreshIndexList();
            this.indexSiderBar.setVisibility(View.VISIBLE);
            this.loadErrorLayout.setVisibility(View.GONE);
            showContentView();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error shows a string resource in the no-data text and hides the list.
            this.noDataText.setVisibility(View.VISIBLE);
            this.noDataText.setText(2131230753);
            this.listLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initData() {
        super.initData();
        // getStringExtra returns null when the extra is missing, which replaces the "" defaults
        // above.
        this.symptomId = getIntent().getStringExtra("symptom_id");
        this.bodyId = getIntent().getStringExtra("body_id");
        this.gender = getIntent().getIntExtra("sex", 1);
    }

    @Override
    protected final void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        switch (viewId) {
            case 2131362250:
                if (NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
                    // The data is reloaded and the error layout hidden only when connected;
                    // otherwise a toast is shown and the layout stays.
                    loadIndexData();
                    this.loadErrorLayout.setVisibility(8);
                    return;
                }
                showToast("请检查网络！");
            default:
        }
    }

    @Override
    protected final void initTitle() {
        super.initTitle();
        this.titleView.setText(getIntent().getStringExtra("symptom_name") + "疾病列表");
    }

    @Override
    protected final void loadIndexData() {
        // The sidebar stays hidden until onDataLoaded has a non-empty list to index.
        this.indexSiderBar.setVisibility(View.GONE);
        showLoadingDialog();
        com.a.a.e.a.b params = new com.a.a.e.a.b();
        params.a("symptom_id", this.symptomId);
        // Any gender value other than 1 is sent as "2".
        if (this.gender == 1) {
            params.a("gender", "1");
        } else {
            params.a("gender", "2");
        }
        this.httpClient.post("http://app.example/v4/disease/disease_list_orderby_letter", params, responseHandler, 0);
    }

    @Override
    protected final String getSearchHint() {
        return "常见疾病";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootLayout(2130903128);
        // The index views can only be found after setRootLayout has set the layout.
        initIndexViews();
        // The sidebar is invalidated after its characters change so that it redraws.
        this.indexSiderBar.removeUselessChar(0);
        this.indexSiderBar.invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
        Intent intent = new Intent(this, DiseaseDetailActivityGroup.class);
        // The position indexes items directly, so row 0 is items[0]; the id goes under the key
        // "diseaseIdFromSymptom".
        intent.putExtra("diseaseIdFromSymptom", this.items.get(arg2).id);
        intent.putExtra("title", this.items.get(arg2).name);
        intent.putExtra("buy_path", "1_3");
        startActivity(intent);
    }
}
