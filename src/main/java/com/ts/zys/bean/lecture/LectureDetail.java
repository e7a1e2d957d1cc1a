package com.ts.zys.bean.lecture;

import java.io.Serializable;
import java.util.List;

/**
 * 讲座课程详情：详情页、播放页和播放服务共用
 */
public class LectureDetail implements Serializable {

    /**
     * Serializable without a serialVersionUID. Changing any field, including fields of the nested
     * classes, alters the computed id and breaks copies stored before the change.
     */
    private String id;
    private String title;
    private String img_url;
    /**
     * This is text, so parse it before arithmetic. For example, 125 seconds shows as 2:05.
     */
    private String playtime_seconds;
    private String iiy_id;
    private String headimgurl;
    private String name;
    private String good_at;
    private String dept;
    private String clinic;
    private String desc;
    private String doctor_home_url;
    /**
     * is_like defaults to false and like_num to 0, so a detail built without them reads as not
     * liked with no likes.
     */
    private boolean is_like;
    private int like_num;
    /**
     * share_info, chapter and related are null until set. As fields of a Serializable class, their
     * types must stay Serializable, or serializing a LectureDetail throws
     * NotSerializableException.
     */
    private ShareInfo share_info;
    private List<ChapterInfo> chapter;
    private List<RelatedInfo> related;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPlaytime_seconds() {
        return playtime_seconds;
    }

    public void setPlaytime_seconds(String playtime_seconds) {
        this.playtime_seconds = playtime_seconds;
    }

    public String getIiy_id() {
        return iiy_id;
    }

    public void setIiy_id(String iiy_id) {
        this.iiy_id = iiy_id;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGood_at() {
        return good_at;
    }

    public void setGood_at(String good_at) {
        this.good_at = good_at;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDoctor_home_url() {
        return doctor_home_url;
    }

    public void setDoctor_home_url(String doctor_home_url) {
        this.doctor_home_url = doctor_home_url;
    }

    /**
     * isIs_like and setIs_like resolve to the bean property is_like, so keep the is prefix on the
     * getter when renaming.
     */
    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    /**
     * Returns the stored list itself, so toggling play on an element changes this detail.
     */
    public List<ChapterInfo> getChapter() {
        return chapter;
    }

    public void setChapter(List<ChapterInfo> chapter) {
        this.chapter = chapter;
    }

    public List<RelatedInfo> getRelated() {
        return related;
    }

    public void setRelated(List<RelatedInfo> related) {
        this.related = related;
    }

    /** 分享到小程序的信息 */
    public static class ShareInfo implements Serializable {

        /**
         * All six fields stay null until set.
         */
        private String pid;
        private String mPath;
        private String webpageUrl;
        private String title;
        private String desc;
        private String imageUrl;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        /**
         * The lowercase m keeps the bean property name as mPath. getMPath would resolve to MPath.
         */
        public String getmPath() {
            return mPath;
        }

        public void setmPath(String mPath) {
            this.mPath = mPath;
        }

        public String getWebpageUrl() {
            return webpageUrl;
        }

        public void setWebpageUrl(String webpageUrl) {
            this.webpageUrl = webpageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /** 章节 */
    public static class ChapterInfo implements Serializable {

        private String id;
        private String title;
        private String url;
        /**
         * playtime is text and separate from the lecture's playtime_seconds, and nothing here
         * keeps the two consistent.
         */
        private String playtime;
        /**
         * play defaults to false. It is a plain field, so nothing here ensures that only one
         * chapter is marked as playing.
         */
        private boolean play;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPlaytime() {
            return playtime;
        }

        public void setPlaytime(String playtime) {
            this.playtime = playtime;
        }

        public boolean isPlay() {
            return play;
        }

        public void setPlay(boolean play) {
            this.play = play;
        }
    }

    /** 相关课程 */
    public static class RelatedInfo implements Serializable {

        private String id;
        private String title;
        private String img_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
