package com.ts.zys.service;

import android.app.Service;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.http.callback.HttpCallback;
import com.ixvivel.http.model.BaseResponse;
import com.ixvivel.libs.tools.Logger;

/**
 * 服务的请求回调：code为200时把data交给handle，其余结果只记日志；服务在回复后停止，除非keepRunning。
 */
abstract class ServiceCallback extends HttpCallback {

    final Service service;

    ServiceCallback(Service service) {
        this.service = service;
    }

    /**
     * Receives only the data field of a code-200 reply.
     */
    abstract void handle(String data);

    boolean keepRunning() {
        return false;
    }

    @Override
    public void onSuccess(String json, int id) {
        // Parse errors and exceptions thrown by handle are logged, not rethrown.
        try {
            BaseResponse resp = JSONObject.parseObject(json, BaseResponse.class);
            if (resp != null && resp.getCode() == 200) {
                handle(resp.getData());
            } else {
                Logger.d(service.getClass().getSimpleName() + " fail:" + (resp == null ? json : resp.getMsg()));
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    @Override
    public void onAfter(String json, Exception e, int id) {
        // One-shot services stop here after the reply. Subclasses that keep running must stop the
        // service themselves.
        if (!keepRunning()) {
            service.stopSelf();
        }
    }
}
