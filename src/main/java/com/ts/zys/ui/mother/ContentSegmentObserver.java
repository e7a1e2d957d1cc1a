package com.ts.zys.ui.mother;

import android.text.Html;

import com.ts.zys.utils.ContentUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** 依次把文字段、图片段放回编辑器 */
final class ContentSegmentObserver implements Observer<String> {
    private final MotherPublishPostActivity activity;

    ContentSegmentObserver(MotherPublishPostActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity keeps the Disposable so it can stop the segment stream, for example when it
     * closes.
     */
    @Override
    public void onSubscribe(Disposable d) {
        activity.publishDisposable = d;
    }

    /**
     * A segment with no img src is treated as text. Html.fromHtml removes its markup before it is
     * added to the editor.
     */
    @Override
    public void onNext(String segment) {
        String src = ContentUtils.getImgSrc(segment);
        if (src == null) {
            activity.contentEditor.addText(Html.fromHtml(segment).toString());
        } else {
            activity.contentEditor.insertImage(src);
            // Restored images count toward the 12-image limit and toward the counter.
            activity.pendingImages.add(src);
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    /**
     * Video posts show their own counter, so the image count is only set for image posts.
     */
    @Override
    public void onComplete() {
        if (!activity.isVideo) {
            activity.imageNumText.setText(activity.pendingImages.size() + "/12（默认第一张为封面图）");
        }
    }
}
