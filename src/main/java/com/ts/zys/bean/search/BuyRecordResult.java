package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买记录的一页与总数
 */
public class BuyRecordResult {
    public final List<BuyRecord> records = new ArrayList<BuyRecord>();
    /**
     * total is the overall count. records.size() is only the size of this page.
     */
    public int total;
}
