package com.ts.zys.bean.discover;

/**
 * 服务号消息：data 为内容的 JSON，解析后放在 databean
 */
public class ServiceMessage {

    private String type;
    /**
     * setData does not parse the JSON. databean stays null until setDatabean is called, even when
     * data holds valid JSON.
     */
    private String data;
    private MessageData databean;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public MessageData getDatabean() {
        return databean;
    }

    public void setDatabean(MessageData databean) {
        this.databean = databean;
    }
}
