package com.ts.zys.bean.index;

/**
 * 相关内容标签：标题显示在标签上，点击按 tag 搜索
 */
public class Item1 extends Post {
    /**
     * title, content and url come from Post. tag, not title, is the text searched on tap.
     */
    public String tag;

    public String getTag() {
        return tag;
    }
}
