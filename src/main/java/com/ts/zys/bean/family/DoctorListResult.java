package com.ts.zys.bean.family;

import com.ts.zys.bean.search.DepartmentItem;

import java.util.ArrayList;
import java.util.List;

/** 家庭医生列表：医生、总数、科室，及购买页用到的电话、健康值与短信支付提示 */
public class DoctorListResult {
    /**
     * Both lists are final and start empty, so fill them rather than replace them.
     */
    public final List<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
    public final List<DepartmentItem> departments = new ArrayList<DepartmentItem>();
    public int total;
    public String callNum;
    public String score;
    public String verifyTip;
}
