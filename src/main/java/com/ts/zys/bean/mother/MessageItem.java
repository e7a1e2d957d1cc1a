package com.ts.zys.bean.mother;

import java.io.Serializable;

/**
 * 宝妈状态：type 0 备孕、1 怀孕（预产期）、2 宝宝生日，birth_time 为日期
 */
public class MessageItem implements Serializable {
    private String id;
    /**
     * The setter accepts any int. Nothing here limits it to 0, 1 or 2.
     */
    private int type;
    /**
     * The birth time is kept as text. No date format is checked or parsed here.
     */
    private String birth_time;
    private String strshow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBirth_time() {
        return birth_time;
    }

    public void setBirth_time(String birth_time) {
        this.birth_time = birth_time;
    }

    public String getStrshow() {
        return strshow;
    }

    public void setStrshow(String strshow) {
        this.strshow = strshow;
    }
}
