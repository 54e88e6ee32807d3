/*
 * Adapts the update_app library's HttpManager interface to the app's own networking, so the
 * library can check versions and download updates. The two async methods send the request through
 * HttpRequestFactory as a VersionUpdateResp call and hand the library a JSON string, because its
 * Callback takes text. download streams the file with OkGo and relays start, progress, success and
 * error to the library's FileCallback.
 */
package com.pelmelix.zy.wccyr.utils;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pelmelix.zy.wccyr.api.HttpRequestFactory;
import com.pelmelix.zy.wccyr.bean.ResponseErrorBean;
import com.pelmelix.zy.wccyr.bean.ResultCallback;
import com.pelmelix.zy.wccyr.bean.VersionUpdateResp;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import retrofit2.Call;

public class OkGoUpdateHttpUtil implements HttpManager {
    @Override public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        // Only the url goes to HttpRequestFactory; the params map is not read, so GET and POST
        // make the same call.
        HttpRequestFactory.request(url, new ResultCallback<VersionUpdateResp>() {

            @Override
            public void onSuccess(VersionUpdateResp versionUpdateBean) {
                if (callBack != null) {

                    // The typed response is serialized back to JSON with fastjson, since the
                    // library's callback takes a String.
                    callBack.onResponse(JSON.toJSONString(versionUpdateBean));
                }
            }

            @Override
            public void onError(Call<VersionUpdateResp> call, ResponseErrorBean data) {
                if (callBack != null) {
                    // Hands the library just the error message from the app's error bean.
                    callBack.onError(data.getErrorMessage());
                }
            }
        });
    }

    @Override public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        HttpRequestFactory.request(url, new ResultCallback<VersionUpdateResp>() {
            @Override
            public void onSuccess(VersionUpdateResp versionUpdateBean) {
                // Unlike asyncGet, there is no null check on callBack here.
                callBack.onResponse(JSON.toJSONString(versionUpdateBean));
            }

            @Override
            public void onError(Call<VersionUpdateResp> call, ResponseErrorBean data) {
                callBack.onError(data.getErrorMessage());
            }
        });
    }

    @Override public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final FileCallback callback) {


        // The OkGo FileCallback is written fully qualified because the parameter type FileCallback
        // already refers to the HttpManager one; OkGo writes the file into path under fileName.
        OkGo.<File>get(url)
                .execute(new com.lzy.okgo.callback.FileCallback(path,  fileName) {

                    @Override
                    public void onSuccess(Response<File> response) {
                        // 下载成功
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        // Each override calls super first so OkGo's own handling still runs before
                        // the library is told.
                        super.onStart(request);
                        callback.onBefore();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // The library receives a fixed message rather than details from the
                        // response.
                        callback.onError("异常");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // Relays OkGo's fraction together with the total byte count.
                        callback.onProgress(progress.fraction,progress.totalSize);

                    }
                });

    }
}
