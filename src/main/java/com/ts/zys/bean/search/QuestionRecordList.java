package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询记录的一页：记录与总数 total
 */
public class QuestionRecordList {
    private final List<QuestionRecord> records = new ArrayList<QuestionRecord>();
    /**
     * Total across all pages; records holds only the loaded page.
     */
    private int total;

    public List<QuestionRecord> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
