/*
 * Sends JSON requests through one lazily built Retrofit service and turns each reply into a
 * ResultCallback call on the main thread. POST bodies wrap the request as head and body, with head
 * read from SharedUtils. A reply's body is converted to the callback's mClass type only when
 * head.status is "0". Every other outcome reaches onError with a string code: the HTTP code, "-1",
 * or the server's status.
 */
package com.pelmelix.zy.wccyr.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmelix.zy.wccyr.bean.HeadResultBean;
import com.pelmelix.zy.wccyr.bean.ResponseErrorBean;
import com.pelmelix.zy.wccyr.bean.ResultCallback;
import com.pelmelix.zy.wccyr.utils.SharedUtils;

import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 网络请求：请求为 {head, body}，返回为 {head: {status, errorMessage}, body}
 */
public class HttpRequestFactory {

    private static final String STATUS_SUCCESS = "0";

    private static ApiService apiService;

    interface ApiService {
        @POST
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);

        @GET
        Call<ResponseBody> get(@Url String url);
    }

    private static ApiService getService() {
        if (apiService == null) {
            // Retrofit runs callbacks through this executor, so posting to the main looper lets
            // callbacks touch views.
            final Handler handler = new Handler(Looper.getMainLooper());
            apiService = new Retrofit.Builder()
                    .baseUrl(ApiConstant.BASE_URL)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * post请求，请求头为startUpload时保存的headBean
     */
    public static <T> void request(String url, Object req, ResultCallback<T> callback) {
        JSONObject json = new JSONObject();
        json.put("head", SharedUtils.getHeadBean());
        json.put("body", req);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString());
        getService().post(url, body).enqueue(new ResponseCallback<T>(callback));
    }

    /**
     * get请求
     */
    public static <T> void request(String url, ResultCallback<T> callback) {
        // GET sends no head or body, but the reply still goes through the same head status check.
        getService().get(url).enqueue(new ResponseCallback<T>(callback));
    }

    private static class ResponseCallback<T> implements Callback<ResponseBody> {

        private ResultCallback<T> callback;

        ResponseCallback(ResultCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // An HTTP error such as 500 reaches onError with code "500" and the response message;
            // an empty body is treated the same way.
            if (!response.isSuccessful() || response.body() == null) {
                callback.onError(null, new ResponseErrorBean(String.valueOf(response.code()), response.message()));
                return;
            }
            JSONObject json;
            try {
                // string() reads the whole body; text that is not JSON ends as onError with "-1"
                // and the parser's message.
                json = JSON.parseObject(response.body().string());
            } catch (Exception e) {
                callback.onError(null, new ResponseErrorBean("-1", e.getMessage()));
                return;
            }
            HeadResultBean head = json == null ? null : json.getObject("head", HeadResultBean.class);
            // A reply like {"head":{"status":"2","errorMessage":"x"}} gives onError with "2" and
            // "x"; a reply without head gives "-1" and "no head".
            if (head == null || !STATUS_SUCCESS.equals(head.getStatus())) {
                callback.onError(null, new ResponseErrorBean(head == null ? "-1" : head.getStatus(),
                        head == null ? "no head" : head.getErrorMessage()));
                return;
            }
            // A missing body field passes null to onSuccess.
            callback.onSuccess(json.getObject("body", callback.mClass));
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Network failures and cancellations arrive here with code "-1".
            callback.onError(null, new ResponseErrorBean("-1", t.getMessage()));
        }
    }
}
