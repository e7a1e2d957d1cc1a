package com.ts.zys.bean.search;

import com.ts.zys.bean.doctor.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题搜索结果：问题、总数与提示；相关问题接口另有能否提问、疾病与专家
 */
public class ProblemListResult {
    /**
     * Both lists are final and never null; fill them by adding.
     */
    private final List<ProblemItem> items = new ArrayList<ProblemItem>();
    private final List<DoctorInfo> doctorList = new ArrayList<DoctorInfo>();
    /**
     * Server text; parse it before using it as a count.
     */
    private String total;
    private String tip;
    private String searchInput;
    /**
     * canAsk, type and the disease fields come from the related-question request; for a plain
     * search they may stay null and doctorList empty.
     */
    private String canAsk;
    private String type;
    private String diseaseId;
    private String diseaseName;

    public List<ProblemItem> getItems() {
        return items;
    }

    public List<DoctorInfo> getDoctorList() {
        return doctorList;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getSearchInput() {
        return searchInput;
    }

    public void setSearchInput(String searchInput) {
        this.searchInput = searchInput;
    }

    public String getCanAsk() {
        return canAsk;
    }

    public void setCanAsk(String canAsk) {
        this.canAsk = canAsk;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }
}
