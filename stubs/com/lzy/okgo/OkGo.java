package com.lzy.okgo;

import com.lzy.okgo.request.base.Request;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the OkGo HTTP library (not served): GET requests handed on to okhttp.
 */
public class OkGo {

    private static OkHttpClient client;

    public static <T> Request<T, Request> get(String url) {
        return new Request<T, Request>(url);
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
