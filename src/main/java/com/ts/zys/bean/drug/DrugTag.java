package com.ts.zys.bean.drug;

/**
 * 药品标签
 */
public class DrugTag {
    /**
     * tid is text, so compare tags with equals, not ==.
     */
    private String tid;
    private String name;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
