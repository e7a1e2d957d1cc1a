package com.ts.zys.bean.mother;

import java.util.List;

/**
 * 帖子评论列表（abaoma/artpllist）：评论总数与一页评论；回复带被回复人（plhuifu）
 */
public class PostCommentResponse {
    /**
     * This is the count of all comments, while pllist holds one page. So the count may exceed
     * pllist.size() and is set separately.
     */
    private int plcount;
    private List<PostComment> pllist;

    public int getPlcount() { return plcount; }
    public void setPlcount(int plcount) { this.plcount = plcount; }
    public List<PostComment> getPllist() { return pllist; }
    public void setPllist(List<PostComment> pllist) { this.pllist = pllist; }

    /**
     * The nested classes are static, so each can be created without an enclosing instance.
     */
    public static class PostComment {
        private CommentInfo plinfo;
        /**
         * It stays null when never set, so check it before reading the replied-to name.
         */
        private ReplyInfo plhuifu;

        public CommentInfo getPlinfo() { return plinfo; }
        public void setPlinfo(CommentInfo plinfo) { this.plinfo = plinfo; }
        public ReplyInfo getPlhuifu() { return plhuifu; }
        public void setPlhuifu(ReplyInfo plhuifu) { this.plhuifu = plhuifu; }

        public static class CommentInfo {
            private String id;
            private String unique_id;
            private String uname;
            private String content;
            private String str_to_uname;
            /**
             * zan_status and zan_all_nums are set independently. Nothing here keeps the count in
             * step with the status.
             */
            private int zan_status;
            private int zan_all_nums;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getUnique_id() { return unique_id; }
            public void setUnique_id(String unique_id) { this.unique_id = unique_id; }
            public String getUname() { return uname; }
            public void setUname(String uname) { this.uname = uname; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public String getStr_to_uname() { return str_to_uname; }
            public void setStr_to_uname(String str_to_uname) { this.str_to_uname = str_to_uname; }
            public int getZan_status() { return zan_status; }
            public void setZan_status(int zan_status) { this.zan_status = zan_status; }
            public int getZan_all_nums() { return zan_all_nums; }
            public void setZan_all_nums(int zan_all_nums) { this.zan_all_nums = zan_all_nums; }
        }

        public static class ReplyInfo {
            private String uname;

            public String getUname() { return uname; }
            public void setUname(String uname) { this.uname = uname; }
        }
    }
}
