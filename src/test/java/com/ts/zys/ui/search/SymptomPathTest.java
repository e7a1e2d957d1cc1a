package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.ServerRule;

/** Symptom path: head parts, the part's symptoms (common first, by letter), the symptom's diseases. */
@RunWith(RobolectricTestRunner.class)
public class SymptomPathTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void bodyPartToSymptomsToDiseases() throws Exception {
        SearchDiseaseHeadActivity head = Robolectric.buildActivity(SearchDiseaseHeadActivity.class,
                new Intent().putExtra("sex", 0)).setup().get();
        ListView parts = head.findViewById(R.id.body_part_list);
        // Row 4 of the part list is the mouth.
        parts.performItemClick(null, 4, 0);
        Intent symptomsIntent = shadowOf(head).getNextStartedActivity();
        assertEquals("口", symptomsIntent.getStringExtra("body_name"));

        SearchSymptomListActivity symptoms = Robolectric.buildActivity(SearchSymptomListActivity.class,
                symptomsIntent).setup().get();
        // Idles the main looper so posted work runs before the items are read.
        ShadowLooper.idleMainLooper();
        assertEquals("口症状列表", symptoms.titleText.getText().toString());
        // 常见症状在前（"常"分组），然后按首字母；性别 0 按女性，"胡须稀少"不出现
        assertEquals("口腔溃疡", symptoms.items.get(0).name);
        // The letter index maps to item rows, and items hold no header rows. Two common symptoms
        // sit at rows 0 and 1, so the first K symptom is row 2.
        assertEquals(Integer.valueOf(0), symptoms.letterIndexMap.get("常"));
        assertEquals(Integer.valueOf(2), symptoms.letterIndexMap.get("K"));
        assertEquals(6, symptoms.items.size());

        // Row 1 is the second common symptom, id 502.
        symptoms.listView.performItemClick(null, 1, 0);
        Intent diseasesIntent = shadowOf(symptoms).getNextStartedActivity();
        assertEquals("502", diseasesIntent.getStringExtra("symptom_id"));
        assertEquals(2, diseasesIntent.getIntExtra("sex", 0));

        // Answered before the activity is built, because the request is sent during setup.
        server.answer("app.example/v4/disease/disease_list_orderby_letter", 200,
                "{\"list\":[{\"letter\":\"Q\",\"diseases\":[{\"id\":\"9\",\"name\":\"龋齿\"}]},"
                        + "{\"letter\":\"Y\",\"diseases\":[{\"id\":\"7\",\"name\":\"牙髓炎\"},{\"id\":\"8\",\"name\":\"牙周炎\"}]}]}", "ok");
        SearchDiseaseListActivity diseases = Robolectric.buildActivity(SearchDiseaseListActivity.class,
                diseasesIntent).setup().get();
        server.settle();
        assertEquals("502", server.last("/v4/disease/disease_list_orderby_letter").fields.get("symptom_id"));
        // The gender field is the sex extra, sent as a string.
        assertEquals("2", server.last("/v4/disease/disease_list_orderby_letter").fields.get("gender"));
        assertEquals("牙痛疾病列表", diseases.titleText.getText().toString());
        // Three diseases and no letter rows, so Y starts at row 1.
        assertEquals(3, diseases.listView.getAdapter().getCount());
        assertEquals(Integer.valueOf(1), diseases.letterIndexMap.get("Y"));
        assertEquals(View.VISIBLE, diseases.indexSiderBar.getVisibility());

        // Row 2 is the second Y disease, 牙周炎 with id 8.
        diseases.listView.performItemClick(null, 2, 0);
        Intent detail = shadowOf(diseases).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.search.disease.DiseaseDetailActivityGroup", detail.getComponent().getClassName());
        assertEquals("8", detail.getStringExtra("diseaseIdFromSymptom"));
        assertEquals("牙周炎", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("buy_path").equals("1_3"));
    }

    @Test
    public void anEmptyDiseaseListSaysSo() throws Exception {
        server.answer("app.example/v4/disease/disease_list_orderby_letter", 200, "{\"list\":[]}", "ok");
        SearchDiseaseListActivity diseases = Robolectric.buildActivity(SearchDiseaseListActivity.class,
                new Intent().putExtra("symptom_id", "1").putExtra("symptom_name", "头痛")).setup().get();
        server.settle();
        // With no sex extra at all, gender 1 is sent.
        assertEquals("1", server.last("/v4/disease/disease_list_orderby_letter").fields.get("gender"));
        assertEquals("未查询到相关疾病", diseases.noDataText.getText().toString());
        // An empty list hides the list layout and shows the no-data text instead.
        assertEquals(View.GONE, diseases.listLayout.getVisibility());
    }
}
