/*
 * Models the detail response for a free-ask question thread: the topic, its replies, a reply
 * count, an evaluation flag, ad data and reward values. Underscore-named accessors such as
 * setTopic_info give fastjson the JSON keys it binds, so renaming one changes which key fills the
 * field. ReplyInfoBean does work while being filled: setMore_ask turns raw follow-up strings into
 * prefixed display lines and counts the asker's follow-ups, and setFlvArr builds a music-library
 * SongInfo from the audio entry. ReplyInfoBean and its nested types are Parcelable, while the
 * outer bean, TopicInfo and AskAdsInfo are not.
 */
package com.ts.zys.bean.advisory;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixvivel.musiclib.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Only plain getters and setters here; nothing validates input, so a field stays null, or 0 for
 * the ints, when its key is absent from the JSON.
 */
public class AdvisoryFreeAskDetailsBean {

    /**
     * 主题信息.
     */
    private TopicInfo topicInfo;

    /**
     * 回复数.
     */
    private int replyNum;

    /**
     * 回复列表信息.
     */
    private List<ReplyInfoBean> replyInfo;

    /**
     * 评价显示标志.
     */
    private int evaluateShow;

    /**
     * ads.
     */
    private AskAdsInfo askAds;

    /**
     * 更多加措金额.
     */
    private String increaseReward;

    /**
     * 回复医生.
     */
    private String rewardDoctors;

    /**
     * rewardAdsimages is an int while its two siblings are strings; fastjson fills them from the
     * keys reward_adsimages, reward_adsimages_imurl and reward_adsimages_link through the setters
     * below.
     */
    private int rewardAdsimages;
    private String rewardAdsimagesImurl;
    private String rewardAdsimagesLink;

    /**
     * The accessor name, not the field name, decides the JSON key: fastjson derives topic_info
     * from getTopic_info/setTopic_info, and the same holds for every underscore accessor in this
     * file.
     */
    public TopicInfo getTopic_info() {
        return topicInfo;
    }

    public void setTopic_info(TopicInfo top) {
        this.topicInfo = top;
    }

    /**
     * This count is stored as received and is separate from the size of the reply list; nothing
     * here keeps the two in step.
     */
    public int getReply_num() {
        return replyNum;
    }

    public void setReply_num(int replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * Nothing substitutes an empty list, so this is null when the response carries no reply_info
     * key.
     */
    public List<ReplyInfoBean> getReply_info() {
        return replyInfo;
    }

    public void setReply_info(List<ReplyInfoBean> replyInfo) {
        this.replyInfo = replyInfo;
    }

    /**
     * An int flag, so a missing key reads as 0 and cannot be told apart from an explicit 0.
     */
    public int getEvaluate_show() {
        return evaluateShow;
    }

    public void setEvaluate_show(int evaluateShow) {
        this.evaluateShow = evaluateShow;
    }

    /**
     * May be null when the response has no ads object.
     */
    public AskAdsInfo getAsk_ads() {
        return askAds;
    }

    public void setAsk_ads(AskAdsInfo askAds) {
        this.askAds = askAds;
    }

    /**
     * Kept as a string; no code here parses it as a number.
     */
    public String getIncrease_reward() {
        return increaseReward;
    }

    public void setIncrease_reward(String increaseReward) {
        this.increaseReward = increaseReward;
    }

    public String getReward_doctors() {
        return rewardDoctors;
    }

    public void setReward_doctors(String rewardDoctors) {
        this.rewardDoctors = rewardDoctors;
    }

    public int getReward_adsimages() {
        return rewardAdsimages;
    }

    public void setReward_adsimages(int rewardAdsimages) {
        this.rewardAdsimages = rewardAdsimages;
    }

    public String getReward_adsimages_imurl() {
        return rewardAdsimagesImurl;
    }

    public void setReward_adsimages_imurl(String rewardAdsimagesImurl) {
        this.rewardAdsimagesImurl = rewardAdsimagesImurl;
    }

    public String getReward_adsimages_link() {
        return rewardAdsimagesLink;
    }

    public void setReward_adsimages_link(String rewardAdsimagesLink) {
        this.rewardAdsimagesLink = rewardAdsimagesLink;
    }


    /**
     * Ads 信息.
     * name：ads名称
     * url： ads链接
     * images：ads图片
     */
    public static final class AskAdsInfo {

        /**
         * Each ad value is stored as the raw string from the JSON, with no parsing of the URL or
         * image value.
         */
        private String name;
        private String url;
        private String images;

        public final String getName() {
            return name;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final String getUrl() {
            return url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final String getImages() {
            return images;
        }

        public final void setImages(String images) {
            this.images = images;
        }


    }


    /**
     * 回复列表信息.
     * pid：回复主题id
     * content：回复内容
     * dateandtime：回复时间
     * isaccept：是否被采纳.
     * status：状态
     * userinfo：这个是回复医生的信息
     */
    public static class ReplyInfoBean implements Parcelable {


        /**
         * Most of these strings are stored exactly as received; the derived state is moreAskList,
         * askCount and songInfo, filled by setMore_ask and setFlvArr.
         */
        private String pid;
        private String content;
        private String dateandtime;
        private String isaccept;
        private String status;
        private String isguest;
        private String provid;
        private String provname;
        private String postfrom;
        private String posttype;
        private String flvname;
        private String partition;
        private String ext4;
        private String listorder;
        private String age;
        private String sex;
        private String picName;
        private String a;
        /**
         * A separate raw string with its own key moreask, distinct from the parsed list behind
         * getMore_ask/setMore_ask, which uses the key more_ask.
         */
        private String moreask;
        /**
         * Holds only the prefixed lines built by setMore_ask, not the raw strings from the server.
         */
        private List<String> moreAskList;
        private List<MoreAskNew> moreAskNew; // 更多详情追问或者回复.
        // 流媒体文件信息
        private FlvArr flvArr;
        // 内容格式
        private ContentFormatBeanX content_format;
        private String offertype;
        private String ext3;
        private UserinfoBean userinfo;

        /**
         * Has no setter; setFlvArr builds it and the Parcel constructor restores it.
         */
        private SongInfo songInfo;
        /**
         * Excluded from fastjson in both directions, so it is neither read from nor written to
         * JSON; it only grows inside setMore_ask and travels through the Parcel.
         */
        @JSONField(deserialize = false,serialize = false)
        private int askCount;  // 追问次数.

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDateandtime() {
            return dateandtime;
        }

        public void setDateandtime(String dateandtime) {
            this.dateandtime = dateandtime;
        }

        public String getIsaccept() {
            return isaccept;
        }

        public void setIsaccept(String isaccept) {
            this.isaccept = isaccept;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIsguest() {
            return isguest;
        }

        public void setIsguest(String isguest) {
            this.isguest = isguest;
        }

        public String getProvid() {
            return provid;
        }

        public void setProvid(String provid) {
            this.provid = provid;
        }

        public String getProvname() {
            return provname;
        }

        public void setProvname(String provname) {
            this.provname = provname;
        }

        public String getPostfrom() {
            return postfrom;
        }

        public void setPostfrom(String postfrom) {
            this.postfrom = postfrom;
        }

        public String getPosttype() {
            return posttype;
        }

        public void setPosttype(String posttype) {
            this.posttype = posttype;
        }

        public String getFlvname() {
            return flvname;
        }

        public void setFlvname(String flvname) {
            this.flvname = flvname;
        }

        public String getPartition() {
            return partition;
        }

        public void setPartition(String partition) {
            this.partition = partition;
        }

        public String getExt4() {
            return ext4;
        }

        public void setExt4(String ext4) {
            this.ext4 = ext4;
        }

        public String getListorder() {
            return listorder;
        }

        public void setListorder(String listorder) {
            this.listorder = listorder;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getPicName() {
            return picName;
        }

        public void setPicName(String picName) {
            this.picName = picName;
        }

        public String getA() {
            return a;
        }

        public void setA(String a) {
            this.a = a;
        }

        public String getMoreask() {
            return moreask;
        }

        public void setMoreask(String moreask) {
            this.moreask = moreask;
        }

        public String getOffertype() {
            return offertype;
        }

        public void setOffertype(String offertype) {
            this.offertype = offertype;
        }

        public String getExt3() {
            return ext3;
        }

        public void setExt3(String ext3) {
            this.ext3 = ext3;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }
        public ContentFormatBeanX getContent_format() {
            return content_format;
        }

        /**
         * Returns the running count kept by setMore_ask, or the value restored from a Parcel.
         */
        public int getAskCount() {
            return askCount;
        }

        public void setAskCount(int askCount) {
            this.askCount = askCount;
        }

        public void setContent_format(ContentFormatBeanX content_format) {
            this.content_format = content_format;
        }

        /**
         * Returns null when setMore_ask received null or an empty list, and an empty list when no
         * entry matched either prefix.
         */
        public List<String> getMore_ask() {
            return moreAskList;
        }

        /**
         * 解析回复中的追问.
         * @param more_ask 追问原始列表.
         */
        public void setMore_ask(List<String> more_ask) {
            // Stays null for null or empty input, so moreAskList then becomes null rather than an
            // empty list.
            List<String> askList = null;

            if (null != more_ask && !more_ask.isEmpty()) {
                askList = new ArrayList<>();
                // Every entry must be non-null because each is trimmed; entries matching neither
                // prefix are dropped, so the output can be shorter than the input.
                for (String ask : more_ask) {
                    // 判断 追问 或者 回复 并解析内容.
                    if (ask.trim().startsWith("提问人的追问")) {
                        // The prefix test trims, but the text is cut from the untrimmed string
                        // after the last "|-|" marker, so anything between earlier markers is
                        // discarded: "提问人的追问|-|x|-|还疼吗" becomes "追问：还疼吗". With no marker,
                        // lastIndexOf gives -1 and the text starts at index 2.
                        askList.add("追问：" + ask.substring(ask.lastIndexOf("|-|") + 3));
                        // Only asker follow-ups are counted, and the field is added to rather than
                        // reset, so two calls on one object count the entries of both inputs.
                        askCount++;
                    } else if (ask.trim().startsWith("回复人的回复")) {
                        // Reply lines are kept in the list but leave askCount unchanged.
                        askList.add("回复：" + ask.substring(ask.lastIndexOf("|-|") + 3));
                    }
                }
            }

            // Replaces any earlier list outright, null included.
            this.moreAskList = askList;
        }

        /**
         * 声音文件.
         * @return FlvArr.
         */
        public FlvArr getFlvArr() {
            return flvArr;
        }

        /**
         * Besides storing the audio entry, builds a SongInfo whose id is the audio file name and
         * whose URL is the audio URL, so a player can use getSongInfo directly.
         */
        public void setFlvArr(FlvArr flvArr) {
            this.flvArr = flvArr;
            // With null input the audio entry is cleared, but a SongInfo built by an earlier call
            // stays in place.
            if (null != flvArr) {
                songInfo = new SongInfo();
                songInfo.setSongId(flvArr.getFlvname());
                songInfo.setSongUrl(flvArr.getFlvUrl());
            }
        }

        public SongInfo getSongInfo() {
            return songInfo;
        }

        public List<MoreAskNew> getMore_ask_new() {
            return moreAskNew;
        }

        /**
         * Stored as given, unlike setMore_ask, which rewrites its input.
         */
        public void setMore_ask_new(List<MoreAskNew> moreAskNew) {
            this.moreAskNew = moreAskNew;
        }

        /**
         * One structured follow-up or reply entry; its six strings are parcelled in the order
         * otype, content, dateandtime, money, rid, img, which differs from declaration order but
         * is the same on both sides.
         */
        public static class MoreAskNew implements Parcelable {
            private String img;
            private String dateandtime;
            private String content;
            private String money;
            private String otype;
            private String rid;

            public String getOtype() {
                return otype;
            }

            public void setOtype(String otype) {
                this.otype = otype;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDateandtime() {
                return dateandtime;
            }

            public void setDateandtime(String dateandtime) {
                this.dateandtime = dateandtime;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            /**
             * Returning 0 declares that no file descriptors are among the parcelled values.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.otype);
                dest.writeString(this.content);
                dest.writeString(this.dateandtime);
                dest.writeString(this.money);
                dest.writeString(this.rid);
                dest.writeString(this.img);
            }

            public MoreAskNew() {
            }

            /**
             * Must read in exactly the order writeToParcel writes; since every field is a string,
             * a mismatch would swap values without any error.
             */
            protected MoreAskNew(Parcel in) {
                this.otype = in.readString();
                this.content = in.readString();
                this.dateandtime = in.readString();
                this.money = in.readString();
                this.rid = in.readString();
                this.img = in.readString();
            }

            /**
             * ReplyInfoBean's Parcel constructor passes this to createTypedArrayList, so restoring
             * the moreAskNew list depends on it.
             */
            public static final Parcelable.Creator<MoreAskNew> CREATOR = new Parcelable.Creator<MoreAskNew>() {
                @Override
                public MoreAskNew createFromParcel(Parcel source) {
                    return new MoreAskNew(source);
                }

                @Override
                public MoreAskNew[] newArray(int size) {
                    return new MoreAskNew[size];
                }
            };
        }

        /**
         * Audio attachment of a reply: file name, URL and nested metadata; setFlvArr in the
         * enclosing class reads the first two.
         */
        public static class FlvArr implements Parcelable {
            private String flvname;
            private String flvUrl;
            private FlvInfoBean flvInfo;

            public String getFlvname() {
                return flvname;
            }

            public void setFlvname(String flvname) {
                this.flvname = flvname;
            }

            public String getFlvUrl() {
                return flvUrl;
            }

            public void setFlvUrl(String flvUrl) {
                this.flvUrl = flvUrl;
            }

            public FlvInfoBean getFlvInfo() {
                return flvInfo;
            }

            public void setFlvInfo(FlvInfoBean flvInfo) {
                this.flvInfo = flvInfo;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.flvname);
                dest.writeString(this.flvUrl);
                // writeParcelable records the class name so the matching readParcelable can find
                // FlvInfoBean's CREATOR; a null flvInfo is written as null and read back as null.
                dest.writeParcelable(this.flvInfo, flags);
            }

            public FlvArr() {
            }

            protected FlvArr(Parcel in) {
                this.flvname = in.readString();
                this.flvUrl = in.readString();
                // FlvInfoBean's class loader is passed so the class name written by
                // writeParcelable can be resolved.
                this.flvInfo = in.readParcelable(FlvInfoBean.class.getClassLoader());
            }

            public static final Parcelable.Creator<FlvArr> CREATOR = new Parcelable.Creator<FlvArr>() {
                @Override
                public FlvArr createFromParcel(Parcel source) {
                    return new FlvArr(source);
                }

                @Override
                public FlvArr[] newArray(int size) {
                    return new FlvArr[size];
                }
            };

            /**
             * Audio metadata kept entirely as strings, duration and size included, so any numeric
             * use has to parse them.
             */
            public static class FlvInfoBean implements Parcelable {
                private String duration;
                private String fsize;
                private String stype;
                private String status;
                private String addtime;

                public String getDuration() {
                    return duration;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                public String getFsize() {
                    return fsize;
                }

                public void setFsize(String fsize) {
                    this.fsize = fsize;
                }

                public String getStype() {
                    return stype;
                }

                public void setStype(String stype) {
                    this.stype = stype;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getAddtime() {
                    return addtime;
                }

                public void setAddtime(String addtime) {
                    this.addtime = addtime;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // These five strings go out in declaration order, which the Parcel constructor
                    // below repeats.
                    dest.writeString(this.duration);
                    dest.writeString(this.fsize);
                    dest.writeString(this.stype);
                    dest.writeString(this.status);
                    dest.writeString(this.addtime);
                }

                public FlvInfoBean() {
                }

                protected FlvInfoBean(Parcel in) {
                    this.duration = in.readString();
                    this.fsize = in.readString();
                    this.stype = in.readString();
                    this.status = in.readString();
                    this.addtime = in.readString();
                }

                public static final Parcelable.Creator<FlvInfoBean> CREATOR = new Parcelable.Creator<FlvInfoBean>() {
                    @Override
                    public FlvInfoBean createFromParcel(Parcel source) {
                        return new FlvInfoBean(source);
                    }

                    @Override
                    public FlvInfoBean[] newArray(int size) {
                        return new FlvInfoBean[size];
                    }
                };
            }
        }

        /**
         * Profile of the replying user; all strings except appoint_price (float) and
         * evaluate_status (int), whose types must stay matched to writeFloat/readFloat and
         * writeInt/readInt in the Parcel code.
         */
        public static class UserinfoBean implements Parcelable {
            private String userid;
            private String server_status;
            private String username;
            private String photo;
            private String user_real_name;
            private String title_name;
            private String app_url;
            /**
             * A primitive float, so it reads as 0.0 when the JSON lacks the key.
             */
            private float appoint_price;
            private String dept_show;
            private String class_url;
            private String hos_level;
            /**
             * A primitive int, so a missing key reads as 0.
             */
            private int evaluate_status;

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getServer_status() {
                return server_status;
            }

            public void setServer_status(String server_status) {
                this.server_status = server_status;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getUser_real_name() {
                return user_real_name;
            }

            public void setUser_real_name(String user_real_name) {
                this.user_real_name = user_real_name;
            }

            public String getTitle_name() {
                return title_name;
            }

            public void setTitle_name(String title_name) {
                this.title_name = title_name;
            }

            public String getApp_url() {
                return app_url;
            }

            public void setApp_url(String app_url) {
                this.app_url = app_url;
            }

            public float getAppoint_price() {
                return appoint_price;
            }

            public void setAppoint_price(float appoint_price) {
                this.appoint_price = appoint_price;
            }

            public String getDept_show() {
                return dept_show;
            }

            public void setDept_show(String dept_show) {
                this.dept_show = dept_show;
            }

            public String getClass_url() {
                return class_url;
            }

            public void setClass_url(String class_url) {
                this.class_url = class_url;
            }

            public String getHos_level() {
                return hos_level;
            }

            public void setHos_level(String hos_level) {
                this.hos_level = hos_level;
            }

            public int getEvaluate_status() {
                return evaluate_status;
            }

            public void setEvaluate_status(int evaluate_status) {
                this.evaluate_status = evaluate_status;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.userid);
                dest.writeString(this.server_status);
                dest.writeString(this.username);
                dest.writeString(this.photo);
                dest.writeString(this.user_real_name);
                dest.writeString(this.title_name);
                dest.writeString(this.app_url);
                // Sits between app_url and dept_show; readFloat is at the same position in the
                // Parcel constructor, and moving either alone would misalign every later field.
                dest.writeFloat(this.appoint_price);
                dest.writeString(this.dept_show);
                dest.writeString(this.class_url);
                dest.writeString(this.hos_level);
                dest.writeInt(this.evaluate_status);
            }

            public UserinfoBean() {
            }

            /**
             * Mirrors writeToParcel field by field, including the float and int at their matching
             * positions.
             */
            protected UserinfoBean(Parcel in) {
                this.userid = in.readString();
                this.server_status = in.readString();
                this.username = in.readString();
                this.photo = in.readString();
                this.user_real_name = in.readString();
                this.title_name = in.readString();
                this.app_url = in.readString();
                this.appoint_price = in.readFloat();
                this.dept_show = in.readString();
                this.class_url = in.readString();
                this.hos_level = in.readString();
                this.evaluate_status = in.readInt();
            }

            public static final Parcelable.Creator<UserinfoBean> CREATOR = new Parcelable.Creator<UserinfoBean>() {
                @Override
                public UserinfoBean createFromParcel(Parcel source) {
                    return new UserinfoBean(source);
                }

                @Override
                public UserinfoBean[] newArray(int size) {
                    return new UserinfoBean[size];
                }
            };
        }

        /**
         * Three strings keyed des, fenxi and yijian, parcelled in that order on both sides.
         */
        public static class ContentFormatBeanX implements Parcelable {

            private String des;
            private String fenxi;
            private String yijian;

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }


            public String getFenxi() {
                return fenxi;
            }

            public void setFenxi(String fenxi) {
                this.fenxi = fenxi;
            }

            public String getYijian() {
                return yijian;
            }

            public void setYijian(String yijian) {
                this.yijian = yijian;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.des);
                dest.writeString(this.fenxi);
                dest.writeString(this.yijian);
            }

            public ContentFormatBeanX() {
            }

            /**
             * Reads des, fenxi and yijian in the order writeToParcel wrote them.
             */
            protected ContentFormatBeanX(Parcel in) {
                this.des = in.readString();
                this.fenxi = in.readString();
                this.yijian = in.readString();
            }

            public static final Parcelable.Creator<ContentFormatBeanX> CREATOR = new Parcelable.Creator<ContentFormatBeanX>() {
                @Override
                public ContentFormatBeanX createFromParcel(Parcel source) {
                    return new ContentFormatBeanX(source);
                }

                @Override
                public ContentFormatBeanX[] newArray(int size) {
                    return new ContentFormatBeanX[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the 21 strings first, then userinfo, content_format, the parsed string list, the
         * typed list, the audio entry, the SongInfo and the ask counter; the Parcel constructor
         * mirrors this sequence, so a new field must go at the same position on both sides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pid);
            dest.writeString(this.content);
            dest.writeString(this.dateandtime);
            dest.writeString(this.isaccept);
            dest.writeString(this.status);
            dest.writeString(this.isguest);
            dest.writeString(this.provid);
            dest.writeString(this.provname);
            dest.writeString(this.postfrom);
            dest.writeString(this.posttype);
            dest.writeString(this.flvname);
            dest.writeString(this.partition);
            dest.writeString(this.ext4);
            dest.writeString(this.listorder);
            dest.writeString(this.age);
            dest.writeString(this.sex);
            dest.writeString(this.picName);
            dest.writeString(this.a);
            dest.writeString(this.moreask);
            dest.writeString(this.offertype);
            dest.writeString(this.ext3);
            // writeParcelable accepts null, so a reply without user info or content format still
            // parcels.
            dest.writeParcelable(this.userinfo, flags);
            dest.writeParcelable(this.content_format, flags);
            // A null list is written as a marker and read back as null by createStringArrayList,
            // keeping the null-versus-empty difference from setMore_ask.
            dest.writeStringList(this.moreAskList);
            // writeTypedList writes each MoreAskNew through its own writeToParcel without class
            // names, so the reader must supply MoreAskNew.CREATOR.
            dest.writeTypedList(this.moreAskNew);
            dest.writeParcelable(this.flvArr, flags);
            // The SongInfo is parcelled itself rather than rebuilt from flvArr on the other side.
            dest.writeParcelable(this.songInfo, flags);
            // askCount travels here because fastjson skips it; without this line the receiving
            // side would read 0.
            dest.writeInt(this.askCount);
        }

        public ReplyInfoBean() {
        }

        /**
         * Fills fields directly instead of calling setMore_ask or setFlvArr, so the list is not
         * parsed again and askCount is not incremented again.
         */
        protected ReplyInfoBean(Parcel in) {
            this.pid = in.readString();
            this.content = in.readString();
            this.dateandtime = in.readString();
            this.isaccept = in.readString();
            this.status = in.readString();
            this.isguest = in.readString();
            this.provid = in.readString();
            this.provname = in.readString();
            this.postfrom = in.readString();
            this.posttype = in.readString();
            this.flvname = in.readString();
            this.partition = in.readString();
            this.ext4 = in.readString();
            this.listorder = in.readString();
            this.age = in.readString();
            this.sex = in.readString();
            this.picName = in.readString();
            this.a = in.readString();
            this.moreask = in.readString();
            this.offertype = in.readString();
            this.ext3 = in.readString();
            this.userinfo = in.readParcelable(UserinfoBean.class.getClassLoader());
            this.content_format = in.readParcelable(ContentFormatBeanX.class.getClassLoader());
            this.moreAskList = in.createStringArrayList();
            // Returns null if a null list was written.
            this.moreAskNew = in.createTypedArrayList(MoreAskNew.CREATOR);
            this.flvArr = in.readParcelable(FlvArr.class.getClassLoader());
            // The music library's class loader is needed to resolve the SongInfo class name.
            this.songInfo = in.readParcelable(SongInfo.class.getClassLoader());
            this.askCount = in.readInt();
        }

        public static final Parcelable.Creator<ReplyInfoBean> CREATOR = new Parcelable.Creator<ReplyInfoBean>() {
            @Override
            public ReplyInfoBean createFromParcel(Parcel source) {
                return new ReplyInfoBean(source);
            }

            @Override
            public ReplyInfoBean[] newArray(int size) {
                return new ReplyInfoBean[size];
            }
        };
    }

    /**
     * The thread's topic; plain accessors and no Parcelable support, so it is filled only from
     * JSON and cannot be placed in a Parcel directly.
     */
    public static final class TopicInfo {

        private String pid;
        private String title;
        private String content;
        private String classid;
        private String dateandtime;
        private String isaccept;
        private String authorid;
        private String status;
        private String author;
        private String isguest;
        private String offer;
        private String offertype;
        private String provid;
        private String provname;
        private String isexpire;
        private String postfrom;
        private String posttype;
        private String flvname;
        private String partition;
        private String ext4;
        private String listorder;
        private String age;
        private String sex;
        /**
         * Unlike picName in ReplyInfoBean, which is one string, the topic holds a list.
         */
        private List<String> picName;
        private String ztc_id;
        private String cikuu;
        private String a;
        private String moreask;
        private String ext3;
        private TopicContentFormat content_format; // 主题描述
        private String thumbimg;

        public final String getPid() {
            return pid;
        }

        /**
         * Setter parameter names such as id, description and lastRelativeTime differ from the
         * fields, but each setter only stores into its own field, and the JSON keys stay pid,
         * content and dateandtime.
         */
        public final void setPid(String id) {
            pid = id;
        }

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final String getContent() {
            return content;
        }

        public final void setContent(String description) {
            content = description;
        }

        public final String getClassid() {
            return classid;
        }

        public final void setClassid(String classid) {
            this.classid = classid;
        }

        public final String getDateandtime() {
            return dateandtime;
        }

        public final void setDateandtime(String lastRelativeTime) {
            this.dateandtime = lastRelativeTime;
        }

        public final String getIsaccept() {
            return isaccept;
        }

        public final void setIsaccept(String isaccept) {
            this.isaccept = isaccept;
        }

        public final String getAuthorid() {
            return authorid;
        }

        public final void setAuthorid(String authorid) {
            this.authorid = authorid;
        }

        public final String getStatus() {
            return status;
        }

        public final void setStatus(String status) {
            this.status = status;
        }

        public final String getAuthor() {
            return author;
        }

        public final void setAuthor(String author) {
            this.author = author;
        }

        public final String getIsguest() {
            return isguest;
        }

        public final void setIsguest(String isguest) {
            this.isguest = isguest;
        }

        public final String getOffer() {
            return offer;
        }

        public final void setOffer(String offer) {
            this.offer = offer;
        }

        public final String getOffertype() {
            return offertype;
        }

        public final void setOffertype(String offertype) {
            this.offertype = offertype;
        }

        public final String getProvid() {
            return provid;
        }

        public final void setProvid(String provid) {
            this.provid = provid;
        }

        public final String getProvname() {
            return provname;
        }

        public final void setProvname(String provname) {
            this.provname = provname;
        }

        public final String getIsexpire() {
            return isexpire;
        }

        public final void setIsexpire(String isexpire) {
            this.isexpire = isexpire;
        }

        public final String getPostfrom() {
            return postfrom;
        }

        public final void setPostfrom(String postfrom) {
            this.postfrom = postfrom;
        }

        public final String getPosttype() {
            return posttype;
        }

        public final void setPosttype(String posttype) {
            this.posttype = posttype;
        }

        public final String getFlvname() {
            return flvname;
        }

        public final void setFlvname(String flvname) {
            this.flvname = flvname;
        }

        public final String getPartition() {
            return partition;
        }

        public final void setPartition(String partition) {
            this.partition = partition;
        }

        public final String getExt4() {
            return ext4;
        }

        public final void setExt4(String ext4) {
            this.ext4 = ext4;
        }

        public final String getListorder() {
            return listorder;
        }

        public final void setListorder(String listorder) {
            this.listorder = listorder;
        }

        public final String getAge() {
            return age;
        }

        public final void setAge(String age) {
            this.age = age;
        }

        public final String getSex() {
            return sex;
        }

        public final void setSex(String sex) {
            this.sex = sex;
        }

        public final List<String> getPicName() {
            return picName;
        }

        public final void setPicName(List<String> picName) {
            this.picName = picName;
        }

        public final String getZtc_id() {
            return ztc_id;
        }

        public final void setZtc_id(String ztc_id) {
            this.ztc_id = ztc_id;
        }

        public final String getCikuu() {
            return cikuu;
        }

        public final void setCikuu(String cikuu) {
            this.cikuu = cikuu;
        }

        public final String getA() {
            return a;
        }

        public final void setA(String a) {
            this.a = a;
        }

        public final String getMoreask() {
            return moreask;
        }

        public final void setMoreask(String moreask) {
            this.moreask = moreask;
        }

        public final String getExt3() {
            return ext3;
        }

        public final void setExt3(String ext3) {
            this.ext3 = ext3;
        }

        public final TopicContentFormat getContent_format() {
            return content_format;
        }

        public final void setContent_format(TopicContentFormat content_format) {
            this.content_format = content_format;
        }

        public final String getThumbimg() {
            return thumbimg;
        }

        public final void setThumbimg(String thumbimg) {
            this.thumbimg = thumbimg;
        }


        /**
         * Structured parts of the topic description, all strings; no code here combines them with
         * the topic's content field.
         */
        public static final class TopicContentFormat {
            private String age;
            private String sex;
            private String qms;
            private String hel;
            private String des;
            private String strHel;
            private String strBef;
            private String strDiagnose;
            private String strRes;
            private String strDes;


            public final String getAge() {
                return age;
            }

            public final void setAge(String age) {
                this.age = age;
            }

            public final String getSex() {
                return sex;
            }

            public final void setSex(String sex) {
                this.sex = sex;
            }

            public final String getQms() {
                return qms;
            }

            public final void setQms(String qms) {
                this.qms = qms;
            }

            public final String getHel() {
                return hel;
            }

            public final void setHel(String hel) {
                this.hel = hel;
            }

            public final String getDes() {
                return des;
            }

            public final void setDes(String des) {
                this.des = des;
            }

            public final String getStrHel() {
                return strHel;
            }

            public final void setStrHel(String strHel) {
                this.strHel = strHel;
            }

            public final String getStrBef() {
                return strBef;
            }

            public final void setStrBef(String strBef) {
                this.strBef = strBef;
            }

            public final String getStrDiagnose() {
                return strDiagnose;
            }

            public final void setStrDiagnose(String strDiagnose) {
                this.strDiagnose = strDiagnose;
            }

            public final String getStrRes() {
                return strRes;
            }

            public final void setStrRes(String strRes) {
                this.strRes = strRes;
            }

            public final String getStrDes() {
                return strDes;
            }

            public final void setStrDes(String strDes) {
                this.strDes = strDes;
            }

        }
    }
}
