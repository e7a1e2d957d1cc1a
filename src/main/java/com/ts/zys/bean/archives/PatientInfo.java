package com.ts.zys.bean.archives;

import java.io.Serializable;

/**
 * 健康档案（就诊人）
 */
public class PatientInfo implements Serializable {
    /**
     * The class is Serializable, and the report fields use ReportInfo, which is Serializable too.
     * Any new field type must also be Serializable, or serializing throws
     * NotSerializableException.
     */
    private String id;
    private String name;
    /** 性别编码，0为未填，见GenderDict */
    private int gender;
    /** yyyy-MM-dd */
    private String birth_date;
    /** 与患者关系编码，见RelationDict */
    private int relation;
    /** 婚姻编码，见MarriageDict */
    private int marriage;
    /** 生育编码，见FertilityDict */
    private int fertility;
    /** 身高cm */
    private int height;
    /** 体重kg */
    private int weight;
    /** "y"为默认档案 */
    private String is_defalut;
    /**
     * These medical history fields are free text. No format is checked here, and each stays null
     * until set.
     */
    private String disease_chronic;
    private String surgery;
    private String allergy_drug;
    private String allergy_contact;
    private String habits;
    /** 病历 */
    private ReportInfo record;
    /** 体检表 */
    private ReportInfo physical;
    /** 影像检查 */
    private ReportInfo film;
    /** 化验 */
    private ReportInfo exam;
    /** 本地新建、尚未保存 */
    private boolean create;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getMarriage() {
        return marriage;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public int getFertility() {
        return fertility;
    }

    public void setFertility(int fertility) {
        this.fertility = fertility;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Only whole centimetres fit, so 172.5 cannot be stored. The same holds for weight in
     * kilograms.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Compare with "y". A null value or any other value means this is not the default archive.
     */
    public String getIs_defalut() {
        return is_defalut;
    }

    public void setIs_defalut(String is_defalut) {
        this.is_defalut = is_defalut;
    }

    public String getDisease_chronic() {
        return disease_chronic;
    }

    public void setDisease_chronic(String disease_chronic) {
        this.disease_chronic = disease_chronic;
    }

    public String getSurgery() {
        return surgery;
    }

    public void setSurgery(String surgery) {
        this.surgery = surgery;
    }

    public String getAllergy_drug() {
        return allergy_drug;
    }

    public void setAllergy_drug(String allergy_drug) {
        this.allergy_drug = allergy_drug;
    }

    public String getAllergy_contact() {
        return allergy_contact;
    }

    public void setAllergy_contact(String allergy_contact) {
        this.allergy_contact = allergy_contact;
    }

    public String getHabits() {
        return habits;
    }

    public void setHabits(String habits) {
        this.habits = habits;
    }

    public ReportInfo getRecord() {
        return record;
    }

    public void setRecord(ReportInfo record) {
        this.record = record;
    }

    public ReportInfo getPhysical() {
        return physical;
    }

    public void setPhysical(ReportInfo physical) {
        this.physical = physical;
    }

    public ReportInfo getFilm() {
        return film;
    }

    public void setFilm(ReportInfo film) {
        this.film = film;
    }

    public ReportInfo getExam() {
        return exam;
    }

    public void setExam(ReportInfo exam) {
        this.exam = exam;
    }

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    /**
     * Every int code stays 0, which for gender means not filled. is_defalut stays null, so the
     * record is not the default, and create is false.
     */
    public PatientInfo() {
    }

    /** 只知道id的档案（如从以往提问导入） */
    public PatientInfo(String id) {
        // All other fields keep their defaults: codes at 0, strings and reports null, and create
        // false.
        this.id = id;
    }
}
