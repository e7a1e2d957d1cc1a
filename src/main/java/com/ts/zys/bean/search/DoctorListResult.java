package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生列表的一页与医生总数
 */
public class DoctorListResult {
    /**
     * Never null; callers add one page of doctors here.
     */
    public final List<DoctorItem> doctors = new ArrayList<DoctorItem>();
    /**
     * Count across all pages, so it can exceed doctors.size().
     */
    public int total;
}
