package com.ts.zys.bean.drug;

/**
 * 一次用药闹钟：哪条提醒、何时响
 */
public class DrugAlarm {
    /**
     * noticeId and time read 0 until set.
     */
    private long noticeId;
    private long time;
    private String key;
    /**
     * enable defaults to false, so an alarm built without setEnable(true) starts switched off.
     */
    private boolean enable;

    public long getNoticeId() { return noticeId; }
    public void setNoticeId(long noticeId) { this.noticeId = noticeId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
}
