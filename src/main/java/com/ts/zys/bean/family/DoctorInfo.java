package com.ts.zys.bean.family;

import java.io.Serializable;

/** 家庭医生（v4/family/doctor_list）：价格以厘计（÷1000 为元）；isPay 1 且 validDays > 0 为已聘请 */
public class DoctorInfo implements Serializable {
    public String docId;
    public String lvId;
    public String name;
    public String hospital;
    public String department;
    public String intro;
    public String avatar;
    /**
     * Prices are in li. A weekPrice of 30000 shows as 30 yuan after dividing by 1000.
     */
    public int weekPrice;
    public int monthPrice;
    public int quarterPrice;
    public int isPay;
    /**
     * A validDays of 0 means not hired even when isPay is 1.
     */
    public int validDays;
    /** 1 可用短信验证支付 */
    public int msgPayEnabled;
    /** 我的家庭医生（v4/family/my_doctor）：订单id、已打过的电话咨询次数、编辑时是否选中 */
    public String orderId;
    public int phoneConsultCount;
    public boolean selected;
}
