package com.ts.zys.utils;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子正文（文字与 &lt;img src&gt; 的 HTML）的检查与拆分
 */
public class ContentUtils {
    private static final Pattern IMG = Pattern.compile("<img[^>]*?src=[\"']([^\"']+)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /** 是否含有汉字 */
    public static boolean hasChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /** 去掉标签、&amp;nbsp; 与空白后的文字 */
    public static String getFilterText(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", "").replaceAll("\\s", "");
    }

    /** 正文各段文字（图片之间的文字）；withEmpty 为 false 时不要空段 */
    public static List<String> getTextFromHtml(String html, boolean withEmpty) {
        List<String> texts = new ArrayList<>();
        for (String part : cutStringByImgTag(html)) {
            if (IMG.matcher(part).matches()) {
                continue;
            }
            String text = Html.fromHtml(part).toString();
            if (withEmpty || text.trim().length() > 0) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** 按 img 标签切开：文字段与 img 标签段依次排列 */
    public static List<String> cutStringByImgTag(String html) {
        List<String> parts = new ArrayList<>();
        if (html == null) {
            return parts;
        }
        Matcher matcher = IMG.matcher(html);
        int start = 0;
        while (matcher.find()) {
            if (matcher.start() > start) {
                parts.add(html.substring(start, matcher.start()));
            }
            parts.add(matcher.group());
            start = matcher.end();
        }
        if (start < html.length()) {
            parts.add(html.substring(start));
        }
        return parts;
    }

    /** img 标签的 src，不是 img 标签时为 null */
    public static String getImgSrc(String tag) {
        Matcher matcher = IMG.matcher(tag);
        return matcher.matches() ? matcher.group(1) : null;
    }
}
