package com.ts.zys.bean.notice;

/**
 * 一条用药提醒：药名、提醒时间，同一次添加的提醒共用一个分组
 */
public class DrugNotice {
    public int id;
    /**
     * This is shared by the notices added together. The id alone does not tell which group a
     * notice belongs to.
     */
    public long groupId;
    /** 药名；拍照输入的药品没有药名，用 drugImage */
    public String name;
    /** 提醒时间 "HH:mm,HH:mm" */
    public String time;
    /** 吃药人 */
    public String personName;
    /** 药品照片的路径 */
    public String drugImage;
    /**
     * Nothing here checks this count against the entries in time. For example, a count of 3 should
     * go with "08:00,12:00,18:00".
     */
    public int timesPerDay;
    /** 每次剂量 */
    public int dosage;
    /** -1 饭前，-2 饭后，其他为间隔小时数 */
    public int interval;
    /** 开始日期 "yyyy-MM-dd" */
    public String startDate;
    /** 持续天数 */
    public int days;
    /**
     * enable starts at 1 for a new notice, and every other int field starts at 0.
     */
    public int enable = 1;
    public int overtime;
    /** 1 = 提醒时可给吃药人发短信 */
    public int useSms;
    /**
     * phone and smsContent are kept even when useSms is not 1. Nothing here clears them.
     */
    public String phone;
    public String smsContent;
    /** 提醒方式、铃声等（本地不存） */
    public int alertType;
    public int remindMode;
    public String ringtone;
    /**
     * flag has a setter but no getter. Since all fields are public, it can also be read or changed
     * without the accessors.
     */
    public int flag;

    /**
     * id has no setter, so it can only be changed through the public field.
     */
    public int getId() { return id; }
    public long getGroupId() { return groupId; }
    public String getName() { return name; }
    public String getTime() { return time; }
    public String getPersonName() { return personName; }
    public String getDrugImage() { return drugImage; }
    public int getTimesPerDay() { return timesPerDay; }
    public int getDosage() { return dosage; }
    public int getInterval() { return interval; }
    public String getStartDate() { return startDate; }
    public int getDays() { return days; }
    public int getEnable() { return enable; }
    public int getOvertime() { return overtime; }
    public int getAlertType() { return alertType; }
    public int getRemindMode() { return remindMode; }
    public String getRingtone() { return ringtone; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public void setName(String name) { this.name = name; }
    public void setTime(String time) { this.time = time; }
    public void setPersonName(String personName) { this.personName = personName; }
    public void setDrugImage(String drugImage) { this.drugImage = drugImage; }
    public void setTimesPerDay(int timesPerDay) { this.timesPerDay = timesPerDay; }
    public void setDosage(int dosage) { this.dosage = dosage; }
    public void setInterval(int interval) { this.interval = interval; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public void setDays(int days) { this.days = days; }
    public void setAlertType(int alertType) { this.alertType = alertType; }
    public void setRemindMode(int remindMode) { this.remindMode = remindMode; }
    public void setRingtone(String ringtone) { this.ringtone = ringtone; }
    public void setFlag(int flag) { this.flag = flag; }
    public int getUseSms() { return useSms; }
    public String getPhone() { return phone; }
    public String getSmsContent() { return smsContent; }
    public void setUseSms(int useSms) { this.useSms = useSms; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setSmsContent(String smsContent) { this.smsContent = smsContent; }
    public void setEnable(int enable) { this.enable = enable; }
    public void setOvertime(int overtime) { this.overtime = overtime; }
}
