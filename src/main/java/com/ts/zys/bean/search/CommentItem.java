package com.ts.zys.bean.search;

/**
 * 一条用药点评
 */
public class CommentItem {
    public String userName;
    public String disease;
    /**
     * score is 0 until assigned; the string fields stay null.
     */
    public int score;
    public String content;
    public String time;
}
