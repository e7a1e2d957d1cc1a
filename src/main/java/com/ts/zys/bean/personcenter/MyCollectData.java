package com.ts.zys.bean.personcenter;

import com.ts.zys.bean.search.MedicineDescrip;

import java.util.ArrayList;
import java.util.List;

/** 我的收藏（v6/center/my_collect）：问题、药品、疾病 */
public class MyCollectData {
    /**
     * The three lists are final and start empty, so the getters never return null. Fill them
     * through the returned lists.
     */
    private final List<MyAttentionQuestionItem> questions = new ArrayList<MyAttentionQuestionItem>();
    private final List<MedicineDescrip> drugs = new ArrayList<MedicineDescrip>();
    private final List<MyAttentionDiseaseItem> diseases = new ArrayList<MyAttentionDiseaseItem>();

    public List<MyAttentionQuestionItem> getQuestions() {
        return questions;
    }

    public List<MedicineDescrip> getDrugs() {
        return drugs;
    }

    public List<MyAttentionDiseaseItem> getDiseases() {
        return diseases;
    }
}
