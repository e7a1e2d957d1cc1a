package com.ts.zys.bean.order;

import java.util.List;

/**
 * 问诊订单详情（v8/ask/order_detail）；视频门诊订单由 OrderDetailResponse 转成它
 */
public class OrderDetailBean {
    /**
     * type and order_type are two separate fields, and neither is derived from the other here.
     */
    private String type;
    private String order_type;
    private String title;
    private String content;
    /**
     * The status is a String, so compare it as text; for example, "1" is not the same as the int
     * 1.
     */
    private String status;
    private String show_status_name;
    private String add_time;
    /**
     * Prices are kept as text, so parse them before any sum or comparison. For example, "12.50"
     * must become a number first.
     */
    private String price;
    private String payment_price;
    private String pay_time;
    private String pay_type_name;
    private String buy_url;
    private DoctorInfo doc_info;
    private List<OrderButton> buttonarr;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getPayment_price() {
        return payment_price;
    }

    public void setPayment_price(String payment_price) {
        this.payment_price = payment_price;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }

    public String getBuy_url() {
        return buy_url;
    }

    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    public DoctorInfo getDoc_info() {
        return doc_info;
    }

    public void setDoc_info(DoctorInfo doc_info) {
        this.doc_info = doc_info;
    }

    /**
     * Returns the stored list itself, or null when it was never set. Changes made through it
     * change this bean.
     */
    public List<OrderButton> getButtonarr() {
        return buttonarr;
    }

    public void setButtonarr(List<OrderButton> buttonarr) {
        this.buttonarr = buttonarr;
    }

    /**
     * 接诊医生
     */
    public static class DoctorInfo {
        /**
         * The doctor id is kept as text. The other doctor fields also stay null until set.
         */
        private String doc_id;
        private String face;
        private String doc_name;
        private String dept_show;
        private String clinic_name;

        public String getDoc_id() {
            return doc_id;
        }

        public void setDoc_id(String doc_id) {
            this.doc_id = doc_id;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getDoc_name() {
            return doc_name;
        }

        public void setDoc_name(String doc_name) {
            this.doc_name = doc_name;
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
    }
}
