package com.ts.zys.views.richtext;

import java.util.List;

/**
 * 取编辑器正文里的图片（按顺序）交给回调，发帖时作为 img_list
 */
public class EditDataFetcher {
    private final RichTextEditor editor;

    public interface Callback {
        void onFetched(List<String> images);
    }

    public EditDataFetcher(RichTextEditor editor) {
        this.editor = editor;
    }

    /**
     * The callback runs at once on the caller's thread, before start returns.
     */
    public void start(Callback callback) {
        callback.onFetched(editor.getImages());
    }
}
