package com.ts.zys.bean.ask;

/**
 * 值班医生咨询的一档价格（科室、价格），sel为当前选中
 */
public class ClinicPrice {
    private String clinic;
    private String clinicid;
    /**
     * The price is text, not a number, so parse it before doing any arithmetic.
     */
    private String price;
    /**
     * This is false until set. Nothing here keeps the other tiers from also being selected.
     */
    private boolean sel;

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getClinicid() {
        return clinicid;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
