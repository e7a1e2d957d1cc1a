package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病详情（v3/disease/disease_detail 的 data）
 */
public class DiseaseDetailInfo {
    public String id;
    public String jid;
    public String name;
    public String alias;
    public String introduce;
    /** 0 未收藏，其他为已收藏 */
    public int favoriteFlag;
    public String zgjl;
    public String bxfgh;
    public String jbyb;
    public String jbfy;
    public String qtwh;
    public String hlcs;
    /**
     * features stays null until assigned. Check it before reading its fields.
     */
    public DiseaseFeatures features;
    /**
     * The lists are final and start empty. Fill them with add; they are never null.
     */
    public final List<String> images = new ArrayList<String>();
    public final List<DiseaseLink> links = new ArrayList<DiseaseLink>();
    public final List<DiseaseLabel> labels = new ArrayList<DiseaseLabel>();
    public final List<DiseaseDoctor> doctors = new ArrayList<DiseaseDoctor>();
}
