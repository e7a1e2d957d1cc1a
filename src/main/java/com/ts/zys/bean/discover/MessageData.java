package com.ts.zys.bean.discover;

/**
 * 服务号消息的内容；buttons 为按钮的 JSON，解析后放在 buttonList
 */
public class MessageData {

    private String title;
    private String content;
    private String image;
    /**
     * setButtons does not parse the JSON. buttonList keeps its old value until setButtonList is
     * called.
     */
    private String buttons;
    private java.util.List<ButtonBean> buttonList;
    /**
     * Raw time text that is not parsed.
     */
    private String time;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getButtons() {
        return buttons;
    }

    public void setButtons(String buttons) {
        this.buttons = buttons;
    }

    public java.util.List<ButtonBean> getButtonList() {
        return buttonList;
    }

    public void setButtonList(java.util.List<ButtonBean> buttonList) {
        this.buttonList = buttonList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
