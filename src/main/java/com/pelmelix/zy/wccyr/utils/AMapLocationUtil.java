/*
 * Wraps an AMap location client set to high accuracy, either repeating every 30 s or giving one
 * fix. getLocation checks permissions and either reports failure to the optional callback or
 * starts the client. The listener converts each successful fix from GCJ-02 to WGS-84, stores a
 * LocationBean in SharedUtils and sends a JSON LocationRsp with status "0", or status "1" on
 * failure. The static helpers do the coordinate conversions, including a separate gcj02tobd09.
 */
package com.pelmelix.zy.wccyr.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelmelix.zy.wccyr.ApplicationContext;
import com.pelmelix.zy.wccyr.bean.LocationBean;
import com.pelmelix.zy.wccyr.bean.LocationRsp;

public class AMapLocationUtil {
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;

    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Chooses repeated 30 s fixes (true) or a single fix (false); the listener uses it only in a
     * log line.
     */
    private boolean isInterval = false;
    /**
     * Optional receiver of the JSON LocationRsp; when it is null, results are only logged and, on
     * success, stored.
     */
    private PositionCallBack callBack;

    public AMapLocationUtil(boolean isInterval) {
        this.isInterval = isInterval;
        // The client is built on the application-wide context, so the Context passed to
        // getLocation serves only the permission check.
        mLocationClient = new AMapLocationClient(ApplicationContext.context);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Interval mode repeats every 30 s, the same period as the UploadLocationService timer;
        // otherwise the client stops after one fix.
        if (isInterval) {
            mLocationOption.setInterval(30 * 1000);
        } else {
            mLocationOption.setOnceLocation(true);
        }
//设置单次定位取最新的定位结果
        mLocationOption.setOnceLocationLatest(true);
//设置网络请求超时时间（单位：毫秒）

        mLocationOption.setHttpTimeOut(20000);
//设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    public void setPositionCallBack(PositionCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 权限判断
     */
    private boolean checkPermissionGranted(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 发起定位，没有定位权限时回调失败状态
     *
     * @param context 用于检查权限
     */
    public void getLocation(Context context) {
        // Locating proceeds if either fine or coarse permission is granted; only when both are
        // denied is the client left unstarted and status "1" reported.
        if (!checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) && !checkPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            CLog.e("MainActivity", "locationCallBack 没有权限");
            LocationRsp rspMessage = new LocationRsp();
            rspMessage.setStatus("1");//申请定位 ，后来又拒绝了授权 码写为1
            if (callBack != null) {
                callBack.getLocationRsp(JSON.toJSONString(rspMessage));
            }
        } else {
            mLocationClient.startLocation();

        }
    }

    /**
     * 停止定位并销毁定位客户端
     */
    public void destroyLocation() {
        // The client field is not replaced, so later calls on this instance reach the destroyed
        // client.
        mLocationClient.onDestroy();
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            LocationRsp rspMessage = new LocationRsp();
            CLog.e("MainActivity", "locationCallBack ----定位成功");
            // A fix counts only when the location is non-null with error code 0; otherwise status
            // "1" is sent and SharedUtils keeps the previously stored location.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                CLog.e("MainActivity", "locationCallBack ----code:" + aMapLocation.getErrorCode());
                Log.e("currentLocation", "LocationType : " + aMapLocation.getLocationType());
                //获取纬度
                double currentLat = aMapLocation.getLatitude();
                //获取经度
                double currentLon = aMapLocation.getLongitude();
                Log.e("currentLocation", "isInterval:" + isInterval + ",currentLat:" + currentLat + ",currentLon:" + currentLon);
                Log.e("currentLocation", "currentLat : " + currentLat + " currentLon : " + currentLon);
                Log.e("currentLocation", "Accuracy : " + aMapLocation.getAccuracy());
                LocationBean bean = new LocationBean();
                // The raw coordinates are kept alongside the converted ones, and lat/lon hold the
                // converted values that UploadLocationService reports.
                bean.setOriginalLat(currentLat);
                bean.setOriginalLon(currentLon);
                // The converters take latitude first, matching the (currentLat, currentLon) order
                // here.
                bean.setLat(GCJ2WGSLat(currentLat, currentLon));
                bean.setLon(GCJ2WGSLon(currentLat, currentLon));
                bean.setTime(System.currentTimeMillis());
                bean.setAddress(aMapLocation.getAddress());
                SharedUtils.setLocation(bean);
                rspMessage.setStatus("0");
                rspMessage.setLocation(bean);
            } else {
                rspMessage.setStatus("1");
            }
            String result = JSON.toJSONString(rspMessage);
            if (callBack != null) {
                callBack.getLocationRsp(result);
            }
        }
    };

    static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * Takes longitude first and returns {lng, lat}, unlike the GCJ2WGS helpers, which take
     * latitude first.
     */
    public static double[] gcj02tobd09(double lng, double lat) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * x_pi);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lng, bd_lat};
    }

    /**
     * As a double literal this rounds to the same value as Math.PI.
     */
    static double pi = 3.1415926535897932384626;  // java中π的值是3.141592653589793
    static double a = 6378245.0;
    static double ee = 0.00669342162296594323;
    //火星坐标系 (GCJ-02) 转 WGS-84

    public static double GCJ2WGSLat(double lat, double lon) {

        // The offset is computed from coordinates shifted by 35 and 105, scaled to degrees with
        // the ellipsoid terms, then subtracted once from the input. For example, at (35, 105)
        // transformLat gives -100, dLat comes to about -0.0009, and the result is about 35.0009.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        return lat - dLat;
    }

    public static double GCJ2WGSLon(double lat, double lon) {

        // Same scheme for longitude, with the cosine of latitude in the divisor: at (35, 105)
        // transformLon gives 300, dLon is about 0.0033, and the result is about 104.9967.
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        return lon - dLon;
    }

    /**
     * Both transforms take x as longitude minus 105 and y as latitude minus 35; at x = y = 0 every
     * sine and the square root vanish, leaving the constant term, 300 here and -100 in
     * transformLat.
     */
    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
                * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0
                * pi)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public interface PositionCallBack {
        /**
         * Receives the JSON of a LocationRsp: status "0" with a location, or "1" on a failed fix
         * or missing permission.
         */
        void getLocationRsp(String message);
    }
}
