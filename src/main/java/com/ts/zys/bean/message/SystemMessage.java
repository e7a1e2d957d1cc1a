package com.ts.zys.bean.message;

/**
 * 系统消息（云信 system_message 会话），body {type, data{title,cover,content,link}}
 */
public class SystemMessage {
    public int type;
    public Data data;

    /**
     * This is a non-static inner class, so a Data instance needs an enclosing SystemMessage.
     */
    public class Data {
        public long time;
        public String dateText;
        public String title;
        public String cover;
        public String content;
        public String link;
    }
}
