package com.ts.zys.utils;

/**
 * HTML 文本处理
 */
public class HtmlUtils {

    /**
     * 去掉 HTML 标签，留下纯文本
     */
    public static String delHTMLTag(String html) {
        // Removes everything between angle brackets. Entities such as &amp; stay as they are, and
        // null input throws.
        return html.replaceAll("<[^>]*>", "").trim();
    }
}
