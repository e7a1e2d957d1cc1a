package com.ts.zys.bean.order;

/**
 * 视频门诊订单详情（hlwyy/order/info）
 */
public class OrderDetailResponse {
    /**
     * Every value is kept as the string received. Nothing here parses or checks price, amount or
     * the times, so any number or date handling belongs to the caller.
     */
    private String doc_id;
    private String zixun_url;
    private String add_time;
    /**
     * price and amount are separate fields. Nothing here derives one from the other, so set and
     * read each on its own.
     */
    private String price;
    private String amount;
    private String pay_time;
    private String pay_type;
    private String buy_url;
    /**
     * status holds the raw value and show_status_name the text to display. This class does not
     * keep them in step, so an instance built by hand needs both set.
     */
    private String status;
    private String show_status_name;
    /**
     * patient and doctor stay null until their setters run. Nested objects are not created by
     * default, so check them before reading their fields.
     */
    private PatientInfo patient;
    private Doctor doctor;

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getZixun_url() {
        return zixun_url;
    }

    public void setZixun_url(String zixun_url) {
        this.zixun_url = zixun_url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getBuy_url() {
        return buy_url;
    }

    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShow_status_name() {
        return show_status_name;
    }

    public void setShow_status_name(String show_status_name) {
        this.show_status_name = show_status_name;
    }

    public PatientInfo getPatient() {
        return patient;
    }

    public void setPatient(PatientInfo patient) {
        this.patient = patient;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    /**
     * 就诊人
     */
    public static class PatientInfo {
        private String name;
        private String str_gender;
        private String birth_date;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStr_gender() {
            return str_gender;
        }

        public void setStr_gender(String str_gender) {
            this.str_gender = str_gender;
        }

        public String getBirth_date() {
            return birth_date;
        }

        public void setBirth_date(String birth_date) {
            this.birth_date = birth_date;
        }
    }

    /**
     * 医生
     */
    public static class Doctor {
        private String face;
        private String realname;
        private String dept_show;
        private String show_clinic;

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getDept_show() {
            return dept_show;
        }

        public void setDept_show(String dept_show) {
            this.dept_show = dept_show;
        }

        public String getShow_clinic() {
            return show_clinic;
        }

        public void setShow_clinic(String show_clinic) {
            this.show_clinic = show_clinic;
        }
    }
}
