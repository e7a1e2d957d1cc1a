/*
 * Screen that lists body-part names from SymptomDbHelper and opens SearchSymptomListActivity for
 * the part that is tapped. The row position picks both the id and the name from two arrays, so
 * bodyIds and bodyNames must stay in the same order and length. The "sex" extra is read once in
 * initData, defaulting to 1, and passed on unchanged.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ts.zys.BaseActivity;
import com.ts.zys.adapter.search.BodyPartAdapter;
import com.ts.zys.ui.search.data.SymptomDbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchDiseaseHeadActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView bodyList = null;
    List<String> bodyNames = null;
    int gender = 1;

    @Override
    protected final void initData() {
        this.bodyNames = new ArrayList();
        // Arrays.asList gives a fixed-size view of the array, replacing the empty list made just
        // above.
        this.bodyNames = Arrays.asList(SymptomDbHelper.bodyNames);
        this.gender = getIntent().getIntExtra("sex", 1);
    }

    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
            case 2131362255:
                finishWithAnim();
            default:
        }
    }

    @Override
    protected final void initTitle() {
        this.titleRightIcon.setVisibility(4);
        this.titleText.setText("头部");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(2130903126);
        this.bodyList = (ListView) findViewById(2131362326);
        this.bodyList.setOnItemClickListener(this);
        this.bodyList.setAdapter(new BodyPartAdapter(this, this.bodyNames));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
        Intent intent = new Intent(this, SearchSymptomListActivity.class);
        // The row position indexes both arrays directly; there is no header row to offset.
        intent.putExtra("body_id", SymptomDbHelper.bodyIds[arg2]);
        intent.putExtra("body_name", SymptomDbHelper.bodyNames[arg2]);
        intent.putExtra("sex", this.gender);
        startActivity(intent);
    }
}
