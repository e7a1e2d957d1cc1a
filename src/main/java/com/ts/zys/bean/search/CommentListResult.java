package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者点评的一页：点评、总数 total 与医生的评分 rating
 */
public class CommentListResult {
    private final List<PatientComment> comments = new ArrayList<PatientComment>();
    /**
     * total and rating are strings as received and must be parsed before comparing or computing.
     */
    private String total;
    private String rating;

    public List<PatientComment> getComments() {
        return comments;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
