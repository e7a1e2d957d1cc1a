package com.ts.zys.ui.mother;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/** 把正文按 img 标签切成文字段与图片段依次发出 */
final class ContentSegmentSource implements ObservableOnSubscribe<String> {
    private final String text;

    /**
     * Keeps the text that will be split.
     */
    ContentSegmentSource(MotherPublishPostActivity activity, String text) {
        this.text = text;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        // Splitting runs at subscribe time, on whichever scheduler the subscription uses.
        MotherPublishPostActivity.emitImageSegments(emitter, text);
    }
}
