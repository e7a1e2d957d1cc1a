package com.ts.zys.bean.advisory;

/**
 * 咨询记录/问诊订单（v8/ask/my_ask_doctor 的 list）
 */
public class AdvisoryRecord {
    /**
     * Not Serializable, unlike AdvisoryFreeBean, so it cannot be passed as a Serializable extra as
     * it stands.
     */
    private String order_id;
    /**
     * Type and status are strings, so compare them as text.
     */
    private String type;
    private String status;
    private String content;
    private String call_tel;
    /**
     * Stays null until set, so check it before reading any doctor field.
     */
    private DocInfo doc_info;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCall_tel() {
        return call_tel;
    }

    public void setCall_tel(String call_tel) {
        this.call_tel = call_tel;
    }

    public DocInfo getDoc_info() {
        return doc_info;
    }

    public void setDoc_info(DocInfo doc_info) {
        this.doc_info = doc_info;
    }

    /**
     * 接诊医生
     */
    public static class DocInfo {
        /**
         * A static nested class, so a DocInfo can be created without an enclosing record.
         */
        private String doc_id;
        private String doc_name;
        private String doctor_url;
        private String goto_url;
        private String songxinyi_url;
        /**
         * A string, so compare it as text.
         */
        private String tel_status;

        public String getDoc_id() {
            return doc_id;
        }

        public void setDoc_id(String doc_id) {
            this.doc_id = doc_id;
        }

        public String getDoc_name() {
            return doc_name;
        }

        public void setDoc_name(String doc_name) {
            this.doc_name = doc_name;
        }

        public String getDoctor_url() {
            return doctor_url;
        }

        public void setDoctor_url(String doctor_url) {
            this.doctor_url = doctor_url;
        }

        public String getGoto_url() {
            return goto_url;
        }

        public void setGoto_url(String goto_url) {
            this.goto_url = goto_url;
        }

        public String getSongxinyi_url() {
            return songxinyi_url;
        }

        public void setSongxinyi_url(String songxinyi_url) {
            this.songxinyi_url = songxinyi_url;
        }

        public String getTel_status() {
            return tel_status;
        }

        public void setTel_status(String tel_status) {
            this.tel_status = tel_status;
        }
    }
}
