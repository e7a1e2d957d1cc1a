package com.ts.zys.bean.video;

import java.util.List;

/**
 * 视频分类及其下的视频
 */
public class VideoClassGroup {

    /**
     * An int here, unlike the String classtype in VideoBean.
     */
    private int classtype;
    private String classname;
    private List<VideoBean> classList;

    public int getClasstype() {
        return classtype;
    }

    public void setClasstype(int classtype) {
        this.classtype = classtype;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public List<VideoBean> getClassList() {
        return classList;
    }

    public void setClassList(List<VideoBean> classList) {
        this.classList = classList;
    }

    /**
     * Returns 0 when classList was never set, so the count needs no null check; getClassList
     * itself can still return null.
     */
    public int getClassCount() {
        return classList == null ? 0 : classList.size();
    }
}
