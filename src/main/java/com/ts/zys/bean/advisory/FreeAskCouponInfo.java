package com.ts.zys.bean.advisory;

import java.util.List;

/**
 * 我的咨询页的优惠券推广（v8/ask/pushaskdoctor）：quan 优惠券，quan_money 优惠金额（分），list 推荐的医生
 */
public class FreeAskCouponInfo {
    private String quan;
    /**
     * Stored as a float, so whole amounts are exact only up to 16,777,216. Format the value for
     * display rather than comparing it with ==.
     */
    private float quan_money;
    /**
     * There is no default list. It stays null until set, so callers must check for null before
     * iterating.
     */
    private List<Doctor> list;

    public String getQuan() {
        return quan;
    }

    public void setQuan(String quan) {
        this.quan = quan;
    }

    public float getQuan_money() {
        return quan_money;
    }

    public void setQuan_money(float quan_money) {
        this.quan_money = quan_money;
    }

    public List<Doctor> getList() {
        return list;
    }

    public void setList(List<Doctor> list) {
        this.list = list;
    }

    /** 推荐的医生；appoint_price 为咨询价（分），tel_status 为 open 时可电话咨询 */
    public static class Doctor {
        private String doctorid;
        private String realname;
        private String face;
        private String dept_show;
        private String clinic_name;
        /**
         * Any value other than "open", including null, leaves phone consultation off.
         */
        private String tel_status;
        private String appoint_id;
        /**
         * Also a float in fen. For example, 990 is shown as 9.90 yuan after dividing by 100.
         */
        private float appoint_price;

        public String getDoctorid() {
            return doctorid;
        }

        public void setDoctorid(String doctorid) {
            this.doctorid = doctorid;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getDept_show() {
            return dept_show;
        }

        public void setDept_show(String dept_show) {
            this.dept_show = dept_show;
        }

        public String getClinic_name() {
            return clinic_name;
        }

        public void setClinic_name(String clinic_name) {
            this.clinic_name = clinic_name;
        }

        public String getTel_status() {
            return tel_status;
        }

        public void setTel_status(String tel_status) {
            this.tel_status = tel_status;
        }

        public String getAppoint_id() {
            return appoint_id;
        }

        public void setAppoint_id(String appoint_id) {
            this.appoint_id = appoint_id;
        }

        public float getAppoint_price() {
            return appoint_price;
        }

        public void setAppoint_price(float appoint_price) {
            this.appoint_price = appoint_price;
        }
    }
}
