package com.vector.update_app;

/**
 * Stand-in for the app update library (not served):  the app's side of an update check.
 */
public abstract class UpdateCallback {

    /**
     * 解析服务器返回的json
     */
    protected abstract UpdateAppBean parseJson(String json);

    /**
     * 有新版本
     */
    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    public void onBefore() {
    }

    public void onAfter() {
    }

    /**
     * 没有新版本
     */
    public void noNewApp(String error) {
    }
}
