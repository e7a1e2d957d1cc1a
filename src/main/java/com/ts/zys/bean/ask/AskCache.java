package com.ts.zys.bean.ask;

import java.util.ArrayList;

/**
 * 极速咨询未提交的草稿：问诊人档案id、病情描述、服务类型（"1"/"2"）和图片路径
 */
public class AskCache {
    public String archivesId;
    public String content;
    public String orderType;
    /**
     * This is a public field that stays null until assigned, and callers fill it directly.
     */
    public ArrayList<String> picFilePath;
}
