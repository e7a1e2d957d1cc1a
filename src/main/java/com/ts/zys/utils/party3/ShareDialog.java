package com.ts.zys.utils.party3;

import android.app.Activity;

import com.ts.zys.utils.ShareHelper;

/**
 * 旧版分享框：ShareDialog(activity, 分享类型, 分享内容, 图片地址).share(链接)，经 ShareHelper 的分享面板发出
 */
public class ShareDialog {
    private final Activity activity;
    private final int type;
    private final String content;
    private final String imageUrl;

    public ShareDialog(Activity activity, int type, String content, String imageUrl) {
        this.activity = activity;
        this.type = type;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    private String title;

    /**
     * The panel title falls back to the content when setShareTitle was never called.
     */
    public void share(String url) {
        ShareHelper.getInstance().setDefaultShareType()
                .showShareDialog(activity, url, title == null ? content : title, content, imageUrl);
    }

    public void setShareTitle(String title) {
        this.title = title;
    }

    /** 设置链接并打开分享面板 */
    public void setShareUrl(String url) {
        // Setting the URL opens the panel at once, so setShareTitle must be called before this.
        share(url);
    }
}
