package com.ts.zys.service;

import android.text.TextUtils;

import java.io.File;

/**
 * 在后台线程里给问题附上图片并发出提交请求；结果由 SendQuestionService.callback 处理。
 */
class SendRunnable implements Runnable {

    static final String URL_SEND_QUESTION = "http://api.example/common/ask/add_question";

    private final SendQuestionService service;

    SendRunnable(SendQuestionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Each path is optional. Empty paths and paths that are not files are skipped, so zero to
        // three images are sent.
        addImage("img1", service.imagePath1);
        addImage("img2", service.imagePath2);
        addImage("img3", service.imagePath3);
        // Posts only after the images are in params. The reply goes to service.callback.
        service.request.post(URL_SEND_QUESTION, service.params, service.callback, 0);
    }

    private void addImage(String key, String path) {
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            service.params.put(key, new File(path));
        }
    }
}
