package com.ts.zys.bean.index;

import com.ts.zys.bean.findhealth.ScienceClass;
import com.ts.zys.bean.findhealth.TgItem;

import java.io.Serializable;
import java.util.List;

/**
 * 首页顶部数据 home_v5：顶部入口、推广图、标签、在线医生、热门模块、科普是否有新、科普分类、优惠券领取状态(1领取 2不满足)
 */
public class IndexTop implements Serializable {
    /**
     * Every list is null until set, so a response without a section leaves its getter returning
     * null.
     */
    private List<TopBlock> topblock;
    /**
     * Serializing IndexTop also serializes these elements, so TgItem and ScienceClass must stay
     * Serializable.
     */
    private List<TgItem> tg;
    private List<TgFirst> tg_first;
    private List<DoctorOnline> tg_doctors_online;
    private List<IndexBlock> block;
    /**
     * is_topic reads 0 until set.
     */
    private int is_topic;
    private List<ScienceClass> scienceClass;
    /**
     * 1 means the coupon is claimed and 2 means the conditions are not met. 0 is the default when
     * the field is never set.
     */
    private int get_status;
    public List<TopBlock> getTopblock() {
        return topblock;
    }

    public void setTopblock(List<TopBlock> topblock) {
        this.topblock = topblock;
    }
    public List<TgItem> getTg() {
        return tg;
    }

    public void setTg(List<TgItem> tg) {
        this.tg = tg;
    }
    public List<TgFirst> getTg_first() {
        return tg_first;
    }

    public void setTg_first(List<TgFirst> tg_first) {
        this.tg_first = tg_first;
    }
    public List<DoctorOnline> getTg_doctors_online() {
        return tg_doctors_online;
    }

    public void setTg_doctors_online(List<DoctorOnline> tg_doctors_online) {
        this.tg_doctors_online = tg_doctors_online;
    }
    public List<IndexBlock> getBlock() {
        return block;
    }

    public void setBlock(List<IndexBlock> block) {
        this.block = block;
    }
    public int getIs_topic() {
        return is_topic;
    }

    public void setIs_topic(int is_topic) {
        this.is_topic = is_topic;
    }
    public List<ScienceClass> getScienceClass() {
        return scienceClass;
    }

    public void setScienceClass(List<ScienceClass> scienceClass) {
        this.scienceClass = scienceClass;
    }
    public int getGet_status() {
        return get_status;
    }

    public void setGet_status(int get_status) {
        this.get_status = get_status;
    }

    /** 顶部入口：type 为 fast_ask / free_ask / zys */
    public static class TopBlock implements Serializable {
        /**
         * This must stay Serializable, because IndexTop serializes its lists and a
         * non-serializable element throws NotSerializableException.
         */
        private String type;
        private String name;
        private String img;
        private String url;
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** 推广标签 */
    public static class TgFirst implements Serializable {
        /**
         * This must stay Serializable for the same reason as TopBlock.
         */
        private String name;
        private String url;
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** 在线医生 */
    public static class DoctorOnline implements Serializable {
        /**
         * This must stay Serializable, since IndexTop holds these in a serialized field.
         */
        private String name;
        private String face;
        private String desc;
        private String url;
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** 热门模块 */
    public static class IndexBlock implements Serializable {
        /**
         * This must stay Serializable, since IndexTop holds these in a serialized field.
         */
        private String name;
        private String img;
        private String url;
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
