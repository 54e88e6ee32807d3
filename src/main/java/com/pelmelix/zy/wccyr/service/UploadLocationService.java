/*
 * Periodically reports the device position for the current transport. A Timer fires immediately
 * and then every 30 s, and each tick hands an empty Message to a Handler. The Handler requests a
 * fix, reads the last stored location and the report request from SharedUtils and, when a
 * transport id is present, fills in lon/lat and posts them to "position/report". onDestroy stops
 * the timer and releases the AMap client, and the no-argument constructor starts nothing.
 */
package com.pelmelix.zy.wccyr.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pelmelix.zy.wccyr.BuildConfig;
import com.pelmelix.zy.wccyr.api.HttpRequestFactory;
import com.pelmelix.zy.wccyr.bean.LocationBean;
import com.pelmelix.zy.wccyr.bean.ReportReq;
import com.pelmelix.zy.wccyr.bean.ResponseErrorBean;
import com.pelmelix.zy.wccyr.bean.ResultCallback;
import com.pelmelix.zy.wccyr.utils.AMapLocationUtil;
import com.pelmelix.zy.wccyr.utils.LocationUtil;
import com.pelmelix.zy.wccyr.utils.SharedUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * 功能用于上传订单位置信息
 */

public class UploadLocationService {
    private Context context;
    private Timer timer;
    private TimerTask task;
    private AMapLocationUtil locationUtil;

    public UploadLocationService(Context context) {
        this.context = context;
        this.locationUtil = new AMapLocationUtil(true);
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts a message and leaves the
        // real work to myHandler.
        task = new TimerTask() {
            @Override
            public void run() {
                Log.e("-----", "uplodadlocationservice");
                Message message = new Message();
                myHandler.sendMessage(message);
            }
        };
        // schedule is fixed-delay, so a late run pushes later runs back rather than catching up.
        timer.schedule(task, 0, 30000); // 0ms 以后开始执行，每 30s 执行一次
    }

    /**
     * Field initializers run before the constructor body, so myHandler exists when the task first
     * fires; the no-argument Handler binds to the constructing thread's Looper, so the service
     * must be created on a thread that has one, and overriding dispatchMessage makes every message
     * trigger the work.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (BuildConfig.AMAP_POSITION_ENABLE) {
                if (null == locationUtil) {
                    locationUtil = new AMapLocationUtil(true);
                }
                locationUtil.getLocation(context);
            } else {
                LocationUtil.getLocation(context);
            }
            // On the AMap path the fix just requested arrives later through its listener, so this
            // reads the location stored by an earlier fix.
            LocationBean location = SharedUtils.getLocation();
            ReportReq req = SharedUtils.getReportReq();
            String transportid = req.getTransportId();
            // Without a transport id there is nothing to report, so the tick ends without
            // uploading.
            if (TextUtils.isEmpty(transportid)) {
                return;
            }
            req.setMapLon(location.getLon());
            req.setMapLat(location.getLat());
            uploadOrderLocation(req);
        }
    };

    public void onDestroy() {
        if (timer != null) {
            // Cancelling stops future ticks, but a message already queued on the handler still
            // runs; nulling the fields lets a second call skip them.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (locationUtil != null) {
            locationUtil.destroyLocation();
        }
    }

    /**
     * 位置信息上传
     */
    private void uploadOrderLocation(final ReportReq req) {
        // The outcome is only logged and a failed report is not retried; the next tick sends a new
        // one. The anonymous ResultCallback<String> lets its constructor resolve String as the
        // body type.
        HttpRequestFactory.request("position/report", req, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("位置上传完成", "response=" + result + ", location=" + JSON.toJSONString(req));
            }

            @Override
            public void onError(Call<String> t, ResponseErrorBean errorBean) {
                Log.i("位置上传失败", "error=" + errorBean.getErrorMessage() + ", location=" + JSON.toJSONString(req));
            }
        });
    }

    public UploadLocationService() {
    }

}
