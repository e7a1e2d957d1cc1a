package com.ts.zys.service;

/**
 * 自动登录的回复：成功时保存用户并通知；失败时清掉登录状态
 */
final class LoginCallback extends ServiceCallback {

    LoginCallback(AutoLoginService service) {
        super(service);
    }

    @Override
    boolean keepRunning() {
        // Always true, so onAfter never stops this service. onSuccess and handleNetErr decide when
        // it stops.
        return true;
    }

    @Override
    void handle(String data) {
        AutoLoginService.handleLoginResult((AutoLoginService) service, data);
    }

    @Override
    public void onSuccess(String json, int id) {
        super.onSuccess(json, id);
        // Runs after handle. Still being logged out here means the login failed, so the state is
        // cleared and the service stops.
        if (!((AutoLoginService) service).app.loggedIn) {
            ((AutoLoginService) service).logout2();
            service.stopSelf();
        }
    }

    @Override
    public void handleNetErr(okhttp3.Call call, okhttp3.Response response, Exception e, int id) {
        service.stopSelf();
    }
}
