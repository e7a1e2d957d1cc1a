package com.ts.zys.ui.mother;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.http.HttpClient2;
import com.lzy.okgo.model.HttpParams;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/** 选中的图片（压缩过的用压缩后的文件）逐张上传，发出服务器给的图片地址；有一张失败即出错 */
final class ImageSelectionSource implements ObservableOnSubscribe<List<String>> {
    private final Intent data;

    ImageSelectionSource(MotherPublishPostActivity activity, Intent data) {
        this.data = data;
    }

    /**
     * postSync blocks the calling thread, so this must be subscribed on a background thread.
     */
    @Override
    public void subscribe(ObservableEmitter<List<String>> emitter) {
        List<String> urls = new ArrayList<>();
        try {
            // Uploads one image at a time, so the returned addresses keep the order the images
            // were selected in.
            for (LocalMedia media : SuperPictureSelector.obtainMultipleResult(data)) {
                HttpParams params = new HttpParams();
                // Uses the compressed file when the picker produced one, and the original path
                // otherwise.
                params.put("img", new File(media.isCompressed() ? media.getCompressPath() : media.getPath()));
                urls.add(JSONObject.parseObject(HttpClient2.postSync("https://api.example/v8/upload", params)).getString("img"));
            }
        } catch (Exception e) {
            // 页面关闭时（uploadDisposable 已取消）中断的上传不再报
            emitter.tryOnError(e);
            return;
        }
        // Emitted only after every image is uploaded. One failure means no addresses are emitted,
        // including those already uploaded.
        emitter.onNext(urls);
        emitter.onComplete();
    }
}
