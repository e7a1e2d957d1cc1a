package com.ts.zys.bean.index;

import java.io.Serializable;

/**
 * 搜索结果中的一条问题/文章
 */
public class Post implements Serializable {
    public String title;
    /**
     * content has no getter, unlike title and url, so read the field directly.
     */
    public String content;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
