package com.ts.zys.bean.archives;

import java.io.Serializable;

/**
 * 健康档案中的一类报告单（病历、体检表、影像、化验）
 */
public class ReportInfo implements Serializable {
    private String name;
    /** 份数 */
    private int num;
    /** "show"时显示 */
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The count is 0 until set.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Any value other than "show", including null, hides this report.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
