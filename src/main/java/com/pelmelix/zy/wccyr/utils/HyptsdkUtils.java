/*
 * Passes waybill lists from JSON to the location SDK's start and stop calls, after init has
 * registered the SDK with a context. Init results are only logged, while start and stop report
 * through the caller's listener.
 */
package com.pelmelix.zy.wccyr.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.pelmelix.zy.wccyr.bean.HyptInfo;

import java.util.List;

/**
 * 国家部委位置上传SDK
 */
public class HyptsdkUtils {

    private static final String TAG = "国家部委SDK";

    /**
     * 初始化SDK
     */
    public static void init(Context context) {
        LocationOpenApi.init(context, new OnResultListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "init: 成功");
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.i(TAG, "init: 失败 [" + code + "]" + msg);
            }
        });
    }

    /**
     * 开始运单位置上传
     */
    public static void start(Context context, String json, OnResultListener listener) {
        LocationOpenApi.start(context, getShippingNoteInfos(json), listener);
    }

    /**
     * 停止运单位置上传
     */
    public static void stop(Context context, String json, OnResultListener listener) {
        LocationOpenApi.stop(context, getShippingNoteInfos(json), listener);
    }

    /**
     * Parses the JSON into HyptInfo and returns its list as an array. When parsing yields null or
     * the list is null it returns an empty array, so the SDK never receives null. A list of two
     * entries gives an array of length two.
     */
    private static ShippingNoteInfo[] getShippingNoteInfos(String json) {
        HyptInfo info = JSON.parseObject(json, HyptInfo.class);
        List<ShippingNoteInfo> infos = info == null ? null : info.getInfos();
        if (infos == null) {
            return new ShippingNoteInfo[0];
        }
        return infos.toArray(new ShippingNoteInfo[infos.size()]);
    }
}
