package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

/**
 * Stand-in for the OkGo HTTP library (not served): a request run asynchronously by okhttp.
 */
public class Request<T, R extends Request> {

    private String url;

    public Request(String url) {
        this.url = url;
    }

    public void execute(final Callback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        // This stub enqueues a bare GET once; OkGo's request also applies its common headers and
        // parameters, cache mode and retry count, none of which exist here.
        OkGo.getOkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(handler, callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    post(handler, callback, callback.convertResponse(response), null);
                } catch (Exception e) {
                    post(handler, callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void post(Handler handler, final Callback<T> callback, T body, final Throwable exception) {
        final Response<T> response = new Response<T>(body, exception);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (exception == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
