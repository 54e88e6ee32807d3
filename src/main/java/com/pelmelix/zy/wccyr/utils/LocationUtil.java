/*
 * Builds the JSON location answer in LocationRsp form from the system's last known fix, and
 * records a found fix in SharedUtils.
 */
package com.pelmelix.zy.wccyr.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.pelmelix.zy.wccyr.bean.LocationBean;
import com.pelmelix.zy.wccyr.bean.LocationRsp;

/**
 * 老的GPS定位：取系统最后已知位置，结果与高德定位相同格式
 */
public class LocationUtil {

    @SuppressLint("MissingPermission")
    public static String getLocation(Context context) {
        LocationRsp rspMessage = new LocationRsp();
        // Status "1" is the answer both for no permission and for no cached fix; with fastjson's
        // default settings the null location is left out, giving {"status":"1"}.
        rspMessage.setStatus("1");
        // Returns early only when both fine and coarse permission are missing; either one is
        // enough to continue.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return JSON.toJSONString(rspMessage);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read and no update is requested, so the result may be old or
        // absent; GPS is tried before network.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            // 系统定位为WGS-84坐标
            LocationBean bean = new LocationBean();
            bean.setLat(location.getLatitude());
            bean.setLon(location.getLongitude());
            bean.setOriginalLat(location.getLatitude());
            bean.setOriginalLon(location.getLongitude());
            bean.setTime(location.getTime());
            SharedUtils.setLocation(bean);
            rspMessage.setStatus("0");
            rspMessage.setLocation(bean);
        }
        return JSON.toJSONString(rspMessage);
    }
}
