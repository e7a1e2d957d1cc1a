package com.ts.zys.ui.mother;

import android.content.Intent;

import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/** 选中的图片（压缩过的用压缩后的文件）的路径 */
final class ImageSelectionSource implements ObservableOnSubscribe<List<String>> {
    private final Intent data;

    ImageSelectionSource(MotherPublishPostActivity activity, Intent data) {
        this.data = data;
    }

    @Override
    public void subscribe(ObservableEmitter<List<String>> emitter) {
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : SuperPictureSelector.obtainMultipleResult(data)) {
            paths.add(media.isCompressed() ? media.getCompressPath() : media.getPath());
        }
        emitter.onNext(paths);
        emitter.onComplete();
    }
}
